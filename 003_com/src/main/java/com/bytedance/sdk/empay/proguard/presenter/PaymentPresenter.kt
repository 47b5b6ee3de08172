package com.bytedance.sdk.empay.proguard.presenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

/**
 * The confirm page of a method paid outside the wallet (the other wallet apps, income): it shows
 * the chosen method and hands the confirm back to the counter through the order poller.
 */
class PaymentPresenter : BaseFragment() {

    /** The counter's side of the confirm page. */
    interface OrderPoller {
        fun toConfirm()
        fun getCheckList(): String
    }

    private var shareData: CashDeskHolder? = null
    private var poller: OrderPoller? = null
    private var methodView: TextView? = null
    private var confirmView: TextView? = null

    fun bindShareData(data: CashDeskHolder?) {
        shareData = data
    }

    fun setOrderPoller(poller: OrderPoller?) {
        this.poller = poller
    }

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_counter_confirm

    override fun initViews(view: View) {
        methodView = view.findViewById(R.id.cj_pay_counter_confirm_method)
        confirmView = view.findViewById(R.id.cj_pay_counter_confirm_button)
    }

    override fun preloadData() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        methodView?.text = shareData?.selectedPaymentMethod?.title ?: ""
    }

    override fun bindListeners(view: View) {
        confirmView?.setOnClickListener { poller?.toConfirm() }
    }
}
