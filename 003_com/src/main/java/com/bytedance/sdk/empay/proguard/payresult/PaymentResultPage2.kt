/*
 * Renders a payment result screen that starts on a loading panel and then switches to one of five
 * status views picked by an integer code, filling icon, colour, title, amount and detail text from
 * the base page's tradeQueryBean and from CashDeskHolder. Lifecycle and presenter callbacks each
 * map to a fixed code: onResume shows 5, showLoading 4, hideLoading 3, onDestroy 1, while onPause
 * and most messages either show 2 or ask the presenter to schedule its next step. Each status
 * display that passes its guards hides the loading panel, calls release and reveals the back
 * button. Delayed work is posted on the root layout and checks that the Activity is not finishing
 * before acting.
 */
package com.bytedance.sdk.empay.proguard.payresult

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.base.theme.widget.CJPayCustomButton
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.FontUtils
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

/**
 * Views are looked up once from contentView at construction, and every display method below
 * changes these fields directly.
 */
class PaymentResultPage2(contentView: View, private val layoutResId: Int) : CounterBasePage(contentView, layoutResId) {
    private val rootLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_payment_complete_root_view)
    private val backView = contentView.findViewById<ImageView>(R.id.cj_pay_back_view)
    private val titleView = contentView.findViewById<TextView>(R.id.cj_pay_middle_title)
    private val statusLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_status_layout)
    private val statusIconLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_status_icon_layout)
    private val statusIcon = contentView.findViewById<ImageView>(R.id.cj_pay_status_icon)
    private val statusTextLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_status_text_layout)
    private val statusText = contentView.findViewById<TextView>(R.id.cj_pay_status_view)
    private val statusButton = contentView.findViewById<CJPayCustomButton>(R.id.cj_pay_status_button)
    private val statusButtonShadow = contentView.findViewById<TextView>(R.id.cj_pay_status_button_shadow)
    private val loadingOuterLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_loading_outer_layout)
    private val loadingLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_loading_layout)
    private val totalUnit = contentView.findViewById<TextView>(R.id.cj_pay_total_unit)
    private val totalValue = contentView.findViewById<TextView>(R.id.cj_pay_total_value)
    private val detailInfo = contentView.findViewById<TextView>(R.id.cj_pay_detail_info)

    /**
     * Leaves the page in the loading state until a later showPayStatus call hides the loading
     * panel.
     */
    override fun initView() {
        backView.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)

        statusButton.setEnabled(true);
        // Besides enabling the button, this applies the DIN bold typeface to the amount unit and
        // makes the button visible; showStatus may hide it again.
        setConfirmButtonEnabled(true)
        showLoadingLayout()
    }

    override fun initData() {
        setTitleText()
    }

    override fun initListeners() {
        // Back taps are sent to errorListener as a fixed text message instead of closing the page
        // here; nothing happens when no listener is set.
        backView.setDebouncedClickListener {
            errorListener?.onMessage("返回")
        }
    }

    override fun onResume() {
          // Code 5 is the only status allowed without a trade query result, so this
          // network-timeout view can show before any query data exists.
          showPayStatus(5, false, false)
    }



    override fun onPause() {
        // When the presenter reports finished, show processing (code 2) with the button; otherwise
        // the presenter schedules its next step. A null presenter skips both.
        presenter?.apply {
            if (isFinished()) {
                showPayStatus(2, false, true);
            } else {
                scheduleNext()
            }
        }

    }




    // status: 1 succeeded, 2 processing, 3 timed out, 4 failed, 5 network timeout
    private fun showPayStatus(status: Int, hideDetail: Boolean, showButton: Boolean) {
        // Codes 1 to 4 read tradeQueryBean fields, so they need it; code 5 uses only resources.
        if (tradeQueryBean == null && status != 5) return
        context ?: return
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE
        // A code outside 1 to 5 matches no branch, yet the loading panel is still hidden and
        // release and the back button still run.
        when (status) {
            1 -> {
                showStatus(R.drawable.cj_pay_icon_pay_succeed, R.color.cj_pay_color_green, context.resources.getString(R.string.cj_pay_integrated_succeed), hideDetail, showButton)
                val instance: CJPaySettingsManager = CJPaySettingsManager.getInstance()
                // A brand promotion setting picks the animated success drawable, which is cast to
                // AnimationDrawable and started; otherwise the static icon and green background
                // are set.
                if (instance.getBrandPromotion().show_new_loading) {
                    statusIcon.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_succeed)
                    statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_green))
                }
                // Example: amount 0 hides both the value and the unit, so that success view shows
                // only icon and title.
                if (tradeQueryBean!!.data.trade_info.amount > 0) {
                    totalValue.text = ScreenUtils.formatAmount(tradeQueryBean!!.data.trade_info.amount)
                    totalValue.visibility = View.VISIBLE
                    totalUnit.visibility = View.VISIBLE
                } else {
                    totalValue.visibility = View.GONE
                    totalUnit.visibility = View.GONE
                }
            }
            2 -> {
                val ptcode = tradeQueryBean?.data?.trade_info?.ptcode
                val tradeType = CashDeskHolder.tradeConfirmResponseBean?.data?.pay_params?.trade_type
                // Only ptcode "wx" together with trade type "MWEB" takes this path; any other
                // pair, including null values, falls back to the processing view.
                if (context != null && "wx" == ptcode && "MWEB" == tradeType) {
                    showQueryNotSuccess()
                    // Schedules a confirm request 1500 ms later while the not-success prompt is
                    // shown.
                    pollOrderStatus()
                } else {
                    showStatus(R.drawable.cj_pay_icon_pay_processing, R.color.cj_pay_color_blue_4c99f3, context.resources.getString(R.string.cj_pay_integrated_processing), hideDetail, showButton)
                    showStatusDetail()
                }
            }
            3 -> {
                showStatus(R.drawable.cj_pay_icon_pay_timeout, R.color.cj_pay_color_orange, context.resources.getString(R.string.cj_pay_integrated_timeout), hideDetail, showButton)
                showStatusDetail()
            }
            4 -> {
                showStatus(R.drawable.cj_pay_icon_pay_failed, R.color.cj_pay_color_red, context.resources.getString(R.string.cj_pay_integrated_failed), hideDetail, showButton)
                showStatusDetail()
            }
            5 -> {
                // Code 5 builds its view directly instead of through showStatus, so the button and
                // its shadow are shown whatever showButton says.
                statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
                statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_orange))
                statusText.text = context.resources.getString(R.string.cj_pay_integrated_network_timeout)
                statusButtonShadow.visibility = View.VISIBLE
                statusButton.also {
                    it.text = it.context.resources.getString(R.string.cj_pay_i_know)
                    it.visibility = View.VISIBLE
                    it.setDebouncedClickListener { errorListener?.onMessage(statusButton.text.toString()) }
                }
                showStatusDetail()
            }
        }
        // Runs after every displayed status, whichever branch was taken.
        release()
        backView.visibility = View.VISIBLE
    }

    /**
     * The amount is hidden for every non-success status; the detail line shows
     * trade_status_desc_msg in gray, and is hidden when that text is null or empty.
     */
    private fun showStatusDetail() {
        totalValue.visibility = View.GONE
        totalUnit.visibility = View.GONE
        // Without a trade query result the detail view is left as it was.
        if (detailInfo != null && tradeQueryBean != null) {
            detailInfo.run {
                if (!TextUtils.isEmpty(tradeQueryBean!!.data.trade_info.trade_status_desc_msg)) {
                    text = tradeQueryBean!!.data.trade_info.trade_status_desc_msg
                    setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_153))
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides the status text, button and shadow, leaving the icon plus two resource strings joined
     * by a newline as the only message.
     */
    private fun showQueryNotSuccess() {
        statusIcon.setImageResource(R.drawable.cj_pay_cry_face_icon)
        statusTextLayout.visibility = View.GONE
        statusButton.visibility = View.GONE
        statusButtonShadow.visibility = View.GONE
        detailInfo.apply {
            if (context == null) return
            text = context.resources.getString(R.string.cj_pay_query_result_not_success) + "\n" + context.resources.getString(R.string.cj_pay_going_to_confirm)
            setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_161823_opacity_75))
            visibility = View.VISIBLE
        }
    }

    /**
     * Sets icon, background colour and title; the button always gets the acknowledge text and a
     * click that reports that text to errorListener, while showButton toggles button and shadow
     * together.
     */
    fun showStatus(iconRes: Int, bgColorId: Int, title: String, hideDetail: Boolean, showButton: Boolean) {
        statusIcon.setImageResource(iconRes)
        statusIconLayout.setBackgroundColor(context.resources.getColor(bgColorId))
        if (context == null) return
        statusText.text = title
        statusButton.also {
            it.text = context.resources.getString(R.string.cj_pay_i_know)
            it.setDebouncedClickListener {
                errorListener?.onMessage(statusButton.text.toString())
            }
        }
        if (showButton) {
            statusButton.visibility = View.VISIBLE
            statusButtonShadow.visibility = View.VISIBLE
        } else {
            statusButton.visibility = View.GONE
            statusButtonShadow.visibility = View.GONE
        }
    }

    private fun setConfirmButtonEnabled(enabled: Boolean) {
        if (statusButton == null) return
        FontUtils.getDinBoldTypeface(context)?.let { typeface ->
            totalUnit.setTypeface(typeface)
        }
        statusButton.isEnabled = enabled
        statusButton.visibility = View.VISIBLE
    }


    private fun showLoadingLayout() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // The 100 dp top padding is converted to pixels for the current screen density.
        loadingOuterLayout.setPadding(0, ScreenUtils.dp2px(context,100f), 0, 0)
    }




    override fun setLoading(loading: Boolean) {
    }

    override fun showError() {

    }

    /**
     * The presenter's showLoading callback is mapped to the failed view (code 4) without the
     * button.
     */
    override fun showLoading() {
           showPayStatus(4, false, false);
    }

    override fun hideLoading() {
            // The presenter's hideLoading callback is mapped to the timeout view (code 3) with the
            // button shown.
            showPayStatus(3, true, true);
    }

    override fun refreshPage() {

    }

    override fun onDestroy() {
        // Shows the success view first, then decides whether and when to leave the page.
        showPayStatus(1, false, false)

        // -1 marks that no remaining time is known, which skips both closing paths.
        var delayMillis: Long = -1
        if (CashDeskHolder.tradeQueryBean != null) {
            // Example: remain_time_s 3 gives 3 * 1000 = 3000 ms, so the page closes three seconds
            // later; the product is computed as Int before widening to Long.
            delayMillis = (CashDeskHolder.tradeQueryBean!!.data.cashdesk_show_conf.remain_time_s.toInt() * 1000).toLong()
        }

        if (delayMillis > 0) {
            finishAfterDelay(delayMillis)
        } else {
          // A remaining time of exactly 0 closes at once through onBackPressed; negative values do
          // nothing.
          if (delayMillis == 0L && context != null){
              (context as Activity).onBackPressed()
          }
        }
    }

    fun setTitleText() {
        // A non-empty title from the base config wins; null or empty falls back to the default
        // result title string.
        titleView.text = if (!TextUtils.isEmpty(CashDeskHolder.baseConfig?.titleText)) {
            CashDeskHolder.baseConfig?.titleText
        } else {
            context.resources.getString(R.string.cj_pay_integrated_payment_result);
        }
    }

    private fun finishAfterDelay(delayMillis: Long) {
        // The close runs on the view's thread after the delay and is skipped if the Activity is
        // already finishing.
        rootLayout.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                if (context != null){
                    (context as Activity).onBackPressed()
                }
            }
        }, delayMillis)
    }


    private fun pollOrderStatus() {
        rootLayout.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                // Does nothing when payInfo is null, otherwise toConfirm is called on it.
                payInfo?.apply {
                    toConfirm()
                }
            }
        }, 1500L)
    }

    override fun showMessage(errorCode: String) {
        // This error code ends the flow without a status view: release runs, result code 108 is
        // set and the payment result is sent through CJPayEventManager.
        if (errorCode == "GW400008") {
                release()
                CJPayEventManager.getInstance().setResultCode(108)
                CJPayEventManager.getInstance().notifyPayResult()
        } else {
            // Every other code gets the same handling as onPause.
            presenter?.apply {
                if (isFinished()) {
                    showPayStatus(2, false, true);
                } else {
                    scheduleNext()
                }
            }
        }
    }
}
