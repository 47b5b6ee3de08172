package com.bytedance.sdk.empay.proguard.presenter

import android.view.View
import android.widget.TextView
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import org.json.JSONObject

/**
 * The popup page the cashier shows when the chosen method can't pay (insufficient balance, a card
 * that needs another step, credit not active): it tells why and offers to change the method.
 */
class CounterPopupPresenter : CounterPage() {

    interface CounterPopupCallback {
        fun getDialogTitle(): String
        fun getSubtitle(): String
        fun getButtonText(): String
        fun getIconTips(): IconTips?
        fun setPopupCheckoutResponse(bean: JSONObject?)
        fun hasCardInfo(): Boolean
        fun isCardListVisible(): Boolean
        fun isVerifyNeeded(): Boolean
        fun onPayFail()
        fun hideLoadingPopup()
        fun onConfirm()
        fun setIconTips(iconTips: IconTips?)
    }

    private var callback: CounterPopupCallback? = null
    private var paymentMethod: PaymentMethodInfo? = null

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var buttonView: TextView? = null
    private var closeView: View? = null

    private var busy = false

    fun setCallback(callback: CounterPopupCallback?) {
        this.callback = callback
    }

    fun setPaymentMethod(info: PaymentMethodInfo?) {
        paymentMethod = info
    }

    /** The id of the method the popup is about: the card id for a card, else the pay type. */
    fun getPayMethodId(): String {
        val method = paymentMethod ?: payHelper?.selectedPaymentMethod ?: return ""
        return if (method.bank_card_id.isNotEmpty()) method.bank_card_id else method.paymentType
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy
    }

    /** The page shows no error of its own (the reason comes from the callback): it is only redrawn. */
    fun setInsufficientError(insufficient: Boolean) {
        refreshData()
    }

    /** The page lists no methods, so there is no union-pay row to turn off. */
    fun disableUnionPay() {
    }

    /** The page has no exit animation of its own. */
    fun setOutAnim(anim: Int) {
    }

    fun onPayMethodBack() {
        busy = false
        refreshData()
    }

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_counter_popup

    override fun initViews(view: View) {
        titleView = view.findViewById(R.id.cj_pay_counter_popup_title)
        subtitleView = view.findViewById(R.id.cj_pay_counter_popup_subtitle)
        buttonView = view.findViewById(R.id.cj_pay_counter_popup_button)
        closeView = view.findViewById(R.id.cj_pay_counter_popup_close)
    }

    override fun bindListeners(view: View) {
        buttonView?.setOnClickListener {
            if (!busy) callback?.onConfirm()
        }
        closeView?.setOnClickListener {
            callback?.onPayFail()
        }
    }

    override fun refreshData() {
        val cb = callback ?: return
        titleView?.text = cb.getDialogTitle()
        subtitleView?.text = cb.getSubtitle()
        buttonView?.text = cb.getButtonText()
        cb.hideLoadingPopup()
    }
}
