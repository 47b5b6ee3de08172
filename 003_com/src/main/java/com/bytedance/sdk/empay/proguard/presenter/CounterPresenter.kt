package com.bytedance.sdk.empay.proguard.presenter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import org.json.JSONObject

/**
 * The cashier's main page: the order amount, the pay methods of the checkout answer and the pay
 * button. It shares the cashier's state through the pay helper and reports to the counter
 * activity through its callback.
 */
class CounterPresenter : CounterPage() {

    interface CounterPresenterCallback {
        fun onRetry()
        fun onBack()
        fun onPaymentMethodChecked()
        fun onVerifyStart()
        fun onVerifyFinish()
        fun onVerifyCancel()
        fun hideLoading()
        fun isFingerprintEnabled(): Boolean?
        fun setCheckoutResponse(bean: JSONObject?)
        fun onPayFailed()
        fun onCloseActivity()
        fun onErrorResponse(code: Int)
        fun shouldShowGuide(): Boolean
        fun onLoadingStart()
    }

    private var callback: CounterPresenterCallback? = null

    private var amountView: TextView? = null
    private var timeView: TextView? = null
    private var methodList: LinearLayout? = null
    private var confirmButton: TextView? = null
    private var closeView: View? = null
    private var errorView: TextView? = null
    private var loadingView: View? = null

    private var methods: ArrayList<PaymentMethodInfo> = ArrayList()
    private var actionsEnabled = true
    private var queryConnecting = false

    fun setCallback(callback: CounterPresenterCallback?) {
        this.callback = callback
    }

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_counter_main

    override fun initViews(view: View) {
        amountView = view.findViewById(R.id.cj_pay_counter_amount)
        timeView = view.findViewById(R.id.cj_pay_counter_time)
        methodList = view.findViewById(R.id.cj_pay_counter_method_list)
        confirmButton = view.findViewById(R.id.cj_pay_counter_confirm)
        errorView = view.findViewById(R.id.cj_pay_counter_error)
        loadingView = view.findViewById(R.id.cj_pay_counter_loading)
        closeView = view.findViewById(R.id.cj_pay_counter_close)
    }

    override fun bindListeners(view: View) {
        // Closing the cashier from its main page cancels the payment.
        closeView?.setOnClickListener { callback?.onPayFailed() }
        confirmButton?.setOnClickListener {
            if (!actionsEnabled) return@setOnClickListener
            val selected = payHelper?.selectedPaymentMethod ?: return@setOnClickListener
            callback?.onLoadingStart()
            // The wallet's own methods are verified by password; the others go to the pay page.
            when (selected.paymentType) {
                "balance", "quickpay", "bytepay" -> callback?.onVerifyStart()
                else -> callback?.onPaymentMethodChecked()
            }
        }
    }

    /** Rebuilds the method list from the checkout answer, keeping the chosen method. */
    override fun refreshData() {
        val bean = CashDeskHolder.checkoutResponseBean ?: return
        val data = bean.data
        val chosen = payHelper?.selectedPaymentMethod?.paymentType
            ?: data.sorted_ptcodes.firstOrNull() ?: ""
        methods = PaymentMethods.buildPaymentMethods(context, data.paytype_items, data.sorted_ptcodes, chosen)
        val checked = methods.firstOrNull { it.isChecked } ?: methods.firstOrNull()
        payHelper?.selectedPaymentMethod = checked
        refreshView()
    }

    fun refreshView() {
        val list = methodList ?: return
        amountView?.text = ScreenUtils.formatAmount(CashDeskHolder.checkoutResponseBean?.data?.trade_info?.amount ?: 0L)
        list.removeAllViews()
        for (method in methods) {
            val row = TextView(context)
            row.text = if (method === payHelper?.selectedPaymentMethod) "\u25CF " + method.title else "\u25CB " + method.title
            row.setPadding(24, 24, 24, 24)
            row.setOnClickListener {
                if (!actionsEnabled) return@setOnClickListener
                payHelper?.selectedPaymentMethod = method
                refreshView()
            }
            list.addView(row)
        }
        confirmButton?.isEnabled = actionsEnabled && payHelper?.selectedPaymentMethod != null
    }

    fun refreshCounter() = refreshData()

    fun refreshConfirmView() = refreshView()

    fun prepareMainFragment() = refreshData()

    fun reset() {
        payHelper?.selectedPaymentMethod = null
        errorView?.text = ""
    }

    fun refresh() = refreshData()

    fun updateCountdown(text: String) {
        timeView?.text = text
    }

    /** The page shows no progress bar. */
    fun setProgress(progress: Int) {
    }

    fun showLoading(type: Int) {
        loadingView?.visibility = View.VISIBLE
        actionsEnabled = false
        confirmButton?.isEnabled = false
    }

    fun showBigLoading() = showLoading(2)

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    fun enableActions() {
        actionsEnabled = true
        refreshView()
    }

    fun setQueryConnecting(connecting: Boolean) {
        queryConnecting = connecting
    }

    /** Shows the message of a failed step and lets the user try again. */
    fun processRoutineErrorCode(msg: String?, isFinal: Boolean, code: String? = null) {
        hideLoading()
        enableActions()
        errorView?.text = msg ?: ""
    }

    fun handleCombinePayFailure(params: JSONObject, fromConfirm: Boolean, payType: String, code: String?, reason: String?) {
        showCombineLimit(params, fromConfirm, payType, code, reason)
    }

    fun showCombineLimit(params: JSONObject, fromConfirm: Boolean, payType: String, code: String?, reason: String?) {
        val cardId = params.optString("bank_card_id")
        if (cardId.isNotEmpty()) {
            PaymentMethods.addInsufficientCard(cardId)
        }
        processRoutineErrorCode(reason, false, code)
        refreshData()
    }

    fun retryPay() {
        enableActions()
        callback?.onRetry()
    }

    /**
     * The user leaves the cashier before paying: unless the run already has a result of its own,
     * it ends as cancelled (104), which the host hears when the cashier closes.
     */
    fun cancelPayment() {
        hideLoading()
        val center = CJPayCallBackCenter.getInstance()
        if (center.payResult == null) {
            center.setResultCode(CJPayCallBackCenter.CODE_CANCEL)
        }
        callback?.onErrorResponse(0)
    }

    /** True when the page consumed the back press itself (while a step is loading). */
    fun isBackHandled(): Boolean = !actionsEnabled && queryConnecting

    fun goBack() {
        callback?.onBack()
    }

    fun getPanelHeight(): Int = view?.height ?: 0

    fun release() {
        callback = null
    }
}
