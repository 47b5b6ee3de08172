/*
 * Fills one payment-method row from a PaymentMethodInfo: icon, title with its recommend badge,
 * subtitle, text colors, checkbox, arrow and loading spinner. bind runs the steps in a fixed
 * order. Icon and text come first. Then updateState picks colors and click handling from
 * isSelectable, updateArrowAndCheckbox picks arrow or checkbox by paymentType, and updateLoading
 * reads the arrow visibility that step left. Taps go through createClickListener to the base
 * class's select listener, except on withholding-signed rows. bindIcon and the three color getters
 * are open so subclasses can replace them.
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
 * 支付方式选择列表项
 */
open class PaymentMethodViewHolder3(itemView: View) : BasePaymentMethodViewHolder(itemView) {

    private val context: Context = itemView.context

    /**
     * Each view lookup runs once, in the constructor; because the properties are non-null, a
     * layout lacking one of these ids fails when the holder is built.
     */
    private val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)

    private val icon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)

    private val unableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)

    private val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)

    private val title: TextView = itemView.findViewById(R.id.cj_pay_payment_method_title)

    private val recommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)

    private val subTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)

    private val subTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)

    private val arrow: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_arrow)

    private val loading: ProgressBar = itemView.findViewById(R.id.cj_pay_payment_method_loading)

    private val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)

    private val bottomDivider: View = itemView.findViewById(R.id.cj_pay_bottom_divider)


    /**
     * Every visibility, color, margin and listener is set outright on each call, in both branches,
     * so nothing from an earlier bind survives into this one.
     */
    override fun bind(info: PaymentMethodInfo) {
        super.bind(info)
        IconLayoutHelper.setIconSize(iconLayout, icon, unableMask, ScreenUtils.dp2px(context, 24f))
        bindIcon(info)

        // 标题和副标题都有内容时，图标上下边距为18dp，否则为16dp
        if ((!TextUtils.isEmpty(info.title) || !TextUtils.isEmpty(info.mark))
            && (!TextUtils.isEmpty(info.sub_title) || !TextUtils.isEmpty(info.sub_title_icon))
        ) {
            // The cast requires the icon's parent to be a RelativeLayout. Example: title "银行卡"
            // with a non-empty sub_title gets 18dp top and bottom; the same title with no subtitle
            // or subtitle icon gets 16dp.
            val layoutParams = iconLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(ScreenUtils.dp2px(context, 16f), ScreenUtils.dp2px(context, 18f), ScreenUtils.dp2px(context, 16f), ScreenUtils.dp2px(context, 18f))
        } else {
            val layoutParams = iconLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(ScreenUtils.dp2px(context, 16f), ScreenUtils.dp2px(context, 16f), ScreenUtils.dp2px(context, 16f), ScreenUtils.dp2px(context, 16f))
        }

        // The returned flag gates the bracket extraction below and makes updateState keep the
        // subtitle in the title's black.
        val hasSpecialEndIcon = IconLayoutHelper.setTitleAndRecommend(context, title, recommendIcon, info.title, info.mark, 120F, "quickpay" == info.paymentType)
        IconLayoutHelper.setRecommendText(context, recommendIcon, info.mark)

        // Example: a title like "卡(1234)" splits on full-width or ASCII brackets into ["卡",
        // "1234"], so index 1 is the bracketed text. A title without a bracket gives null.
        var cardEndThreeNo: String? = null
        // Example: a title "(1234)" splits into ["", "1234"], so index 1 is still the bracketed
        // text.
        if (hasSpecialEndIcon) {
            // 取标题中括号内的文字
            cardEndThreeNo = info.title.split(Regex("[\uff08|\uff09|(|)]")).dropLastWhile { it.isEmpty() }.toTypedArray().getOrNull(1)
        }

        // The subtitle width limit is the screen width less 108dp. For example, if 108dp converts
        // to 324px on a 1080px-wide screen, the limit is 756px.
        IconLayoutHelper.setSubTitle(context, subTitle, subTitleIcon, info.sub_title_icon, info.sub_title, ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 108F), isCardNoValid(info.card_no), cardEndThreeNo)

        updateState(info, hasSpecialEndIcon)
        updateArrowAndCheckbox(info)
        bottomDivider.visibility = View.VISIBLE

        // This must run after updateArrowAndCheckbox, because it only swaps arrow and spinner when
        // the arrow was left visible. Otherwise the loading view is hidden.
        updateLoading(info.isLoading)
        // Runs last so that, for a withholding-signed row, the signed text and badge style replace
        // what setRecommendText set earlier; clicks on such a row are ignored in
        // createClickListener.
        if (info.is_sign_withholding) {
            IconLayoutHelper.setRecommendText(context, recommendIcon, context.resources.getString(R.string.cj_pay_counter_outer_pay_signed))
            ViewStyleUtils.applyBadgeStyle(recommendIcon, context, "#7E161823", "#7E161823", "#00000000", 2F)
            checkBox.setAlways()
        }
    }

    /**
     * Passes the row's selectable state along with the mask view, so the icon and its unable mask
     * are set together.
     */
    open fun bindIcon(info: PaymentMethodInfo) {
        IconLayoutHelper.setIconImage(icon, unableMask, info.icon_url, isSelectable(info))
    }

    /**
     * Colors, checkbox state and click handling all follow one isSelectable result, so a row is
     * either fully interactive or fully inert.
     */
    private fun updateState(info: PaymentMethodInfo, isSpecialEndTitle: Boolean) {
        val selectable = isSelectable(info)
        ViewStyleUtils.applyTagStyle(recommendIcon, context, selectable, 5)
        ViewStyleUtils.applyTagStyle(subTitleIcon, context, selectable, 5)
        if (selectable) {
            val gray153Color: Int = getGray153Color()
            val blackColor: Int = getBlackColor()
            title.setTextColor(blackColor)
            try {
                // The try also catches Color.parseColor rejecting a malformed theme string, such
                // as "abc". Then the subtitle falls back to gray153, unless the special-end flag
                // asks for black.
                if (CashDeskHolder.instance != null && !TextUtils.isEmpty(CashDeskHolder.instance.data.cashdesk_show_conf.theme.pay_type_msg_color)) {
                    // A title shown without a recommend mark always keeps its subtitle in the
                    // title's black, whatever the theme color.
                    subTitle.setTextColor(
                        if (isSpecialEndTitle) blackColor else Color.parseColor(CashDeskHolder.instance.data.cashdesk_show_conf.theme.pay_type_msg_color)
                    )
                } else {
                    subTitle.setTextColor(if (isSpecialEndTitle) blackColor else gray153Color)
                }
            } catch (e: Exception) {
                subTitle.setTextColor(if (isSpecialEndTitle) blackColor else gray153Color)
            }

            // Row and checkbox get listeners built from the same info, so a tap on either reports
            // the same item.
            checkBox.isEnabled = true
            itemView.setOnClickListener(createClickListener(info))
            checkBox.setOnClickListener(createClickListener(info))
            checkBox.setWithCircleWhenUnchecked(true)
            checkBox.isChecked = info.isChecked
        } else {
            // Disabled rows drop their listeners and are forced unchecked, whatever info.isChecked
            // says.
            val gray202Color: Int = getGray202Color()
            title.setTextColor(gray202Color)
            subTitle.setTextColor(gray202Color)

            checkBox.isEnabled = false
            itemView.setOnClickListener(null)
            checkBox.setOnClickListener(null)
            checkBox.setWithCircleWhenUnchecked(false)
            checkBox.isChecked = false
        }
    }

    open fun getBlackColor(): Int {
        return context.resources.getColor(R.color.cj_pay_color_black_34)
    }

    open fun getGray153Color(): Int {
        return context.resources.getColor(R.color.cj_pay_color_gray_153)
    }

    open fun getGray202Color(): Int {
        return context.resources.getColor(R.color.cj_pay_color_gray_202)
    }

    /**
     * Example: a quickpay card that is available but has a blocked card number hides both arrow
     * and checkbox. A qrcode row always shows the arrow, and unknown types show the checkbox.
     */
    private fun updateArrowAndCheckbox(info: PaymentMethodInfo) {
        if ("balance" == info.paymentType) {
            arrow.visibility = View.GONE
            if (info.isCardAvailable) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
        } else if ("quickpay" == info.paymentType) {
            if (info.isCardInactive) {
                arrow.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            } else {
                if (info.isCardAvailable && !isCardNoValid(info.card_no)) {
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.VISIBLE
                } else {
                    arrow.visibility = View.GONE
                    checkBox.visibility = View.GONE
                }
            }
        } else if ("qrcode" == info.paymentType) {
            arrow.visibility = View.VISIBLE
            checkBox.visibility = View.GONE
        } else {
            arrow.visibility = View.GONE
            checkBox.visibility = View.VISIBLE
        }

        // The 16dp left inset matches the icon's 16dp left margin set in bind.
        val layoutParams = bottomDivider.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(ScreenUtils.dp2px(context, 16f), 0, 0, 0)
    }

    /**
     * With the arrow showing, the spinner takes the arrow's place while loading, and the arrow
     * comes back when loading ends.
     */
    private fun updateLoading(isLoading: Boolean) {
        if (arrow.visibility == View.VISIBLE) {
            if (isLoading) {
                arrow.visibility = View.GONE
                loading.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.VISIBLE
                loading.visibility = View.GONE
            }
        } else {
            loading.visibility = View.GONE
        }
    }

    /**
     * The listener captures the info passed at bind time, so a click reports the item this row was
     * last bound with.
     */
    protected open fun createClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (paymentMethodInfo.is_sign_withholding) {
                    return
                }
                // If no select listener is set, the click does nothing.
                getSelectListener()?.onItemClick(paymentMethodInfo)
            }
        }
    }

    /**
     * Example: isCardAvailable false, isCardInactive true and a card number that isn't blocked
     * gives true. An available card whose number is blocked gives false.
     */
    protected fun isSelectable(info: PaymentMethodInfo): Boolean {
        var isAbleEnable = false
        val isUnableToPay = isCardNoValid(info.card_no) // 是否银行卡灰态
        if (info.isCardAvailable || info.isCardInactive) {
            isAbleEnable = true
        }

        return isAbleEnable && !isUnableToPay
    }

    /**
     * Returns true when the factory reports this card number blocked; callers treat true as the
     * row being unable to pay.
     */
    private fun isCardNoValid(card_no: String?): Boolean {
        return PaymentMethods.factory.isCardNoBlocked(card_no)
    }
}
