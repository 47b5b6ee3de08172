/*
 * Shows the result screen of a cashier payment: a loading panel gives way to a status panel with
 * an icon, a colored icon background, a message, an optional amount, detail text and an
 * acknowledge button. Each lifecycle or presenter callback maps to a status code passed to
 * showStatus. showStatus is the one path that hides the loading panel, fills the status views and
 * then calls release and reveals the back button. Data comes from the base class (tradeQueryBean,
 * presenter, errorListener, context) and from CashDeskHolder (the title text and the checkout
 * remaining time). Button clicks are forwarded to errorListener as messages.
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
import com.bytedance.sdk.empay.proguard.animation.ViewUtil
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.FontUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R

/**
 * The views are looked up once at construction, so contentView must contain every id below; a
 * missing id makes construction throw, because each property is non-null.
 */
open class PayResultPage(contentView: View, private val layoutId: Int) :
    CounterBasePage(contentView, layoutId) {

    private val rootLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_payment_complete_root_view)
    private val backButton: ImageView = contentView.findViewById(R.id.cj_pay_back_view)
    private val titleView: TextView = contentView.findViewById(R.id.cj_pay_middle_title)
    private val statusLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_status_layout)
    private val statusIconLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_status_icon_layout)
    private val statusIcon: ImageView = contentView.findViewById(R.id.cj_pay_status_icon)
    private val statusText: TextView = contentView.findViewById(R.id.cj_pay_status_view)
    private val statusButton: CJPayCustomButton = contentView.findViewById(R.id.cj_pay_status_button)
    private val statusButtonShadow: TextView = contentView.findViewById(R.id.cj_pay_status_button_shadow)
    private val loadingOuterLayout: FrameLayout = contentView.findViewById(R.id.cj_pay_loading_outer_layout)
    private val loadingLayout: LinearLayout = contentView.findViewById(R.id.cj_pay_loading_layout)
    private val totalUnitView: TextView = contentView.findViewById(R.id.cj_pay_total_unit)
    private val totalValueView: TextView = contentView.findViewById(R.id.cj_pay_total_value)
    private val detailInfoView: TextView = contentView.findViewById(R.id.cj_pay_detail_info)

    /**
     * Sets the starting state: the root is hidden, the loading panel is shown, and the amount and
     * status text are sized at 17sp.
     */
    override fun initView() {
        rootLayout.visibility = View.GONE
        backButton.setImageResource(R.drawable.cj_pay_icon_titlebar_left_close_noise_reduction)
        ViewUtil.applyFont(titleView)

        statusButton.isEnabled = true
        // Besides enabling the button, this applies the number font to the amount views and makes
        // the button visible.
        updateButtonState(true)
        showLoadingLayout()

        totalUnitView.textSize = 17f
        totalValueView.textSize = 17f
        statusText.textSize = 17f

        // dp2px converts to pixels for the current screen density, giving the button a fixed size
        // of 231 by 44 dp on any device.
        val params = statusButton.layoutParams
        params.width = ScreenUtils.dp2px(context, 231f)
        params.height = ScreenUtils.dp2px(context, 44f)
        statusButton.layoutParams = params

        statusButton.setBackgroundDrawable(context.resources.getDrawable(R.drawable.cj_pay_bg_round_corner_btn))
        statusButton.setTextColor(context.resources.getColor(R.color.cj_pay_color_cashdesk_text_black))
        detailInfoView.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_light))
    }

    override fun initData() {
        updateTitle()
    }

    override fun initListeners() {
        // A back click does not close the screen here; it only sends a fixed message to
        // errorListener, which decides what happens.
        backButton.setDebouncedClickListener {
            errorListener?.onMessage("\u8fd4\u56de")
        }
    }

    override fun onResume() {
        // Status 5 is the only code that gets past the tradeQueryBean null check in showStatus, so
        // this works even before any query result exists.
        showStatus(5, showDetail = false, showButton = false)
    }

    override fun onPause() {
        // When presenter is null, neither branch has any effect: the comparison is false and the
        // safe call is skipped.
        if (presenter?.isFinished() == true) {
            showStatus(2, showDetail = false, showButton = true)
        } else {
            presenter?.scheduleNext()
        }
    }

    override fun showLoading() {
        showStatus(4, showDetail = false, showButton = false)
    }

    override fun onDestroy() {
        showStatus(1, showDetail = false, showButton = false)

        // The delay in seconds comes from the checkout response and is -1 when there is none; for
        // example, remain_time_s of 3 gives a 3000 ms delay below.
        val delay = if (CashDeskHolder.checkoutResponseBean != null) {
            CashDeskHolder.checkoutResponseBean!!.data.cashdesk_show_conf.remain_time_s.toInt()
        } else -1

        // Three cases: a positive delay schedules an automatic back press, zero presses back at
        // once, and a negative value leaves the screen open. Both paths assume context is an
        // Activity.
        if (delay > 0) {
            scheduleAutoBack((delay * 1000).toLong())
        } else if (delay == 0 && context != null) {
            (context as Activity).onBackPressed()
        }
    }

    override fun hideLoading() {
        // Status 3 is shown here with both the detail and the button enabled.
        showStatus(3, showDetail = true, showButton = true)
    }

    /**
     * showError, refreshPage and setLoading have empty bodies, so calls to them change nothing on
     * this page.
     */
    override fun showError() {
    }

    override fun refreshPage() {
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun showMessage(errorCode: String) {
        // The code GW400008 ends the flow: it releases the page, records result code 108 and
        // notifies the payment result without showing any status. Every other code behaves like
        // onPause.
        if ("GW400008" == errorCode) {
            release()
            CJPayEventManager.getInstance().setResultCode(108)
            CJPayEventManager.getInstance().notifyPayResult()
        } else {
            if (presenter?.isFinished() == true) {
                showStatus(2, showDetail = false, showButton = true)
            } else {
                presenter?.scheduleNext()
            }
        }
    }

    open fun updateTitle() {
        // TextUtils.isEmpty treats null as empty, so a missing baseConfig or titleText falls back
        // to the default title string.
        val title: CharSequence? = if (!TextUtils.isEmpty(CashDeskHolder.baseConfig?.titleText)) {
            CashDeskHolder.baseConfig?.titleText
        } else {
            context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_payment_result)
        }
        titleView.text = title
    }

    private fun showLoadingLayout() {
        loadingOuterLayout.visibility = View.VISIBLE
        loadingLayout.visibility = View.VISIBLE
        // The 100 dp top padding places the loading indicator below the title area.
        loadingOuterLayout.setPadding(0, ScreenUtils.dp2px(context, 100f), 0, 0)
    }

    /**
     * Status: 1 succeeded, 2 processing, 3 timeout, 4 failed, 5 network timeout.
     */
    private fun showStatus(status: Int, showDetail: Boolean, showButton: Boolean) {
        // Statuses 1 to 4 read tradeQueryBean, so they are skipped until it exists. Without a
        // context nothing is drawn either.
        if ((tradeQueryBean == null && status != 5) || context == null) {
            return
        }

        // Any code that passes the guard, including an unknown one that reaches the else branch,
        // still hides loading, shows the status layout and calls release.
        loadingOuterLayout.visibility = View.GONE
        statusLayout.visibility = View.VISIBLE

        when (status) {
            1 -> {
                val statusStr = context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_succeed)
                showStatusView(R.drawable.cj_pay_icon_pay_succeed, R.color.cj_pay_color_pay_result_green, statusStr, showDetail, showButton)

                // When the promotion setting is on, the icon shows an animated drawable. The cast
                // assumes that resource is an AnimationDrawable, and the green background stays as
                // set by showStatusView.
                if (CJPaySettingsManager.getInstance().brandPromotion.show_new_loading) {
                    statusIcon.setImageResource(R.drawable.cj_pay_gif_result_success_loading_animal)
                    (statusIcon.drawable as AnimationDrawable).start()
                } else {
                    statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_succeed)
                    statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_pay_result_green))
                }

                // A positive amount is formatted and shown with its unit; zero or a negative
                // amount hides both. This branch never calls updateDetailInfo, so the detail view
                // keeps whatever state it had.
                if (tradeQueryBean!!.data.trade_info.amount > 0L) {
                    totalValueView.text = ScreenUtils.formatAmount(tradeQueryBean!!.data.trade_info.amount)
                    totalValueView.visibility = View.VISIBLE
                    totalUnitView.visibility = View.VISIBLE
                } else {
                    totalValueView.visibility = View.GONE
                    totalUnitView.visibility = View.GONE
                }
            }
            // Statuses 2, 3 and 4 differ only in icon and string. All use red, and
            // updateDetailInfo then hides the amount.
            2 -> {
                val statusStr = context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_processing)
                showStatusView(R.drawable.cj_pay_icon_pay_processing, R.color.cj_pay_color_pay_result_red, statusStr, showDetail, showButton)
                updateDetailInfo()
            }
            3 -> {
                val statusStr = context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_timeout)
                showStatusView(R.drawable.cj_pay_icon_pay_timeout, R.color.cj_pay_color_pay_result_red, statusStr, showDetail, showButton)
                updateDetailInfo()
            }
            4 -> {
                val statusStr = context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_failed)
                showStatusView(R.drawable.cj_pay_icon_pay_failed, R.color.cj_pay_color_pay_result_red, statusStr, showDetail, showButton)
                updateDetailInfo()
            }
            5 -> {
                // Status 5 fills the views directly rather than through showStatusView, so the
                // button and its shadow are always shown, whatever showButton is.
                statusIcon.setImageResource(R.drawable.cj_pay_icon_pay_timeout)
                statusIconLayout.setBackgroundColor(context.resources.getColor(R.color.cj_pay_color_pay_result_red))
                statusText.text = context.resources.getString(com.alralin.empay.R.string.cj_pay_integrated_network_timeout)
                statusButtonShadow.visibility = View.VISIBLE
                statusButton.text = statusButton.context.resources.getString(com.alralin.empay.R.string.cj_pay_i_know)
                statusButton.visibility = View.VISIBLE
                statusButton.setDebouncedClickListener {
                    errorListener?.onMessage(statusButton.text.toString())
                }
                updateDetailInfo()
            }
            else -> {}
        }

        // release runs after every displayed status, and the back button becomes visible only at
        // this point.
        release()
        backButton.visibility = View.VISIBLE
    }

    /**
     * Hides the amount and shows the trade status description in gray when it is non-empty. If
     * tradeQueryBean is null, as it can be for status 5, the detail view's visibility is left
     * unchanged.
     */
    private fun updateDetailInfo() {
        totalValueView.visibility = View.GONE
        totalUnitView.visibility = View.GONE

        if (detailInfoView != null && tradeQueryBean != null) {
            if (!TextUtils.isEmpty(tradeQueryBean!!.data.trade_info.trade_status_desc_msg)) {
                detailInfoView.text = tradeQueryBean!!.data.trade_info.trade_status_desc_msg
                detailInfoView.setTextColor(detailInfoView.context.resources.getColor(R.color.cj_pay_color_gray_153))
                detailInfoView.visibility = View.VISIBLE
            } else {
                detailInfoView.visibility = View.GONE
            }
        }

        // The cast requires the detail view's parent to be a LinearLayout; the margins are set to
        // 8 dp above and 4 dp below.
        val layoutParams = detailInfoView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.dp2px(context, 8f)
        layoutParams.bottomMargin = ScreenUtils.dp2px(context, 4f)
    }

    /**
     * The icon and background are set before the context check, so they change even when the
     * method returns early. Because the method is open, a subclass can restyle every status except
     * 5.
     */
    open fun showStatusView(drawableRes: Int, colorRes: Int, defaultStatusStr: String, showDetail: Boolean, showButton: Boolean) {
        statusIcon.setImageResource(drawableRes)
        statusIconLayout.setBackgroundColor(context.resources.getColor(colorRes))

        if (context == null) {
            return
        }

        statusText.text = defaultStatusStr
        statusButton.text = context.resources.getString(com.alralin.empay.R.string.cj_pay_i_know)
        // Each call registers a new debounced listener, replacing the previous one. The click
        // sends the button's current text to errorListener.
        statusButton.setDebouncedClickListener {
            errorListener?.onMessage(statusButton.text.toString())
        }

        if (showButton) {
            statusButton.visibility = View.VISIBLE
            statusButtonShadow.visibility = View.VISIBLE
        } else {
            statusButton.visibility = View.GONE
            statusButtonShadow.visibility = View.GONE
        }
    }

    private fun updateButtonState(enabled: Boolean) {
        if (statusButton == null) {
            return
        }

        // The not-null assertion only affects the static type here, since both views are non-null
        // properties.
        for (view in listOf(totalUnitView, totalValueView)) {
            FontUtils.applyNumberFont(context, view!!)
        }

        statusButton.isEnabled = enabled
        statusButton.visibility = View.VISIBLE
    }

    /**
     * The back press is posted on rootLayout and runs after delayMs. The runnable checks again
     * that the Activity is not finishing, because the user may have left the screen during the
     * wait.
     */
    private fun scheduleAutoBack(delayMs: Long) {
        rootLayout.postDelayed({
            if (context != null && !(context as Activity).isFinishing) {
                (context as Activity).onBackPressed()
            }
        }, delayMs)
    }
}
