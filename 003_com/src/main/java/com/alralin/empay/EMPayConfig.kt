/*
 * Configuration the host app supplies to the payment SDK: the server host and environment, an
 * injectable network layer, an event sink, device and app identifiers, risk info, settings and the
 * two order endpoints.
 */
package com.alralin.empay

import android.util.Pair
import org.json.JSONObject

/**
 * Only getSettings has a default body, which returns null; every other member must be implemented
 * by the host.
 */
interface EMPayConfig {

    /**
     * 接口的Host
     */
    fun onHost(): String?

    /**
     * PPE环境
     */
    fun onPpeOrBoe(): Pair<Int, String>?

    /**
     * 注入网络请求
     */
    fun onNetWorkInject(): IEMNetWork?

    /**
     * 事件上报
     */
    fun onEventSender(eventName: String?, params: JSONObject?)

    /**
     * Iid
     */
    fun getIId(): String?

    /**
     * DID
     */
    fun getDid(): String?

    /**
     * AppId
     */
    fun getAppId(): String?

    /**
     * 风控信息集合
     */
    fun getRiskInfo(): Map<String, String>?

    /**
     * EMPaySetting
     */
    fun getSettings(): IEMPaySetting? = null

    /**
     * 创建订单接口
     */
    fun getUrl4CreateOrder(): String

    /**
     * 订单查询接口
     */
    fun getUrl4QueryOrder(): String
}
