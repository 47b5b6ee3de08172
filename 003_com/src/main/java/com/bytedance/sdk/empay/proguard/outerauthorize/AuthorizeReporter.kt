package com.bytedance.sdk.empay.proguard.outerauthorize

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.tracker.EventTracker

/**
 * 外部授权埋点上报器
 * 
 * 负责外部授权相关的埋点事件上报
 */
class AuthorizeReporter : EventTracker {
    /**
     * Passed as the page name to every monitorMethodEvent call, so all method events from this
     * reporter group under one name.
     */
    private val activityName = "CJPayOuterAuthorizeActivity"
    
    /**
     * 上报外部授权页面展示事件
     */
    fun reportAuthShow() {
        // Common params are rebuilt from CashDeskHolder.baseConfig on each call, so ids reflect the
        // holder at report time, not at construction.
        val jsonObj = ApiHost.buildCommonParams(
            CashDeskHolder.baseConfig.merchantId,
            CashDeskHolder.baseConfig.appId
        )
        CJPayEventManager.getInstance().onEvent("wallet_tixian_businesstopay_auth_show", arrayOf(jsonObj))
    }

    /**
     * 上报外部授权点击事件
     *
     * @param buttonName 按钮名称
     */
    fun reportAuthClick(buttonName: String) {
        val jsonObj = ApiHost.buildCommonParams(
            CashDeskHolder.baseConfig.merchantId,
            CashDeskHolder.baseConfig.appId
        )
        // Put after the common params, so a "button_name" key already in them would be
        // overwritten.
        jsonObj.put("button_name", buttonName)
        CJPayEventManager.getInstance().onEvent("wallet_tixian_businesstopay_auth_click", arrayOf(jsonObj))
    }

    /**
     * 上报外部授权结果事件
     *
     * @param result 结果内容
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun reportAuthResult(result: String, errorCode: String, errorMsg: String) {
        val jsonObj = ApiHost.buildCommonParams(
            CashDeskHolder.baseConfig.merchantId,
            CashDeskHolder.baseConfig.appId
        )
        jsonObj.put("result", result)
        jsonObj.put("error_code", errorCode)
        jsonObj.put("error_message", errorMsg)
        CJPayEventManager.getInstance().onEvent("wallet_businesstopay_auth_result", arrayOf(jsonObj))
    }

    /**
     * 上报通用事件
     *
     * @param methodName 方法名
     * @param state 状态
     * @param stack 堆栈
     * @param networkStack 网络堆栈
     */
    fun reportEvent(methodName: String, state: String?, stack: String?, networkStack: String? = "") {
        // A null state or networkStack is sent as an empty string; stack is passed through as
        // given and may be null.
        CJPayEventManager.getInstance().monitorMethodEvent(
            this.activityName,
            methodName,
            stack,
            state ?: "",
            networkStack ?: ""
        )
    }

}
