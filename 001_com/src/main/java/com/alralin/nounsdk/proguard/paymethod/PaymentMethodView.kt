/*
 * Binds the title bar of the payment method page onto an inflated content view. It supplies the
 * layout id and recycler view to BasePageView. The back button reports and then triggers the
 * activity's back press, and binding sets a fixed icon and title.
 */
package com.alralin.nounsdk.proguard.paymethod

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.android.ttcjpaysdk.base.ui.widget.CJPayTextLoadingView
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.basepage.BasePageView
import com.alralin.nounsdk.proguard.util.setClickListener

internal class PaymentMethodView(contentView: View) : BasePageView(contentView) {

    /**
     * All four views are looked up during construction, so the content view must already contain
     * these ids.
     */
    private val backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val recyclerView: ExtendRecyclerView = contentView.findViewById(R.id.cj_pay_payment_method_recycler_view)
    private val loadingView: CJPayTextLoadingView = contentView.findViewById(R.id.cj_pay_loading_view)

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_integrated_method_style

    override fun bindListeners() {
        backButton.setClickListener {
            if (this.shouldReportBack()) reportBack(2)
            (context as? Activity)?.onBackPressed()
        }
    }

    /**
     * The response data is ignored. Binding only resets the back icon and the title text.
     */
    override fun bindData(data: CounterResponseBean?) {
        setBackIcon()
        setTitleText()
    }

    override fun getRecyclerView(): ExtendRecyclerView = recyclerView

    private fun setBackIcon() {
        backButton.setImageResource(com.alralin.nounsdk.noun_lite.R.drawable.cj_pay_icon_titlebar_left_arrow)
    }

    private fun setTitleText() {
        // If the context is null, the title is set to an empty string.
        titleView.text = context?.resources?.getString(com.alralin.nounsdk.noun_lite.R.string.cj_pay_title_more_card) ?: ""
    }
}
