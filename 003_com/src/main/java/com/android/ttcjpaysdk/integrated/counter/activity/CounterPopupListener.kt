/*
 * Answers the popup presenter's callbacks by reading from, or acting on, the CJPayCounterActivity
 * held by the factory. The getters supply the dialog title, subtitle, button text, icon tips and
 * state flags. The remaining calls do one of three things: push a checkout response to the counter
 * service, close the counter as cancelled, or reset the counter and return to the payment method
 * screen.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import com.android.ttcjpaysdk.base.CJPayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.bytedance.sdk.empay.proguard.cashier3.CounterRequests
import com.bytedance.sdk.empay.proguard.presenter.CounterPopupPresenter
import org.json.JSONObject

class CounterPopupListener(val presenter: CounterPopupPresenter, val factory: CounterPopupFactory) :
    CounterPopupPresenter.CounterPopupCallback {
    override fun getDialogTitle(): String {
        return CJPayCounterActivity.getPageTitle(this.factory.activity)
    }

    override fun getSubtitle(): String {
        return this.factory.activity.getPayPopDialogSubtitle()
    }

    override fun getButtonText(): String {
        return this.factory.activity.getPayPopDialogButtonText()
    }

    override fun getIconTips(): IconTips? {
        return CJPayCounterActivity.getIconTips(this.factory.activity)
    }

    override fun setPopupCheckoutResponse(bean: JSONObject?) {
        val config = CounterRequests.getHostInfo()
        // The response is passed along with the host info serialized to JSON; if the activity has
        // no counter service, the call is skipped.
        CJPayCounterActivity.getCounterService(this.factory.activity)?.setCheckoutResponseBean(bean, CJPayHostInfo.toJson(config))
    }

    override fun hasCardInfo(): Boolean {
        return CJPayCounterActivity.isLocked(this.factory.activity)
    }

    override fun isCardListVisible(): Boolean {
        return this.factory.activity.isLoading
    }

    override fun isVerifyNeeded(): Boolean {
        return CJPayCounterActivity.isVerifyShown(this.factory.activity)
    }

    override fun onPayFail() {
        // The cancel result code is recorded before the counter closes.
        CJPayEventManager.getInstance().setResultCode(CJPayCallBackCenter.CODE_CANCEL)
        this.factory.activity.closeCounter()
    }

    override fun hideLoadingPopup() {
        this.factory.activity.setLoading()
    }

    /**
     * Clears the back-press flag, the loading flag and the app id, then resets and refreshes the
     * bind presenter. Only after that is the payment method fragment shown, so it starts from the
     * cleared state.
     */
    override fun onConfirm() {
        this.factory.activity.setBackKeyPressed(false)
        this.factory.activity.setLoading(false)
        this.factory.activity.setAppId("")
        CJPayCounterActivity.getBindPresenter(this.factory.activity).reset()
        CJPayCounterActivity.getBindPresenter(this.factory.activity).refresh()
        this.factory.activity.run { showPaymentMethodFragment() }
    }

    override fun setIconTips(iconTips: IconTips?) {
        this.factory.activity.run { showIncomeInfoDialog(iconTips) }
    }
}
