/*
 * Runs the checkout confirm screen. It looks up its views from the given content view and fills
 * the title, product name, amount and confirm label from a CounterResponseBean. It also shows or
 * hides the back button, the loading overlay and the button spinner. bindData must run first,
 * because it stores the bean through setResponseBean and the later updates read it back with
 * getResponseBean. The middle title has two modes: updateTitle centres a 17dp heading, and
 * showTime turns it into a 14dp grey line placed by a hand-computed left margin.
 */
package com.bytedance.sdk.empay.proguard.cashier2

import android.content.res.Configuration
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.android.ttcjpaysdk.base.ui.CJPayLoadingView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.CashierTitleHelper
import com.bytedance.sdk.empay.proguard.cashier.FontUtils
import com.bytedance.sdk.empay.proguard.payresult.BaseConfirmView
import com.bytedance.sdk.empay.proguard.util.getActivity
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

class ConfirmNormalView(contentView: View) : BaseConfirmView(contentView) {

    private val confirmRootView: RelativeLayout = contentView.findViewById(R.id.cj_pay_payment_confirm_root_view)
    private val loadingView: CJPayLoadingView = contentView.findViewById(R.id.cj_pay_activity_loading_view)
    private val loadingOuterLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
    private val backView: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val middleTitle: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val totalValue: TextView = contentView.findViewById(R.id.cj_pay_total_value)
    private val unitView: TextView = contentView.findViewById(R.id.cj_pay_unit)
    private val rightTextView: TextView = contentView.findViewById(R.id.cj_pay_right_text_view)
    private val totalValueLayout: RelativeLayout = contentView.findViewById(R.id.cj_pay_total_value_layout)
    private val confirmButton: CJPayCustomButton = contentView.findViewById(R.id.cj_pay_confirm)
    private val paymentListView: RecyclerView = contentView.findViewById(R.id.cj_pay_payment_list_view)
    private val confirmLoading: ProgressBar = contentView.findViewById(R.id.cj_pay_confirm_loading)
    private val productNameView: TextView = contentView.findViewById(R.id.cj_pay_product_name)

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_view_integrated_confirm_normal
    }

    /**
     * The back handler does nothing without a context. Otherwise it records setBackClicked(true)
     * before starting the host activity's back press. A confirm tap only forwards to the action
     * listener, which may be null.
     */
    override fun initActions() {
        backView.setDebouncedClickListener {
            if (getContext() != null) {
                setBackClicked(true)
                getContext()?.getActivity()?.onBackPressed()
            }
        }
        confirmButton.setDebouncedClickListener {
            getActionListener()?.onConfirm()
        }
    }

    override fun bindData(responseBean: CounterResponseBean?) {
        setResponseBean(responseBean)
        backView.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)
        // responseBean must not be null here, because the !! throws before any view is filled.
        productNameView.text = responseBean!!.data.trade_info.trade_name
        // These three updates must follow setResponseBean, since each one reads the stored bean.
        updateTitle()
        updateAmountViews()
        updateConfirmText(false)
        com.android.ttcjpaysdk.base.ui.CJPayLoadingHelper(loadingOuterLayout)
    }

    override fun showTime(time: String) {
        setTimeText(time)
    }

    /**
     * This toggles the loading container loadingOuterLayout; the back arrow itself is handled by
     * setBackViewVisible.
     */
    override fun setBackVisible(isVisible: Boolean) {
        if (isVisible) {
            loadingOuterLayout.visibility = View.VISIBLE
        } else {
            loadingOuterLayout.visibility = View.GONE
        }
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) {
            confirmLoading.visibility = View.VISIBLE
        } else {
            confirmLoading.visibility = View.GONE
        }
    }

    override fun setBackViewVisible(isVisible: Boolean) {
        if (isVisible) {
            backView.visibility = View.VISIBLE
        } else {
            backView.visibility = View.GONE
        }
    }

    /**
     * Clears the overlay and the spinner in one call and restores the back arrow and the normal
     * button label.
     */
    override fun hideLoading() {
        loadingOuterLayout.visibility = View.GONE
        backView.visibility = View.VISIBLE
        confirmLoading.visibility = View.GONE
        updateConfirmText(false)
    }

    override fun setConfirmEnabled(isEnabled: Boolean) {
        confirmButton.isEnabled = isEnabled
    }

    override fun getPaymentListView(): RecyclerView? = paymentListView

    private fun updateAmountViews() {
        if (getResponseBean() == null) return

        val defaultColor = "#222222"
        // A malformed theme colour makes parseColor throw. The catch falls back to the same dark
        // default used for an empty colour, so the amount and the unit always share one colour.
        try {
            if (!TextUtils.isEmpty(getResponseBean()!!.data.cashdesk_show_conf.theme.amount_color)) {
                totalValue.setTextColor(Color.parseColor(getResponseBean()!!.data.cashdesk_show_conf.theme.amount_color))
                unitView.setTextColor(Color.parseColor(getResponseBean()!!.data.cashdesk_show_conf.theme.amount_color))
            } else {
                totalValue.setTextColor(Color.parseColor(defaultColor))
                unitView.setTextColor(Color.parseColor(defaultColor))
            }
        } catch (e: Exception) {
            totalValue.setTextColor(Color.parseColor(defaultColor))
            unitView.setTextColor(Color.parseColor(defaultColor))
        }

        FontUtils.getDinBoldTypeface(getContext())?.let {
            unitView.typeface = it
        }

        // An amount of zero or less hides both the figure and the unit; a positive amount is shown
        // through ScreenUtils.formatAmount.
        if (getResponseBean()!!.data.trade_info != null && getResponseBean()!!.data.trade_info.amount > 0) {
            totalValue.text = ScreenUtils.formatAmount(getResponseBean()!!.data.trade_info.amount)
            totalValue.visibility = View.VISIBLE
            unitView.visibility = View.VISIBLE
        } else {
            totalValue.visibility = View.GONE
            unitView.visibility = View.GONE
        }
    }

    override fun updateConfirmText(clearText: Boolean) {
        // Returns silently until a context and a bound bean exist, so calling this before bindData
        // does nothing.
        if (getContext() == null || getResponseBean() == null) return
        if (clearText) {
            confirmButton.text = ""
        } else {
            val methodShowType = getMethodShowType()
            // Show types 3 and 4 read as adding a bank card. Every other type, 2 included, uses
            // confirm_btn_desc from the server config, or the default confirm string when that is
            // empty.
            val confirmText = when {
                methodShowType == 3 || methodShowType == 4 -> getContext()!!.resources.getString(R.string.cj_pay_add_bank_card)
                methodShowType == 2 -> if (TextUtils.isEmpty(getResponseBean()!!.data.cashdesk_show_conf.confirm_btn_desc)) {
                    getContext()!!.resources.getString(R.string.cj_pay_confirm)
                } else {
                    getResponseBean()!!.data.cashdesk_show_conf.confirm_btn_desc
                }
                else -> if (TextUtils.isEmpty(getResponseBean()!!.data.cashdesk_show_conf.confirm_btn_desc)) {
                    getContext()!!.resources.getString(R.string.cj_pay_confirm)
                } else {
                    getResponseBean()!!.data.cashdesk_show_conf.confirm_btn_desc
                }
            }

            confirmButton.text = confirmText

            // This reads the shared CashDeskHolder data, not the bound bean. A sign-and-pay order
            // overrides the label picked above, so this step must stay after that assignment.
            val data = CashDeskHolder.shareData.data
            if (data.isSignAndPay()) {
                confirmButton.text = getContext()!!.resources.getString(R.string.cj_pay_integrated_counter_confirm_pay_signed)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {

    }

    private fun setTimeText(text: String) {

        middleTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.cj_pay_color_gray_153))
        middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

        // Centring is done by hand. With a screen width of 1080 px and a measured text width of
        // 200 px, the margin is (1080 - 200) / 2 = 440, so the text spans 440 to 640. Empty text
        // measures 0, which gives a margin of half the screen. The measurement uses the 14dp size
        // set above, so that size must be applied first.
        var textWidth = 0f
        if (!TextUtils.isEmpty(text)) {
            textWidth = middleTitle.paint.measureText(text)
        }

        middleTitle.layoutParams.let {
            // The title's parent must be a FrameLayout, or this cast throws.
            val marginFrameLayoutParams: FrameLayout.LayoutParams = it as FrameLayout.LayoutParams
            marginFrameLayoutParams.setMargins((ScreenUtils.getScreenWidth(getContext()) - textWidth).toInt() / 2, 0, 0, 0)
            marginFrameLayoutParams.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }

        middleTitle.text = text
    }

    override fun updateTitle() {
        // Undoes the margin and gravity that setTimeText sets, so going back from the timer
        // re-centres the title.
        middleTitle.layoutParams.let {
            val layoutParam: FrameLayout.LayoutParams = it as FrameLayout.LayoutParams
            layoutParam.setMargins(0, 0, 0, 0)
            layoutParam.gravity = Gravity.CENTER
        }

        middleTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.cj_pay_color_black_34))
        middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)

        // A title from the outer authorize event wins; otherwise CashierTitleHelper builds one
        // from the default payment string.
        if (!TextUtils.isEmpty(CashDeskHolder.outerAuthorizeEvent?.title)) {
            middleTitle.text = CashDeskHolder.outerAuthorizeEvent?.title
        } else {
            middleTitle.text = CashierTitleHelper.getTitle(getContext()!!.resources.getString(R.string.cj_pay_payment))
        }
    }

    override fun getConfirmRootView(): View? = confirmRootView

    override fun isLoadingSupported(): Boolean = true
}
