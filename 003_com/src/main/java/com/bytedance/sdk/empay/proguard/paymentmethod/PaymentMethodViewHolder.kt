/*
 * Renders one payment-method row of a cashier list from a PaymentMethodInfo and routes its taps to
 * the selection listener supplied by the base class. bind fills two areas in turn: a merge header
 * driven by the tt_ fields, then the main row driven by title, mark, sub_title, icon_url and
 * card_no. It then decides the voucher label, the discount banner, the guide section, the arrow
 * margins and the bottom divider. Availability comes from isPaymentAvailable, which treats a
 * blocked card number as unavailable before asking isCardAvailable; the result sets tag styles,
 * text colours and the divider. State shared with other code is global:
 * CashDeskHolder.checkoutResponseBean supplies the theme colour and promotion banner, and
 * SingleTypeAdapter flags choose between spinners and content.
 */
package com.bytedance.sdk.empay.proguard.paymentmethod

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.android.ttcjpaysdk.base.theme.widget.CJPayCircleCheckBox
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.cashier.ViewStyleUtils
import com.bytedance.sdk.empay.proguard.animation.DebounceClickListener
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.cashier3.IconLayoutHelper
import com.bytedance.sdk.empay.proguard.cashier3.PaymentMethods
import com.bytedance.sdk.empay.proguard.cashier3.VoucherJsonBuilder
import com.bytedance.sdk.empay.proguard.payment.adapter.SingleTypeAdapter
import com.alralin.empay.R

/**
 * 收银台支付方式 ViewHolder (Kotlin 实现)
 * 负责支付方式列表项的渲染和交互处理
 */
open class PaymentMethodViewHolder(itemView: View) : BasePaymentMethodViewHolder(itemView) {

    /**
     * Read once from itemView and used on every bind for dp conversion, screen width and colour
     * resources.
     */
    private val context: Context = itemView.context

