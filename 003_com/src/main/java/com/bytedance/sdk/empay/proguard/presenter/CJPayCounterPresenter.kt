package com.bytedance.sdk.empay.proguard.presenter

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.network.TypedNetworkCallback
import com.android.ttcjpaysdk.integrated.counter.CounterCallbacks
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.mvp.BaseView
import org.json.JSONObject

/**
 * The counter activity's presenter: it fetches the checkout for the host's order and reports the
 * answer to the counter view on the main thread.
 */
class CJPayCounterPresenter : BasePresenter<CounterModel, BaseView>() {

    /**
     * Requests the checkout of the order the host gave TTCJPayUtils. The extra params (e.g. a
     * forced "service") are sent with it; isCombinePay comes back as the result's lazy-init flag.
     * The model hands the answer over on the main thread.
     */
    fun tradeConfirm(extraParams: Map<String, String>?, isCombinePay: Boolean) {
        val bizContent = JSONObject()
        TTCJPayUtils.getInstance().getRequestParams()?.forEach { (key, value) -> bizContent.put(key, value) }
        extraParams?.forEach { (key, value) -> bizContent.put(key, value) }
        val appId = bizContent.optString("app_id").ifEmpty { CashDeskHolder.baseConfig?.appId }
        val merchantId = bizContent.optString("merchant_id").ifEmpty { CashDeskHolder.baseConfig?.merchantId }
        model?.tradeCreate(bizContent, appId, merchantId, object : TypedNetworkCallback<CounterResponseBean>() {
            override fun onSuccess(result: CounterResponseBean?) {
                counterView()?.onCounterDataResult(result, isCombinePay)
            }

            override fun onFailure(code: String?, msg: String?) {
                // A gateway answer with an error code is still a checkout answer; only a
                // transport failure (no code) is a failed request.
                if (code.isNullOrEmpty() || code.all { it.isDigit() || it == '-' }) {
                    counterView()?.onRequestFailed(msg, false)
                } else {
                    counterView()?.onCounterDataResult(CounterResponseBean().apply {
                        this.code = code
                        this.msg = msg ?: ""
                        this.error.code = code
                        this.error.msg = msg ?: ""
                    }, isCombinePay)
                }
            }
        })
    }

    fun logEvent(event: String?, params: JSONObject?, trackName: String?) {
        val json = params ?: JSONObject()
        if (!trackName.isNullOrEmpty()) json.put("page_name", trackName)
        CJPayEventManager.getInstance().onEvent(event ?: return, json)
    }

    fun logPageEvent(event: String?, pageName: String?) {
        logEvent(event, JSONObject(), pageName)
    }

    /** Re-checks the chosen method after a credit activation changed its state. */
    fun updateSelectedPayType() {
        val selected = CashDeskHolder.instance.selectedPaymentMethod ?: return
        selected.isChecked = true
    }

    private fun counterView(): CounterCallbacks.CounterView? = rootView as? CounterCallbacks.CounterView
}
