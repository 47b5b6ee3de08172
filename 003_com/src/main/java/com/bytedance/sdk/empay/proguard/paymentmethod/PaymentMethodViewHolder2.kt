/*
 * Binds one payment-method row from a PaymentMethodInfo. bind sizes the icon, loads it through the
 * overridable loadIcon, and sets the title, recommend text and derived subtitle through
 * IconLayoutHelper. It then applies the voucher label, checked state, colours, click listeners and
 * the arrow or checkbox. The order of these steps decides which write wins, since several steps
 * touch the same views. isAvailable combines card availability with the blocked-card check, and it
 * drives the mask, colours and listeners.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.cashier.ViewStyleUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier3.IconLayoutHelper
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.alralin.empay.R

/**
 * The views are looked up once at construction. A missing id makes the non-null property throw
 * right away.
 */
open class PaymentMethodViewHolder2(itemView: View) : BasePaymentMethodViewHolder(itemView) {
    private val context: Context = itemView.context

    private val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
    private val iconView: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)
    private val iconMaskView: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask) //禁用时显示mask
    private val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)
    private val titleView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_title)
    private val recommendView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)
    private val subTitleView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
    private val subTitleIconView: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)

    private val arrowView: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_arrow)
    private val loadingView: ProgressBar = itemView.findViewById(R.id.cj_pay_payment_method_loading)
    private val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)
    private val bottomDivider: View = itemView.findViewById(R.id.cj_pay_bottom_divider)

    protected fun getIconView(): ImageView {
        return iconView
    }

    protected fun getIconMaskView(): ImageView {
        return iconMaskView
    }

    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)

        IconLayoutHelper.setIconSize(iconLayout, iconView, iconMaskView, ScreenUtils.dp2px(context, 24f))
        loadIcon(info)
        IconLayoutHelper.setIconMargins(context, info, iconLayout)

        // isOnlyTitle is true when the title is present and the mark is empty.
        val isOnlyTitle = IconLayoutHelper.setTitleAndRecommend(
            context,
            titleView,
            recommendView,
            info.title,
            info.mark,
            maxMarginPx = 120f,
            isTitleMiddleEllipsize = info.paymentType == "quickpay"
        )
        IconLayoutHelper.setRecommendText(context, recommendView, info.mark)

        // The same blocked check is repeated in isAvailable and updateCheckState.
        val isInstallmentBlocked = PaymentMethods.factory.isCardNoBlocked(info.card_no)
        // Example at 1dp = 3px on a 1080px screen: 1080 - 288 = 792px.
        val maxSubTitleWidth = ScreenUtils.screenWidth(context) - ScreenUtils.dp2px(context, 96f)
        // When the title stands alone, the text after the first bracket becomes the subtitle.
        // Example: "Bank(1234)" splits into "Bank", "1234", "", and element 1, "1234", is used. A
        // title with no bracket gives one part, so getOrNull(1) is null. The character class also
        // splits on '|'.
        var subTitleRemaining = if(isOnlyTitle){
            val titleInfo = Regex("[（|）|(|)]").split(info.title,0)
            titleInfo.getOrNull(1)
        }else{
            null}
        IconLayoutHelper.setSubTitle(
            context,
            subTitleView,
            subTitleIconView,
            info.sub_title_icon,
            info.sub_title,
            maxSubTitleWidth,
            isInstallmentBlocked,
            subTitleRemaining
        )

        // This must follow setSubTitle. A non-empty voucher label hides subTitleView and replaces
        // the icon view's text with the label.
        updateVoucher(info)
        checkBox.setChecked(info.isChecked)
        // The spinner is hidden by default, and only the add-card block below may show it again.
        loadingView.visibility = View.GONE
        updateStyle(info, isOnlyTitle)
        updateCheckState(info)
        // This runs after updateCheckState, so for add-card rows it has the final say on arrow
        // versus spinner.
        if (info.paymentType == "addnormalcard" || info.paymentType == "addspecificcard") {
            if (info.isShowLoading) {
                arrowView.visibility = View.GONE
                loadingView.visibility = View.VISIBLE
            } else {
                arrowView.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
            }
        }
    }

    /**
     * Open so AddCardViewHolder can swap in a local drawable.
     */
    open fun loadIcon(info: PaymentMethodInfo) {
        IconLayoutHelper.Companion.setIconImage(iconView, iconMaskView, info.icon_url, isAvailable(info))
    }

    private fun updateVoucher(info: PaymentMethodInfo?) {
        if (info == null) {
            return
        }
        // An empty label hides only the icon view, and subTitleView stays as setSubTitle left it.
        if (TextUtils.isEmpty(info.voucher_info.vouchers_label)) {
            subTitleIconView.visibility = View.GONE
            return
        }
        subTitleView.visibility = View.GONE
        subTitleIconView.visibility = View.VISIBLE
        subTitleIconView.text = info.voucher_info.vouchers_label
    }

    private fun updateStyle(info: PaymentMethodInfo, isOnlyTitle: Boolean) {
        val isDisplay = isAvailable(info)
        ViewStyleUtils.applyTagStyle(recommendView, context, isDisplay, 5)
        ViewStyleUtils.applyTagStyle(subTitleIconView, context, isDisplay, 5)
        if (isDisplay) {
            val textColor ="#999999"
            val titleColor = context.resources.getColor(R.color.cj_pay_color_black_34)
            titleView.setTextColor(titleColor)

            try {
                // The subtitle colour comes from the shared checkout response's theme.
                // Color.parseColor throws on an unparsable string, and the catch then falls back
                // to #999999. When isOnlyTitle is true, the subtitle takes the title colour so the
                // bracket remainder reads as part of the title.
                if(CashDeskHolder.checkoutResponseBean != null && !TextUtils.isEmpty(CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.theme?.pay_type_msg_color)){
                    subTitleView.setTextColor(if(isOnlyTitle) titleColor else Color.parseColor(CashDeskHolder.checkoutResponseBean?.data?.cashdesk_show_conf?.theme?.pay_type_msg_color!!) )
                } else{
                    subTitleView.setTextColor(if(isOnlyTitle) titleColor else Color.parseColor(textColor))
                }
            } catch (e: Exception) {
                subTitleView.setTextColor(if(isOnlyTitle) titleColor else Color.parseColor(textColor))
            }
            checkBox.isEnabled = true
            // Listeners are attached only to available rows. The else branch clears them, so a
            // recycled row that turned unavailable stops reacting.
            itemView.setOnClickListener(createClickListener(info))
            checkBox.setOnClickListener(createClickListener(info))
        } else {
            titleView.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            subTitleView.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            checkBox.isEnabled = false
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener(null)
        }
    }

    private fun updateCheckState(paymentMethodInfo: PaymentMethodInfo) {
        // A quickpay row never shows the arrow, and shows the checkbox only when it is checked and
        // not blocked. Add-card rows show the arrow, and every other type shows the checkbox.
        if (paymentMethodInfo.paymentType == "quickpay") {
            if (paymentMethodInfo.isChecked && !PaymentMethods.factory.isCardNoBlocked(
                    paymentMethodInfo.card_no
                )
            ) {
                arrowView.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            } else {
                arrowView.visibility = View.GONE
                checkBox.visibility = View.GONE
            }
        } else if (paymentMethodInfo.paymentType == "addnormalcard" || paymentMethodInfo.paymentType == "addspecificcard") {
            arrowView.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
        } else {
            arrowView.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
        }
        // The cast needs the divider's parent to be a RelativeLayout.
        val marginParams = bottomDivider.layoutParams as RelativeLayout.LayoutParams
        marginParams.setMargins(ScreenUtils.dp2px(context, 16f), 0, 0, 0)
    }

    /**
     * Only quickpay (onItemClick) and addspecificcard (onItemSelected) react, and other types
     * ignore the click.
     */
    open fun createClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (paymentMethodInfo.paymentType == "quickpay") {
                    getPaymentListener()?.onItemClick(paymentMethodInfo)
                } else if (paymentMethodInfo.paymentType == "addspecificcard") {
                    getPaymentListener()?.onItemSelected(paymentMethodInfo)
                }


            }
        }
    }

    /**
     * 卡可用且卡号未被限制时返回 true
     */
    protected fun isAvailable(paymentMethodInfo: PaymentMethodInfo): Boolean {
        // A blocked card number makes the row unavailable even when isCardAvailable is true.
        val isInstallmentBlocked = PaymentMethods.factory.isCardNoBlocked(paymentMethodInfo.card_no)
        return paymentMethodInfo.isCardAvailable() && !isInstallmentBlocked
    }

}
