/*
 * Shows a payment result screen. The view fields are looked up once from the inflated content
 * view. The inherited callbacks switch the screen from a centred loading block to one of five
 * result states. Each switch goes through showStatus, which hides the loading block, sets the
 * icon, colour and text, then calls release() and shows the back view. refreshContent then fills
 * the amount and the payment rows from tradeQueryBean. initView must run first so that the loading
 * block is visible before any status replaces it.
 */
package com.bytedance.sdk.empay.proguard.payresult

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.FontUtils
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

/**
 * The inherited callbacks are mapped to result states, not to their usual meaning. onDestroy shows
 * success, onPause shows processing, showLoading shows failed, hideLoading shows timeout and
 * onResume shows network timeout.
 */
class PaymentResultPage(contentView: View, resId: Int) :
    CounterBasePage(
        contentView,
        resId
    ) {
    /**
     * Every view below is resolved once at construction time, so contentView must already contain
     * all of these ids.
     */
    private val rootView = contentView.findViewById<LinearLayout>(R.id.cj_pay_payment_complete_root_view)
    private val backView = contentView.findViewById<ImageView>(R.id.cj_pay_back_view)
    private val titleBarLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_titlebar_root_view)
    private val middleTitle = contentView.findViewById<TextView>(R.id.cj_pay_middle_title)
    private val statusLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_status_layout)
    private val statusIconLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_status_icon_layout)
    private val statusIcon = contentView.findViewById<ImageView>(R.id.cj_pay_status_icon)
    private val statusView = contentView.findViewById<TextView>(R.id.cj_pay_status_view)
    private val statusButton = contentView.findViewById<TextView>(R.id.cj_pay_status_button)
    private val statusButtonShadow = contentView.findViewById<TextView>(R.id.cj_pay_status_button_shadow)
    private val loadingOuterLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_loading_outer_layout)
    private val loadingLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_loading_layout)
    private val totalUnit = contentView.findViewById<TextView>(R.id.cj_pay_total_unit)
    private val totalValue = contentView.findViewById<TextView>(R.id.cj_pay_total_value)
    private val totalValueLayout = contentView.findViewById<RelativeLayout>(R.id.cj_pay_total_value_layout)
    private val totalOriginalValueLayout = contentView.findViewById<RelativeLayout>(R.id.cj_pay_total_original_value_layout)
    private val totalOriginalValue = contentView.findViewById<TextView>(R.id.cj_pay_total_original_value)
    private val couponAndPaymentContentLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_coupon_and_payment_content_layout)

    private val recommendFocusLayout = contentView.findViewById<FrameLayout>(R.id.cj_pay_recommend_focus_layout)
    private val recommendFocusIcon = contentView.findViewById<ImageView>(R.id.cj_pay_recommend_focus_icon)
    private val recommendFocusTitle = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_title)
    private val recommendFocusSubTitle = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_sub_title)
    private val recommendFocusButton = contentView.findViewById<TextView>(R.id.cj_pay_recommend_focus_btn)
    private val bottomBannerTipLayout = contentView.findViewById<LinearLayout>(R.id.cj_pay_bottom_banner_tip_layout)
    private val bottomBannerTip = contentView.findViewById<TextView>(R.id.cj_pay_bottom_banner_tip)

    private val pageId = resId

    override fun initView() {
        // The back view gets the close icon here. showStatus makes it visible again after every
        // state change.
        backView.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close)
        // Enabling the button also sets the button's text colour and the amount unit's typeface,
        // so this runs before any status is shown.
        setConfirmButtonEnabled(true)
        showLoadingLayout()
        adjustTitleBarMargin()
    }

    override fun initData() {
        refreshTitle()
    }

    override fun initListeners() {
        // The back tap sends a fixed label to errorListener, the same channel the status buttons
        // use for their own text.
        backView.setDebouncedClickListener {
            errorListener?.onMessage("返回")
        }
    }

    override fun showError() {}

    override fun refreshPage() {}
    override fun setLoading(yes: Boolean) {}

    override fun onDestroy() {
        // Success is drawn without animation, and its button is hidden by showResultView. The
        // lines after this one then show a separate completed button.
        showStatus(1, isAnimated = false, isLastStatus = false)
        // This must come after showStatus, because showStatus ends by making the back view
        // visible.
        backView.visibility = View.GONE
        statusButton.visibility = View.VISIBLE
        context?.run {
            // Inside run, context refers to the receiver, so the string is only set when a context
            // exists.
            statusButton.setText(context.resources.getString(R.string.cj_pay_integrated_result_completed_tip))
        }
        statusButton.setDebouncedClickListener {
            errorListener?.onMessage(statusButton.text.toString())
        }
        refreshContent()

        // 自动关闭结果页
        var remainTimeS = -1
        // remainTimeS stays -1 when there is no checkout response. In that case neither branch
        // below fires and the page stays open.
        CashDeskHolder.checkoutResponseBean?.run {
            remainTimeS = data.cashdesk_show_conf.remain_time_s.toInt()
        }
        // Example: remain_time_s of 3 schedules a back press after 3000 ms, 0 presses back at
        // once, and any negative value leaves the page open.
        if (remainTimeS > 0) {
            // 延时一段时间关闭结果页
            scheduleBackPress((remainTimeS * 1000).toLong())
        } else if (remainTimeS == 0) {
            // 立即关闭结果页
            context?.run {
                (this as Activity).onBackPressed()
            }
        }
    }

    override fun onPause() {
        // A finished presenter gets a final status; an unfinished one is only asked to schedule
        // its next step.
        if (presenter != null && presenter!!.isFinished()) {
            if (context != null) {
                // Both lookups are null-safe chains, so a missing level yields null and fails the
                // string comparison instead of throwing.
                val ptcode = tradeQueryBean?.run { data?.run { trade_info?.ptcode } }
                if ("wx" == ptcode) {
                    val p = CashDeskHolder.tradeConfirmResponseBean?.run { data?.run { pay_params?.run { trade_type } } }
                    if ("MWEB" == p) {
                        // For this channel and trade type, no status is drawn. A toast is shown
                        // and confirmation runs later, and the early return skips the processing
                        // state below.
                        showConfirmingToast()
                        return
                    }
                }
            }
            showStatus(2, isAnimated = false, isLastStatus = false)
            refreshContent()
        } else if (presenter != null) {
            presenter!!.scheduleNext()
        }
    }

    override fun showLoading() {
        showStatus(4, isAnimated = false, isLastStatus = false)
        refreshContent()
    }

    override fun showMessage(errorCode: String) {
        when (errorCode) {
            "GW400008" -> {
                // This error code is handled before any presenter check. The page calls release()
                // and reports result code 108 through the event manager, without drawing a status.
                release()
                CJPayEventManager.getInstance()
                    .setResultCode(108)
                CJPayEventManager.getInstance().notifyPayResult()
            }

            else -> {
                if (presenter != null && presenter!!.isFinished()) {
                    // The processing state is drawn as the last status, and hideStatusViews then
                    // removes the button, amount and payment rows again.
                    showStatus(2, isAnimated = false, isLastStatus = true)
                    hideStatusViews()
                } else if (presenter != null) {
                    presenter!!.scheduleNext()
                }
            }
        }
    }

    override fun onResume() {
        // Status 5 is the only state that showStatus draws when tradeQueryBean is null.
        showStatus(5, isAnimated = false, isLastStatus = false)
        hideStatusViews()
    }

    override fun hideLoading() {
        // Only the timeout state is requested with isAnimated set, and it is drawn as the last
        // status with its button shown.
        showStatus(3, isAnimated = true, isLastStatus = true)
        refreshContent()
    }

    private fun scheduleBackPress(millis: Long) {
        // The delay is posted on rootView. When it fires, the page rechecks that the activity
        // still exists and is not finishing, so a page that was already closed is not closed
        // again.
        rootView.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                (context as Activity).onBackPressed()
            }
        }, millis)
    }

    private fun showConfirmingToast() {
        // The toast text joins two string resources with a full-width comma, and the 0 passed as
        // the third argument to showToast is kept as is.
        var resId = context.resources.getString(R.string.cj_pay_query_result_not_success) + "，"
        resId += context.resources.getString(R.string.cj_pay_going_to_confirm)
        ScreenUtils.showToast(context, resId, 0)
        // Confirmation starts 1500 ms after the toast, and only if the activity is not finishing.
        // payInfo may be null, in which case nothing happens.
        rootView.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                payInfo?.toConfirm()
            }
        }, 1500)
    }

    /**
     * Leaves only the icon, status text and title visible. Amount, original amount, button and
     * payment rows are all hidden.
     */
    private fun hideStatusViews() {
        statusButton.visibility = View.GONE
        statusButtonShadow.visibility = View.GONE
        totalValueLayout.visibility = View.GONE
        totalOriginalValueLayout.visibility = View.GONE
        couponAndPaymentContentLayout.visibility = View.GONE
    }

    private fun renderPayInfos(payInfos: ArrayList<TradeQueryBean.PayInfo>) {
        context?.run {
            // Old rows are cleared first, so calling this again replaces the list instead of
            // appending to it.
            couponAndPaymentContentLayout.removeAllViews()
            if (payInfos.size > 0) {
                for (i in 0 until payInfos.size) {
                    val defaultLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The row is inflated without a parent, so its size comes from the layout
                    // params passed to addView below.
                    val itemView = LayoutInflater.from(context).inflate(R.layout.cj_pay_item_coupon_and_payment_layout, null)

                    val stringLeftTitle = itemView.findViewById<TextView>(R.id.cj_pay_left_title) // 分类
                    val stringRightTitle = itemView.findViewById<TextView>(R.id.cj_pay_right_title) // 金额、描述

                    // 主文案
                    if (!TextUtils.isEmpty(payInfos.get(i).name)) {
                        stringLeftTitle.text = payInfos.get(i).name
                        stringLeftTitle.visibility = View.VISIBLE
                    } else {
                        stringLeftTitle.visibility = View.GONE
                    }
                    // 副文案
                    if (!TextUtils.isEmpty(payInfos.get(i).desc)) {
                        stringRightTitle.text = payInfos.get(i).desc
                        stringRightTitle.visibility = View.VISIBLE
                    } else {
                        stringRightTitle.visibility = View.GONE
                    }
                    // 色号
                    if ("1" == payInfos.get(i).color_type) {
                        stringLeftTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_153))
                        stringRightTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_red))
                    } else {
                        stringLeftTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_153))
                        stringRightTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_black_34))
                    }

                    couponAndPaymentContentLayout.addView(itemView, defaultLayoutParams)
                }
            }
        }
    }

    private fun refreshPayInfos() {
        if (couponAndPaymentContentLayout == null) return
        val response = tradeQueryBean
        // The row list is shown only for a non-empty payment_desc_infos; a null response or an
        // empty list hides the whole container.
        if (response != null && response.data.payment_desc_infos.size > 0) {
            val payInfos = response.data.payment_desc_infos
            renderPayInfos(payInfos)
            couponAndPaymentContentLayout.visibility = View.VISIBLE
        } else {
            couponAndPaymentContentLayout.visibility = View.GONE
        }
    }

    /**
     * The total amount is refreshed before the payment rows. Both read the current tradeQueryBean,
     * so they reflect the latest query.
     */
    private fun refreshContent() {
        refreshTotalAmount()
        refreshPayInfos()
    }

    private fun adjustTitleBarMargin() {
        // The cast requires the title bar's parent to be a LinearLayout. Assigning the params back
        // makes the view lay out again with the new margin.
        val lp = titleBarLayout.layoutParams as LinearLayout.LayoutParams
        // The top margin equals the status bar height, which pushes the title bar below the system
        // bar.
        lp.topMargin = ScreenUtils.getStatusBarHeight(context)
        titleBarLayout.layoutParams = lp
    }

    private fun showLoadingLayout() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // The top padding centres a 153 dp block vertically. For example, a 2000 px screen at 3 px
        // per dp gives (2000 - 459) / 2 = 770 px.
        loadingOuterLayout.setPadding(
            0,
            (ScreenUtils.getScreenHeight(context) - ScreenUtils.dipToPx(
                context,
                153f
            )) / 2,
            0,
            0
        )
    }

    // status: 1 succeed, 2 processing, 3 timeout, 4 failed, 5 network timeout
    private fun showStatus(status: Int, isAnimated: Boolean, isLastStatus: Boolean) {
        // Without a query result, only the network timeout state is drawn; every other request is
        // ignored and the loading block stays visible.
        if (tradeQueryBean == null && status != 5) return
        if (context == null) return
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE

        when (status) {
            1 -> {
                showResultView(
                    R.drawable.cj_pay_icon_pay_succeed,
                    R.color.cj_pay_color_green,
                    context.resources.getString(R.string.cj_pay_integrated_succeed),
                    isAnimated, isLastStatus
                )
                val settingManager = CJPaySettingsManager.getInstance()
                // With the setting on, the static success icon set by showResultView is swapped
                // for a frame animation and started. The drawable must be an AnimationDrawable, or
                // the cast throws.
                if (settingManager.brandPromotion.show_new_loading) {
                    statusIcon.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_succeed)
                    statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_green))
                }
            }

            2 -> showResultView(
                R.drawable.cj_pay_icon_pay_processing,
                R.color.cj_pay_color_blue_4c99f3,
                context.resources.getString(R.string.cj_pay_integrated_processing),
                isAnimated, isLastStatus
            )

            3 -> showResultView(
                R.drawable.cj_pay_icon_pay_timeout,
                R.color.cj_pay_color_orange,
                context.resources.getString(R.string.cj_pay_integrated_timeout),
                isAnimated, isLastStatus
            )

            4 -> showResultView(
                R.drawable.cj_pay_icon_pay_failed,
                R.color.cj_pay_color_red,
                context.resources.getString(R.string.cj_pay_integrated_failed),
                isAnimated, isLastStatus
            )

            5 -> {
                // Network timeout sets its views directly instead of calling showResultView, and
                // always shows the button and its shadow.
                statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
                statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_orange))
                statusView.text = context.resources.getString(R.string.cj_pay_integrated_network_timeout)
                statusButtonShadow.visibility = View.VISIBLE
                statusButton.text = statusButton.context.resources.getString(R.string.cj_pay_i_know)
                statusButton.visibility = View.VISIBLE
                statusButton.setDebouncedClickListener {
                    errorListener?.onMessage(statusButton.text.toString())
                }
            }
        }
        // Every drawn status ends with release() and a visible back view; the early returns above
        // skip both.
        release()
        backView.visibility = View.VISIBLE
    }

    private fun refreshTotalAmount() {
        val response = tradeQueryBean
        if (response != null && totalValue != null && totalValueLayout != null) {
            // Only a positive amount is formatted and shown. Zero or less hides the amount row,
            // and a null response leaves the row as it was.
            if (response.data.trade_info.amount > 0) {
                totalValue.text = ScreenUtils.formatAmount(response.data.trade_info.amount)
                totalValueLayout.visibility = View.VISIBLE
            } else {
                totalValueLayout.visibility = View.GONE
            }
        }
    }


    private fun showResultView(iconId: Int, bgId: Int, text: String, isAnimated: Boolean, isLastStatus: Boolean) {
        // The icon and background are set before the context check, so a null context would fail
        // here rather than being skipped.
        statusIcon.setImageResource(iconId)
        statusIconLayout.setBackgroundColor(context.resources.getColor(bgId))
        if (context != null) {
            statusView.text = text
            statusButton.text = context.resources.getString(R.string.cj_pay_i_know)
            statusButton.setDebouncedClickListener {
                errorListener?.onMessage(statusButton.text.toString())
            }
            // isLastStatus alone decides whether the button and its shadow are visible; the label
            // and click handler are set either way.
            if (isLastStatus) {
                statusButton.visibility = View.VISIBLE
                statusButtonShadow.visibility = View.VISIBLE
            } else {
                statusButton.visibility = View.GONE
                statusButtonShadow.visibility = View.GONE
            }
        }
    }

    private fun setConfirmButtonEnabled(enabled: Boolean) {
        if (statusButton == null) return
        statusButton.isEnabled = enabled
        // The typeface goes to the amount unit, not the button, and it is left unchanged if the
        // font cannot be loaded.
        val dinMediumTypeface = FontUtils.getDinBoldTypeface(context)
        if (dinMediumTypeface != null) {
            totalUnit.typeface = dinMediumTypeface
        }
        // The button text colour follows the enabled flag, one colour when enabled and another
        // when disabled.
        statusButton.setTextColor(if (enabled) Color.parseColor("#2a90d7") else Color.parseColor("#999999"))
    }

    private fun refreshTitle() {
        // A non-empty title from the outer authorize event takes priority over the default result
        // title string.
        val title: CharSequence? = if (!TextUtils.isEmpty(CashDeskHolder.outerAuthorizeEvent?.title)) {
            CashDeskHolder.outerAuthorizeEvent?.title
        } else {
            context.resources.getString(R.string.cj_pay_integrated_payment_result)
        }
        middleTitle.text = title
    }
}
