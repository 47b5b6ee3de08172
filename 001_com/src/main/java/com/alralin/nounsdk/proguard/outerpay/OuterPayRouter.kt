/*
 * Routes an incoming outer pay intent. It reads the intent's URI query, classifies the request,
 * and then either opens the counter activity or hands the request to the outer pay service. The
 * pay type comes from which query key is present, and the pay source is read from the payInfo JSON
 * or straight from the query. Before the counter page launches, any previously registered outer
 * pay callback is cancelled and replaced, and the launch time is recorded. The host config is
 * replaced first on every routed call.
 */
package com.alralin.nounsdk.proguard.outerpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.android.ttcjpaysdk.base.service.CJOuterPayCallback
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.IOuterPayService
import com.android.ttcjpaysdk.integrated.counter.activity.CJPayCounterActivity
import com.alralin.nounsdk.proguard.transition.ActivityTransitionUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.alralin.nounsdk.proguard.util.JsonUtils2
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayHostInfo

import org.json.JSONObject

object OuterPayRouter {
    /**
     * This is set only when the counter page is launched, not on the service route, so it holds
     * the time of the most recent counter launch.
     */
    var lastStartTime: Long = 0L
        private set

    enum class PayType(type: Int) {
        TYPE_THIRD_APP(1),
        TYPE_BROWSER(2),
        TYPE_UNKNOWN(-1);
    }

    /**
     * Returns silently if the activity, the intent or the intent's data URI is null. Nothing is
     * configured or reported in that case.
     */
    fun dispatchOuterPay(
        activity: Activity?,
        intent: Intent?,
        schemeParams: JSONObject?,
        callback: CJOuterPayCallback?,
    ) {
        if (activity == null || intent == null) return
        val uri = intent.data ?: return

        CashDeskHolder.baseConfig = CJPayHostInfo.fromJson(schemeParams)

        // For example, a query carrying payInfo={"pay_source":"sign_only"} resolves to
        // TYPE_THIRD_APP with source "sign_only", so it goes to the service branch.
        val queryParams = parseQueryParams(uri)
        val payType = resolvePayType(queryParams)
        val paySource = getPaySource(queryParams, payType)
        // These pay sources are handled by the outer pay service instead of the counter page
        val isBrowserRouted = paySource in listOf("bind_and_withdraw", "sign_only")

        if (!isBrowserRouted) {
            val cjIntent = Intent(activity, CJPayCounterActivity::class.java)
            cjIntent.putExtra("param_checkout_counter_enter_from_dy_outer", true)
            // The enum constant itself is put as the extra, which works because Kotlin enums are
            // Serializable.
            cjIntent.putExtra("param_dy_outer_type", payType)
            cjIntent.putExtra("tt_cj_pay_data_from_dy", uri)
            cjIntent.putExtra("hide_loading_callback", intent.getParcelableExtra<Parcelable?>("hide_loading_callback"))
            // The callback is swapped in before the activity starts, so the old one is cancelled
            // and the new one is registered first.
            replaceCallback(callback)
            lastStartTime = System.currentTimeMillis()
            activity.startActivity(cjIntent)
            ActivityTransitionUtils.applyOpenTransition(activity)
        } else {
            val service = CJPayServiceManager.getInstance().getIService(IOuterPayService::class.java)
            service?.startOuterProcess(activity, intent, schemeParams, callback)
        }
    }

    /**
     * Opaque URIs make getQueryParameterNames throw. That exception is swallowed, so the result is
     * an empty map. For repeated keys, getQueryParameter keeps only the first value.
     */
    fun parseQueryParams(uri: Uri): Map<String, String> {
        val params = mutableMapOf<String, String>()
        try {
            uri.queryParameterNames?.forEach { key ->
                uri.getQueryParameter(key)?.let { params[key] = it }
            }
        } catch (_: Exception) {
        }
        return params
    }

    private fun resolvePayType(params: Map<String, *>): PayType {
        return when {
            // payInfo is checked first, so a query holding both payInfo and token counts as a
            // third-app request.
            params.containsKey("payInfo") -> PayType.TYPE_THIRD_APP
            params.containsKey("token") -> PayType.TYPE_BROWSER
            else -> PayType.TYPE_UNKNOWN
        }
    }

    private fun getPaySource(queryParams: Map<String, String>, payType: PayType): String {
        return when (payType) {
            PayType.TYPE_THIRD_APP -> {
                val payInfo = JsonUtils2.parse(queryParams["payInfo"])
                payInfo.optString("pay_source")
            }
            // A missing pay_source yields "", and that takes the counter-page branch.
            PayType.TYPE_BROWSER -> queryParams["pay_source"] ?: ""
            else -> ""
        }
    }

    private fun replaceCallback(callback: CJOuterPayCallback?) {
        // A callback still registered from an earlier payment gets a cancel result before it is replaced
        if (CJPayCallBackCenter.getInstance().getOuterPayCallback() != null) {
            val oldCallback = CJPayCallBackCenter.getInstance().getOuterPayCallback()
            // The old callback gets only code "1", which matches OuterPayResult.cancel, with no
            // msg field.
            val result = JSONObject()
            JsonUtils2.put(result, "code", "1")
            oldCallback?.onPayResult(result.toString())
        }
        CJPayCallBackCenter.getInstance().setOuterPayCallback(callback)
    }
}