    // 图标相关视图
    private val iconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_icon_layout)
    /**
     * In bind, icon and its mask always receive the same tag: icon_url when an image is loaded and
     * null otherwise.
     */
    private val icon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_icon)
    private val iconUnableMask: ImageView  = itemView.findViewById(R.id.cj_pay_payment_method_icon_unable_mask)

    // 内容区域
    private val contentLayout: LinearLayout = itemView.findViewById(R.id.cj_pay_payment_method_content_layout)
    /**
     * Its setTitleAndRecommend result becomes hasTitle, which later picks subtitle colours and
     * gates the bankName split; bindLabelWithFallback also measures it.
     */
    private val title: TextView= itemView.findViewById(R.id.cj_pay_payment_method_title)
    /**
     * First receives mark through setRecommendText; bindLabelWithFallback may later overwrite it
     * with the vouchers label.
     */
    private val recommendIcon: TextView  = itemView.findViewById(R.id.cj_pay_payment_method_recommend_icon)
    private val subTitle: TextView  = itemView.findViewById(R.id.cj_pay_payment_method_sub_title)
    /**
     * Written by setSubTitle, then possibly overwritten with the vouchers label by bindLabelInfo,
     * which runs afterwards.
     */
    private val subTitleIcon: TextView= itemView.findViewById(R.id.cj_pay_payment_method_sub_title_icon)

    // 右侧状态
    private val arrow: ImageView= itemView.findViewById(R.id.cj_pay_payment_method_arrow)
    /**
     * Shown in place of the arrow while SingleTypeAdapter.isPaymentLoading() is true; both views
     * receive the same margins at the end of bind.
     */
    private val loading: ProgressBar= itemView.findViewById(R.id.cj_pay_payment_method_loading)
    /**
     * Stays enabled whether or not the method is available; see bindCheckedState.
     */
    private val checkBox: CJPayCircleCheckBox = itemView.findViewById(R.id.cj_pay_payment_method_checkbox)

    // 底部分割线
    private val bottomDivider: View  = itemView.findViewById(R.id.cj_pay_bottom_divider)

    // Merge 相关视图(tt_ 字段)
    private val mergeIconLayout: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_layout)
    /**
     * The merge header is filled only from the tt_ fields, with a fixed 24dp icon size.
     */
    private val mergeIcon: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon)
    private val mergeIconUnableMask: ImageView = itemView.findViewById(R.id.cj_pay_payment_method_merge_icon_unable_mask)

    // 引导区域
    private val guideSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_guide_section)

    // 中间分割线
    private val middleDivider: View = itemView.findViewById(R.id.cj_pay_middle_divider)

    // 详情区域
    private val detailSection: FrameLayout = itemView.findViewById(R.id.cj_pay_payment_detail_section)
    /**
     * The merge title colour is set to black_34 on every bind, independent of getDefaultColor and
     * availability.
     */
    private val mergeTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_title)
    private val mergeRecommendIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_recommend_icon)
    private val mergeSubTitle: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title)
    private val mergeSubTitleIcon: TextView = itemView.findViewById(R.id.cj_pay_payment_method_merge_sub_title_icon)


    /**
     * Holds the Boolean returned by setSubTitle for the current bind: true selects 11dp top and
     * bottom margins for arrow and loading, false selects 16dp.
     */
    private var compactLayout: Boolean = false
    /**
     * Views of the card discount banner; bindDiscountMore decides their visibility, text and click
     * target.
     */
    private val discountMoreLayout: ViewGroup = itemView.findViewById(R.id.cj_pay_discount_more_layout)
    private val discountMoreArrow: View = itemView.findViewById(R.id.cj_pay_icon_discount_more_arrow)
    private val discountMoreText: TextView = itemView.findViewById(R.id.cj_pay_discount_more_tv)
    private val discountMoreButton: TextView = itemView.findViewById(R.id.cj_pay_discount_more_btn)
    private val discountMoreLoading: ProgressBar = itemView.findViewById(R.id.cj_pay_discount_more_loading)


    /**
     * Order matters: hasTitle from the title step feeds bindCheckedState and the bankName split,
     * bindLabelInfo must follow setRecommendText and setSubTitle so its label text wins, and
     * updateBottomDivider needs the Boolean returned by bindDiscountMore.
     */
    override fun bind(paymentMethodInfo: PaymentMethodInfo) {
        super.bind(paymentMethodInfo)

        // 处理 Merge 图标
        IconLayoutHelper.setIconSize(
            mergeIconLayout, mergeIcon,
            mergeIconUnableMask, ScreenUtils.dp2px(context, 24f)
        )
        // The last argument is true here, while the main icon goes through setIconImageWithMask
        // with the availability result.
        IconLayoutHelper.setIconImage(mergeIcon, mergeIconUnableMask, paymentMethodInfo.tt_icon_url, true)

        // 处理 Merge 标题和推荐文案
        IconLayoutHelper.setTitleAndRecommend(
            context, mergeTitle, mergeRecommendIcon,
            paymentMethodInfo.tt_title, paymentMethodInfo.tt_mark, 120f, false
        )
        ViewStyleUtils.applyTagStyle(mergeRecommendIcon, context, isPaymentAvailable(paymentMethodInfo), 5)
        IconLayoutHelper.setRecommendText(context, mergeRecommendIcon, paymentMethodInfo.tt_mark)

        // 处理 Merge 子标题
        val mergeSubTitleMaxWidth = ScreenUtils.getScreenWidth(context) -
                ScreenUtils.dp2px(context, 96f)
        // Width budget is screen width minus 96dp; a 1080px screen at density 3 gives 1080 - 288 =
        // 792px. No blocked flag or bank name is passed for the merge header.
        IconLayoutHelper.setSubTitle(
            context, mergeSubTitle, mergeSubTitleIcon,
            paymentMethodInfo.tt_sub_title_icon, paymentMethodInfo.tt_sub_title,
            mergeSubTitleMaxWidth, false, null
        )
        ViewStyleUtils.applyTagStyle(mergeSubTitleIcon, context, isPaymentAvailable(paymentMethodInfo), 5)

        // 调整 merge icon 的 margin
        if (!TextUtils.isEmpty(paymentMethodInfo.tt_title) || !TextUtils.isEmpty(paymentMethodInfo.tt_mark)) {
            // Only a row with a title or mark and also a subtitle or subtitle icon gets 18dp top
            // and bottom; each other combination, including all four fields empty, ends with 16dp
            // on every side.
            if (!TextUtils.isEmpty(paymentMethodInfo.tt_sub_title) || !TextUtils.isEmpty(paymentMethodInfo.tt_sub_title_icon)) {
                // 有标题和子标题时
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 18f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 18f)
                )
            } else {
                // 有标题但没有子标题时
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f)
                )
            }
        } else if (TextUtils.isEmpty(paymentMethodInfo.tt_title) && TextUtils.isEmpty(paymentMethodInfo.tt_mark)) {
            // 没有标题和推荐文案时
            if (TextUtils.isEmpty(paymentMethodInfo.tt_sub_title) && TextUtils.isEmpty(paymentMethodInfo.tt_sub_title_icon)) {
                // 没有子标题时
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f)
                )
            } else {
                // 有子标题时
                (mergeIconLayout.layoutParams as FrameLayout.LayoutParams).setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f)
                )
            }
        }

        // 处理内部图标
        IconLayoutHelper.setIconSize(iconLayout, icon, iconUnableMask, ScreenUtils.dp2px(context, 24f))

        // Three icon cases: addcard shows a built-in drawable with a visible iconLayout and 30dp
        // left padding, a non-empty icon_url loads the image but keeps iconLayout hidden, and
        // otherwise the image is cleared. Each branch sets the padding, so a reused row never
        // keeps another row's value.
        if ("addcard" == paymentMethodInfo.paymentType) {
            // 添加银行卡:显示新增图标
            icon.tag = null
            iconUnableMask.tag = null
            icon.setImageResource(R.drawable.cj_pay_icon_add_new_style)
            iconUnableMask.visibility = View.GONE
            iconLayout.visibility = View.VISIBLE
            // 调整 paddingLeft
            contentLayout.setPadding(ScreenUtils.dp2px(context, 30f), 0, 0, 0)
        } else if (!TextUtils.isEmpty(paymentMethodInfo.icon_url)) {
            // 其他支付方式:加载图标，隐藏内部图标区域
            icon.tag = paymentMethodInfo.icon_url
            iconUnableMask.tag = paymentMethodInfo.icon_url
            // The mask is driven by the availability result, so a blocked or unavailable card gets
            // the disabled look.
            IconLayoutHelper.setIconImageWithMask(paymentMethodInfo.icon_url, icon, iconUnableMask, isPaymentAvailable(paymentMethodInfo))
            // 恢复默认 paddingLeft
            iconLayout.visibility = View.GONE
            contentLayout.setPadding(0, 0, 0, 0)
        } else {
            // 没有 icon_url:隐藏内部图标
            icon.tag = null
            iconUnableMask.tag = null
            // Clears any bitmap left from a previously bound item before hiding the area.
            icon.setImageBitmap(null)
            iconUnableMask.visibility = View.GONE
            iconLayout.visibility = View.GONE
            // 恢复默认 paddingLeft
            contentLayout.setPadding(0, 0, 0, 0)
        }
        // 处理标题
        val hasTitle = IconLayoutHelper.setTitleAndRecommend(context, title, recommendIcon,
            paymentMethodInfo.title, paymentMethodInfo.mark,
            if ("addcard" == paymentMethodInfo.paymentType) 130f else 120f,
            "quickpay" == paymentMethodInfo.paymentType)

        // 设置推荐文案
        IconLayoutHelper.setRecommendText(context, recommendIcon, paymentMethodInfo.mark)

        // 设置复选框
        checkBox.setWithCircleWhenUnchecked(true)
        // Reflects the model's isChecked only; taps do not toggle it here but go to the select
        // listener.
        checkBox.setChecked(paymentMethodInfo.isChecked)

        // 设置 Merge 标题颜色
        mergeTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_black_34))

        // 绑定选中状态(颜色、点击事件)
        bindCheckedState(paymentMethodInfo, hasTitle)

        // 显示加载状态或箭头
        if (SingleTypeAdapter.isPaymentLoading()) {
            // The flag is global, so every row bound while it is set shows the spinner rather than
            // the arrow.
            arrow.visibility = View.GONE
            loading.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.VISIBLE
            loading.visibility = View.GONE
        }

        // 设置子标题
        val subTitleIconContent = paymentMethodInfo.sub_title_icon
        val subTitleContent = paymentMethodInfo.sub_title

        // addcard rows reserve 26dp more than other rows; at density 3 on a 1080px screen that is
        // 1080 - 366 = 714px against 792px.
        val subTitleMaxWidth = if ("addcard" == paymentMethodInfo.paymentType) {
            ScreenUtils.getScreenWidth(context) -
                    ScreenUtils.dp2px(context, 122f)
        } else {
            ScreenUtils.getScreenWidth(context) -
                    ScreenUtils.dp2px(context, 96f)
        }

        // Passed to setSubTitle and computed again inside isPaymentAvailable from the same
        // card_no.
        val cardNoBlocked = isCardNoBlocked(paymentMethodInfo.card_no)
        // 取标题中括号内的文案
        val bankName = if (hasTitle) {
            // Splits the title on full-width and ASCII parentheses and keeps the second piece:
            // "X（Y）" splits to "X", "Y" plus a trailing empty string that dropLastWhile removes,
            // giving "Y"; a title without brackets yields one piece, so getOrNull returns null.
            Regex("[\uff08|\uff09|(|)]").split(paymentMethodInfo.title, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrNull(1)
        } else {
            null
        }

        // Overwritten on every bind, so the margin choice below always reflects the current item.
        compactLayout = IconLayoutHelper.setSubTitle(
            context, subTitle, subTitleIcon, subTitleIconContent,
            subTitleContent, subTitleMaxWidth, cardNoBlocked, bankName
        )
        // Runs after setSubTitle so the vouchers label can replace the subtitle-area text it
        // wrote.
        bindLabelInfo(paymentMethodInfo)

        // True only when the discount banner is shown; the divider is hidden in that case.
        val bindDiscountMoreSuccess = bindDiscountMore(paymentMethodInfo)

        // 设置点击事件 - 只在实际可点击区域设置
        detailSection.setOnClickListener(createGuideClickListener(paymentMethodInfo))

        // 箭头图标单独点击区域
        arrow.setOnClickListener(createGuideClickListener(paymentMethodInfo))

        // 设置引导区域:仅当支付方式为"addcard"且引导区域被隐藏时不显示
        if ("addcard" == paymentMethodInfo.paymentType) {
            // The guide section is hidden only for addcard rows whose is_hide_merge_guide_section
            // is true; every other row shows it.
            if (paymentMethodInfo.is_hide_merge_guide_section) {
                // 隐藏引导区域
                guideSection.visibility = View.GONE
            } else {
                // 显示引导区域
                guideSection.visibility = View.VISIBLE
            }
        } else {
            guideSection.visibility = View.VISIBLE
        }

        // 最后调整一下 layout margin
        if (!compactLayout) {
            // 不是紧凑布局时，调整 arrow 和 loading 的 margin
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 16f)
            )
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 16f)
            )
        } else {
            // 紧凑布局时，调整为小 margin
            (arrow.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                ScreenUtils.dp2px(context, 11f),
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 11f)
            )
            (loading.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                ScreenUtils.dp2px(context, 11f),
                ScreenUtils.dp2px(context, 16f),
                ScreenUtils.dp2px(context, 11f)
            )
        }

        // 根据更多折扣的显示结果更新底部分割线
        updateBottomDivider(paymentMethodInfo, bindDiscountMoreSuccess)
    }

    /**
     * 绑定分割线
     */
    private fun updateBottomDivider(paymentMethodInfo: PaymentMethodInfo?, isNeedShowRecommend: Boolean) {
        // Hidden for an unavailable method or when the discount banner is shown. With a null item
        // and no banner the divider shows, although bind always passes a non-null item.
        if ((paymentMethodInfo != null && !isPaymentAvailable(paymentMethodInfo)) || isNeedShowRecommend) {
            bottomDivider.visibility = View.GONE
        } else {
            bottomDivider.visibility = View.VISIBLE
        }

    }

    /**
     * 绑定选中状态
     */
    private fun bindCheckedState(paymentMethodInfo: PaymentMethodInfo, hasTitle: Boolean) {
        // Computed once here and reused for both tag styles and the colour branch.
        val isPaymentAvailable = isPaymentAvailable(paymentMethodInfo)

        // 设置推荐文案样式
        ViewStyleUtils.applyTagStyle(recommendIcon, context, isPaymentAvailable, 5)

        // 设置副标题样式
        ViewStyleUtils.applyTagStyle(subTitleIcon, context, isPaymentAvailable, 5)

        // Both branches enable the checkbox and attach the same item-click listener to row and
        // checkbox; only the title and subtitle colours differ.
        if (isPaymentAvailable) {
            // 可用支付方式:设置正常颜色
            val defaultDarkColor = "#999999"
            // getDefaultColor is open, so a subclass changes the title colour of available rows
            // and, when hasTitle is true, their subtitle colour.
            val defaultColor = getDefaultColor()
            title.setTextColor(defaultColor)
            // Color.parseColor throws on a malformed theme colour string. The catch then applies
            // the same fallback as the else branch: the default colour for a title shown without a
            // mark, #999999 otherwise.
            try {
                // The theme colour is read from the global checkout response on each bind; the
                // second access repeats the chain guarded by the null check above.
                if (CashDeskHolder.checkoutResponseBean != null && !TextUtils.isEmpty(CashDeskHolder.checkoutResponseBean!!.data.cashdesk_show_conf.theme.pay_type_msg_color)) {
                    // The theme pay_type_msg_color is used unless the title is shown without a mark;
                    // such a row always gets the default colour for its subtitle.
                    subTitle.setTextColor(if (hasTitle) defaultColor else Color.parseColor(CashDeskHolder.checkoutResponseBean!!.data.cashdesk_show_conf.theme.pay_type_msg_color))
                } else {
                    // Without a theme colour, a row with hasTitle true uses the default colour;
                    // one with hasTitle false gets #999999.
                    val secondaryColor = if (hasTitle) defaultColor else Color.parseColor(defaultDarkColor)
                    subTitle.setTextColor(secondaryColor)
                }
            } catch (ignored: Exception) {
                val secondaryColor = if (hasTitle) defaultColor else Color.parseColor(defaultDarkColor)
                subTitle.setTextColor(secondaryColor)
            }

            // 复选框始终可点击
            checkBox.isEnabled = true
            // 点击事件
            itemView.setOnClickListener(createItemClickListener(paymentMethodInfo))
            checkBox.setOnClickListener(createItemClickListener(paymentMethodInfo))
        } else {
            // 禁用支付方式:设置灰色
            title.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))
            // Unavailable rows get gray_202 for both lines, regardless of the theme colour.
            subTitle.setTextColor(context.resources.getColor(R.color.cj_pay_color_gray_202))

            // 复选框始终可点击(即使支付方式禁用也允许点击)
            checkBox.isEnabled = true
            // 点击事件（始终允许）
            itemView.setOnClickListener(createItemClickListener(paymentMethodInfo))
            // Unavailable rows stay tappable; the listener receives the item and decides what a
            // tap on a disabled method does.
            checkBox.setOnClickListener(createItemClickListener(paymentMethodInfo))
        }
    }

    /**
     * 绑定标签信息（楼层 label + 溢价导购标签）
     */
    private fun bindLabelInfo(paymentMethodInfo: PaymentMethodInfo?) {
        // A null item or an empty vouchers_label leaves the label views exactly as
        // setRecommendText and setSubTitle left them.
        if (paymentMethodInfo == null) {
            return
        }

        val hasVouchersLabel = !TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label)

        // 如果没有溢价导购，直接返回
        if (!hasVouchersLabel) {
            return
        }

        // With a mark, recommendIcon already shows it, so the label goes to subTitleIcon; only the
        // text changes and its visibility stays as set earlier in bind.
        if (!TextUtils.isEmpty(paymentMethodInfo.mark)) {
            // 有mark时，溢价导购显示在副标题右侧（subTitleIcon）
            subTitleIcon.text = paymentMethodInfo.voucher_info.vouchers_label
        } else {
            // 无mark时，先显示在标题右侧，如果放不下则显示在副标题右侧
            bindLabelWithFallback(title, recommendIcon, subTitle, subTitleIcon,
                paymentMethodInfo.voucher_info.vouchers_label)
        }
    }

    /**
     * 绑定标签文案,如果放不下则显示在副标题位置
     */
    private fun bindLabelWithFallback(
        title: TextView,
        recommendIcon: TextView,
        subTitle: TextView,
        subTitleIcon: TextView,
        labelText: String
    ) {
        // 预先测量,看是否能放下
        title.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // 复用recommendIcon的TextPaint来测量溢价文案的宽度
        var width = recommendIcon.paint.measureText(labelText)

        // Label width uses recommendIcon's paint and is truncated to Int. Room is screen width
        // minus 160dp minus the title's unconstrained width: a 1080px screen at density 3 with a
        // 300px title leaves 1080 - 480 - 300 = 300px, so a 320px label moves to the subtitle
        // slot.
        if (width.toInt() > ScreenUtils.getScreenWidth(context) -
                ScreenUtils.dp2px(context, 160f) -
                title.measuredWidth) {
            // 文案放不下,显示在副标题位置(subTitleIcon)
            subTitle.visibility = View.GONE
            // In this case the subtitle text is hidden and the label takes its place in
            // subTitleIcon.
            subTitleIcon.visibility = View.VISIBLE
            subTitleIcon.text = labelText
        } else {
            // 文案能放下,显示在标题右侧(recommendIcon)
            subTitleIcon.visibility = View.GONE
            // Here subTitleIcon is hidden and the label replaces any mark text in recommendIcon.
            recommendIcon.visibility = View.VISIBLE
            recommendIcon.text = labelText
        }
    }

    /**
     * 绑定更多折扣信息
     */
    private fun bindDiscountMore(paymentMethodInfo: PaymentMethodInfo?): Boolean {
        // Returns false without touching the banner views when either input is null.
        if (CashDeskHolder.checkoutResponseBean == null || paymentMethodInfo == null) {
            return false
        }

        // The banner text comes from the global checkout response, not from this item.
        val paymentInfo = VoucherJsonBuilder.getQuickPayPromotionInfo(CashDeskHolder.checkoutResponseBean)

        // 判断是否需要显示更多折扣
        val isNeedShowMoreDiscount = TextUtils.isEmpty(paymentMethodInfo.voucher_info.vouchers_label) &&
                !TextUtils.isEmpty(paymentInfo.card_banner) &&
                !TextUtils.isEmpty(paymentInfo.card_banner_button_label)

        // The banner and the vouchers label are exclusive: the banner shows only when the item has
        // no vouchers label and both card_banner and card_banner_button_label are non-empty.
        if (isNeedShowMoreDiscount) {
            // 显示卡优惠标签
            discountMoreLayout.visibility = View.VISIBLE
            discountMoreArrow.visibility = View.VISIBLE
            discountMoreText.text = paymentInfo.card_banner
            discountMoreButton.text = paymentInfo.card_banner_button_label

            // 设置点击事件
            discountMoreLayout.setOnClickListener(createDiscountClickListener(paymentMethodInfo))
        } else {
            // 隐藏卡优惠标签
            discountMoreLayout.visibility = View.GONE
            discountMoreArrow.visibility = View.GONE
            discountMoreLayout.setOnClickListener(null)
        }

        // 更新加载状态
        if (SingleTypeAdapter.isDiscountLoading()) {
            // While the discount flag is set, the button text is cleared so only the spinner
            // shows; this runs even when the banner is hidden.
            discountMoreLoading.visibility = View.VISIBLE
            discountMoreButton.text = ""
        } else {
            discountMoreLoading.visibility = View.GONE
            // Restores the button label that the loading state may have cleared on an earlier
            // bind.
            discountMoreButton.text = paymentInfo.card_banner_button_label
        }

        // Feeds updateBottomDivider through bind.
        return isNeedShowMoreDiscount
    }

    /**
     * 创建 item 的点击事件监听器
     */
    private fun createItemClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        // Each bind creates a new listener capturing the current item, so a reused row reports the
        // item it now shows.
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                val listener = getSelectListener()
                // With no select listener set, the tap is dropped silently.
                if (listener != null) {
                    listener.onItemClick(paymentMethodInfo)
                }
            }
        }
    }

    /**
     * 创建折扣点击事件监听器
     */
    private fun createDiscountClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        // Attached only to the discount banner; it reports the item through onItemRemoved.
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                val listener = getSelectListener()
                if (listener != null) {
                    listener.onItemRemoved(paymentMethodInfo)
                }
            }
        }
    }

    /**
     * 创建引导区域的点击事件监听器(使用防抖)
     */
    private fun createGuideClickListener(paymentMethodInfo: PaymentMethodInfo): View.OnClickListener {
        // DebounceClickListener invokes doClick; detailSection and the arrow both use this path
        // and report onItemSelected rather than onItemClick.
        return object : DebounceClickListener() {
            override fun doClick(v: View?) {
                val listener = getSelectListener()
                if (listener != null) {
                    listener.onItemSelected(paymentMethodInfo)
                }
            }
        }
    }

    /**
     * 判断支付方式是否可用
     * @return true 支付方式可用, false 支付方式不可用（已禁用）
     */
    private fun isPaymentAvailable(paymentMethodInfo: PaymentMethodInfo): Boolean {
        // A blocked card number short-circuits to unavailable before isCardAvailable is consulted.
        return if (isCardNoBlocked(paymentMethodInfo.card_no)) {
            false
        } else {
            paymentMethodInfo.isCardAvailable()
        }
    }

    /**
     * 判断卡号是否被block
     */
    private fun isCardNoBlocked(cardNo: String?): Boolean {
        // All blocked-card checks in this class go through this single PaymentMethods call.
        return PaymentMethods.isCardNoBlocked(cardNo)
    }

    /**
     * 获取默认字体颜色
     */
    open fun getDefaultColor(): Int {
        // Used for available rows' titles and, when hasTitle is true, their subtitles; a subclass
        // may override it.
        return context.resources.getColor(R.color.cj_pay_color_black_34)
    }
}
