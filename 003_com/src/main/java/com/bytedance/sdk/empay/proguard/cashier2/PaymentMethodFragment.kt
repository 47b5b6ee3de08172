/*
 * Shows the screen that lists payment methods, built around a content view passed in by the
 * caller. At construction it looks up the back button, title, list and loading views from that
 * view. The back button is wired to an optional close notification followed by a back press. Each
 * data bind only resets the back icon and the title. The list view is returned to the base class
 * through getRecyclerView.
 */
package com.bytedance.sdk.empay.proguard.cashier2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.bytedance.sdk.empay.proguard.payresult.BasePaymentFragment
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

/**
 * 支付方式列表页面
 */
class PaymentMethodFragment(
    contentView: View,
) : BasePaymentFragment(contentView) {

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_integrated_method_style

    /**
     * Views are looked up once, at construction, from the contentView argument rather than from
     * the layout id above, so that view must already contain these ids.
     */
    private val backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val recyclerView: ExtendRecyclerView =
        contentView.findViewById(R.id.cj_pay_payment_method_recycler_view)
    private val loadingView: CJPayTextLoadingView =
        contentView.findViewById(R.id.cj_pay_loading_view)

    override fun bindEvents() {
        // The debounced listener sends close code 2 only when shouldNotifyClose allows it, but the
        // back press runs either way, and only when the context is an Activity.
        backButton.setDebouncedClickListener {
            if (shouldNotifyClose()) {
                notifyClose(2)
            }
            (getContext() as? Activity)?.onBackPressed()
        }
    }

    /**
     * The bean is not read; each bind just resets the icon and title.
     */
    override fun onBindData(bean: CounterResponseBean?) {
        updateBackIcon()
        updateTitle()
    }

    override fun getRecyclerView(): ExtendRecyclerView = recyclerView

    private fun updateBackIcon() {
        backButton.setImageResource(R.drawable.cj_pay_icon_titlebar_left_arrow)
    }

    private fun updateTitle() {
        // With no context the title becomes an empty string instead of null.
        titleView.text = getContext()?.resources?.getString(
            R.string.cj_pay_title_more_card
        ) ?: ""
    }
}
