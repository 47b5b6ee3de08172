/*
 * Turns an outer launch intent into CJPayLaunchParams, puts the caller's callback on
 * CJPayCallBackCenter and starts CJPayOuterAuthorizeActivity with those params. The loading,
 * error-dialog and finish methods then act on that page, but only when it is a BaseActivity. The
 * callback must be set before the page starts, because onFinishCallback later reads it back from
 * the center and sends the caller a JSON text of code and msg.
 */
package com.android.ttcjpaysdk.integrated.counter.outerpay

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayLaunchParams
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.android.ttcjpaysdk.base.service.CJOuterPayCallback
import com.android.ttcjpaysdk.base.service.IOuterPayService
import com.android.ttcjpaysdk.base.ui.CJPayLoadingDialog
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.ui.activity.CJPayOuterAuthorizeActivity
import com.bytedance.sdk.empay.proguard.dialog.DialogHelper
import com.bytedance.sdk.empay.proguard.tracking.CJPayUriParser
import com.alralin.empay.R
import org.json.JSONObject

/**
 * The outer-pay flows that are not a payment (bind and withdraw, sign only): opens the outer
 * authorize page with the launch data of the calling app or browser, shows its loading and error
 * states, and answers the caller's outer-pay callback when the page ends.
 */
class CJPayOuterPayService : IOuterPayService {

    override fun startOuterProcess(activity: Activity?, intent: Intent?, schemeParams: JSONObject?, callback: CJOuterPayCallback?) {
        val uri = intent?.data
        // Without an activity or intent data nothing starts, and the callback is not registered
        // either.
        if (activity == null || uri == null) return
        // The URI's query is parsed once and copied into a HashMap, which goes whole into
        // extraParams. Token, pay_source and payInfo are also lifted out, and each falls back to
        // empty when absent.
        val params = HashMap(CJPayUriParser.getInstance().parse(uri))
        val launchParams = CJPayLaunchParams(extraParams = params)
        launchParams.token = params["token"] ?: ""
        launchParams.pay_source = params["pay_source"] ?: ""
        launchParams.payInfo = params["payInfo"] ?: ""
        // 1: another app, 2: a browser (the launch data has payInfo or a token)
        launchParams.sourceType = when {
            // payInfo is checked first, so launch data with both payInfo and a token counts as 1;
            // with neither it is 0.
            launchParams.payInfo.isNotEmpty() -> 1
            launchParams.token.isNotEmpty() -> 2
            else -> 0
        }
        CJPayCallBackCenter.getInstance().setOuterPayCallback(callback)
        val page = Intent(activity, CJPayOuterAuthorizeActivity::class.java)
        page.putExtra("outer_pay_bean", launchParams)
        activity.startActivity(page)
    }

    override fun startLoading(activity: Activity?) {
        val page = activity as? BaseActivity ?: return
        // A loading dialog is made only once per activity and is reused on later calls.
        if (page.loadingDialog == null) {
            page.setLoadingDialog(CJPayLoadingDialog(page))
        }
        page.loadingDialog?.show()
    }

    override fun hideLoading(activity: Activity?, success: Boolean, message: String?, dismiss: Boolean) {
        val page = activity as? BaseActivity ?: return
        // Only a dialog that is showing gets dismissed; if none was ever made, nothing happens.
        page.loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun showSingleBtnErrorDialog(activity: Activity?, sourceType: Int, message: String) {
        val page = activity as? BaseActivity ?: return
        // A finishing activity gets no dialog, so no failure callback comes from this path either.
        if (page.isFinishing) return
        // An empty message falls back to the network-exception text, and the caller also receives
        // that text as msg.
        val text = if (TextUtils.isEmpty(message)) page.getString(R.string.cj_pay_network_exception) else message
        // The one button ends the flow as failed ("2") and closes the page.
        page.showPopup(
            DialogHelper.createParams(page)
                .setContent(text)
                .setSingleText(page.getString(R.string.cj_pay_i_know))
                .setSingleClickListener(View.OnClickListener {
                    page.dismissPopup()
                    onFinishCallback(page, sourceType, "2", text)
                    page.finish()
                })
        )
    }

    /**
     * The answer is sent as text, e.g. {"code":"2","msg":"..."} from the error dialog. If no
     * outer-pay callback was registered, nothing is sent.
     */
    override fun onFinishCallback(activity: Activity?, sourceType: Int, code: String, message: String) {
        val result = JSONObject()
        try {
            result.put("code", code)
            result.put("msg", message)
        } catch (ignored: Exception) {
        }
        CJPayCallBackCenter.getInstance().getOuterPayCallback()?.onPayResult(result.toString())
    }
}
