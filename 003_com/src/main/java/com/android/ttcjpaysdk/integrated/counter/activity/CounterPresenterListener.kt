/*
 * Relays the presenter's callbacks to the CJPayCounterActivity held by the factory. These cover
 * retry and back navigation, verify start, finish and cancel, the loading and paying flags,
 * checkout responses, and closing. Some callbacks also read the presenter passed in, namely its
 * cash desk holder and its activity. The presenter is also released on close, so each listener
 * belongs to exactly the presenter it was built with.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.bytedance.sdk.empay.proguard.presenter.CounterPresenter
import org.json.JSONObject

/**
 * 处理交易链路Presenter的回调
 */
class CounterPresenterListener(val presenter: CounterPresenter, val factory: CounterPresenterFactory) :
    CounterPresenter.CounterPresenterCallback {
    override fun onRetry() {
        this.factory.activity.startPasswordVerify()
    }

    override fun onBack() {
        this.factory.activity.goBack()
    }

    override fun onPaymentMethodChecked() {
        // If the cash desk holder or the selected method is missing, the result is null, which
        // matches no branch below, so the current screen stays as it is.
        val paymentType = presenter.getCashDeskHolder()?.selectedPaymentMethod?.paymentType
        // Only these payment types go on to the pay fragment
        when (paymentType) {
            "alipay", "income", "wx", "dypay" -> {
                this.factory.activity.showPayFragment()
            }
        }
    }

    override fun onVerifyStart() {
        CJPayCounterActivity.handleVerifyStart(this.factory.activity)
    }

    override fun onVerifyFinish() {
        CJPayCounterActivity.handleVerifyFinish(this.factory.activity)
    }

    override fun onVerifyCancel() {
        CJPayCounterActivity.handleVerifyCancel(this.factory.activity)
    }

    override fun hideLoading() {
        this.factory.activity.setLoading()
    }

    override fun isFingerprintEnabled(): Boolean? {
        // Returns null when the activity has no verify service. Otherwise it asks that service
        // whether fingerprint is enabled locally, passing the presenter's activity and the uid
        // read from the checkout response held by CashDeskHolder.
        return CJPayCounterActivity.getVerifyService(factory.activity)?.isLocalEnableFingerprint(this.presenter.getActivity(), PaymentMethods.factory.getUserInfo(CashDeskHolder.checkoutResponseBean).uid, true)
    }

    override fun setCheckoutResponse(bean: JSONObject?) {
        val config = CounterRequests.getHostInfo()
        CJPayCounterActivity.getCounterService(this.factory.activity)?.setCheckoutResponseBean(bean, CJPayHostInfo.toJson(config))
    }

    override fun onPayFailed() {
        CJPayEventManager.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL)
        this.factory.activity.closeCounter()
    }

    override fun onCloseActivity() {
        // The presenter is released before the activity handles the close.
        this.presenter.release()
        CJPayCounterActivity.handleActivityClose(this.factory.activity)
    }

    override fun onErrorResponse(code: Int) {
        // The code argument is ignored; any error response clears the stored response JSON.
        CJPayCounterActivity.setResponseJson(this.factory.activity, null)
    }

    override fun shouldShowGuide(): Boolean {
        return CJPayCounterActivity.isGuideNeeded(this.factory.activity)
    }

    override fun onLoadingStart() {
        CJPayCounterActivity.setPaying(this.factory.activity, true)
    }
}
