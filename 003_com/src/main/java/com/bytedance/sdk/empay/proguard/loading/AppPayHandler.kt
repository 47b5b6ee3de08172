/*
 * Loading page for app payment, including sign-and-pay. initData tells the launching screen to
 * hide its loading indicator and copies display and tracking fields from payDatas. It then parses
 * the payInfo JSON for the version, token, app identity and brand flag, and publishes them to the
 * shared CashDeskHolder. onStepResult later sends the outcome of a step to the outer pay callback.
 */
package com.bytedance.sdk.empay.proguard.loading

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Pair
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.tracking.PayResultCode
import com.bytedance.sdk.empay.proguard.util.parseJsonOrEmpty
import org.json.JSONObject

/**
 * app支付，包含签约支付场景
 */
open class AppPayHandler(rootView: View?, activity: Activity?) : DouyinLoadingView(rootView, activity) {


    private var payInfo: JSONObject? = null

    private var appName: String = ""
    private var pkgName: String = ""
    private var appId: String = ""

    private val activity: Activity?

    init {
        this.activity = activity
    }

    /**
     * Returns an empty string until initData has read appId from payInfo.
     */
    override fun getPageName(): String {
        return appId
    }

    override fun onStepResult(nextStep: Int, extra: String) {
        // 0 成功，1 取消，其余按失败回调给接入方
        val resultCode: Pair<String, String>
        // The extra argument is not used. For example, nextStep 5 falls to else and reports
        // FAILURE. Nothing is sent when no outer callback is registered.
        when(nextStep) {
            0 -> { resultCode = PayResultCode.SUCCESS }
            1 -> { resultCode = PayResultCode.CANCEL }
            2 -> { resultCode = PayResultCode.FAILURE }
            else -> { resultCode = PayResultCode.FAILURE }
        }
        CJPayCallBackCenter.getInstance().getOuterPayCallback()?.onPayResult(PayResultCode.toJson(resultCode))
    }

    override fun initData() {
        super.initData()
        // Answers the ResultReceiver from the launching intent with code 0 and an empty bundle. If
        // the extra is missing, nothing is sent.
        this.activity?.intent?.getParcelableExtra<ResultReceiver>("hide_loading_callback")?.send(0, Bundle())
        payDatas?.let {
            defaultTitle = it["nickName"] ?: ""
            errorTitle = it["bindPhone"] ?: ""
            defaultMessage = it["avatar"] ?: ""
            setElapsedTime(it["rooter_create_time"]?.toLong() ?: 0L)
            setTrackName(it["cold_start"] ?: "")
            payInfo = parseJsonOrEmpty(it["payInfo"])
            payInfo?.let { pi ->
                setDouyinVersion(if (pi.has("dypay_version")) {
                    pi.optString("dypay_version") ?: ""
                } else {
                    pi.optString("version") ?: ""
                })
                setDataParam(pi.optString("token") ?: "")
                appName = pi.optString("appName") ?: ""
                pkgName = pi.optString("pkgName") ?: ""
                appId = pi.optString("appId")
                // Brand mode is on only when pay_source is exactly sign_and_pay. The flag and app
                // identity are then copied into the shared holder.
                setDyBrandEnabled("sign_and_pay" == pi.optString("pay_source"))
                CashDeskHolder.instance.isDyBrandEnabled = isDyBrandEnabled()
                CashDeskHolder.instance.appId = appId
                CashDeskHolder.instance.appName = appName
            }
        }
    }
}
