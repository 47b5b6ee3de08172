/*
 * Loading page for browser payment. initData reads the display, tracking, token, brand and version
 * fields straight from payDatas, with no nested payInfo object. onStepResult maps a step number to
 * a result code for the outer pay callback.
 */
package com.bytedance.sdk.empay.proguard.loading

import android.app.Activity
import android.util.Pair
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.tracking.PayResultCode

/**
 * 浏览器支付页面
 */
class BrowserPayHandler(rootView: View?, activity: Activity?) : DouyinLoadingView(rootView, activity) {

    private val activity: Activity? = activity

    override fun onStepResult(nextStep: Int, extra: String) {
        // 0 成功，1 取消，其余按失败回调给接入方
        val resultCode: Pair<String, String>
        when(nextStep) {
            0 -> { resultCode = PayResultCode.SUCCESS }
            1 -> { resultCode = PayResultCode.CANCEL }
            2 -> { resultCode = PayResultCode.FAILURE }
            else -> { resultCode = PayResultCode.FAILURE }
        }
        CJPayCallBackCenter.getInstance().getOuterPayCallback()?.onPayResult(PayResultCode.toJson(resultCode))
    }

    override fun getPageName(): String {
        return "browser"
    }

    override fun initData() {
        super.initData()
        payDatas?.let {
            defaultTitle = it["nickName"] ?: ""
            errorTitle = it["bindPhone"] ?: ""
            defaultMessage = it["avatar"] ?: ""
            setElapsedTime(it["rooter_create_time"]?.toLong() ?: 0L)
            setTrackName(it["cold_start"] ?: "")

            setDataParam(it["token"])
            val payInfo = it["pay_source"]
            // Here pay_source is read from payDatas itself, and only the exact value sign_and_pay
            // turns brand mode on.
            setDyBrandEnabled("sign_and_pay" == payInfo)
            CashDeskHolder.instance.isDyBrandEnabled = isDyBrandEnabled()
            // The shared holder gets the fixed page name browser as its app id. Its app name is
            // cleared so that a value left by an earlier app payment is not reused.
            CashDeskHolder.instance.appId = getPageName()
            setDouyinVersion(it["dypay_version"] ?: "")
            CashDeskHolder.instance.appName = ""

        }
    }

}
