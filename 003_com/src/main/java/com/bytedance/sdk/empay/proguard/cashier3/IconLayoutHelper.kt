/*
 * Lays out one payment-method row: it sizes and spaces the icon, and chooses the text, width,
 * truncation and visibility of the title and subtitle views. A view holder calls these stateless
 * functions in turn while it binds the row. The icon and recommend-text helpers hand their work to
 * ViewStyleUtils. setTitleAndRecommend returns whether the title stands without a recommend text,
 * and the caller uses that flag to build the remainder text it passes to setSubTitle. Layout
 * params are changed in place on the existing objects, so the new sizes and margins take effect at
 * the next layout pass.
 */
package com.bytedance.sdk.empay.proguard.cashier3

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashier.ViewStyleUtils
import com.alralin.empay.R

/**
 * Holds no state, and every function is in the companion, so callers use IconLayoutHelper.setX
 * without an instance.
 */
class IconLayoutHelper {
    companion object {
        /**
         * Gives the frame, icon and mask the same square size in pixels. A zero or negative size
         * leaves all three untouched. Each view must already carry layout params, because they are
         * written without a null check.
         */
        fun setIconSize(iconLayout: ViewGroup, iconView: View, iconMaskView: View, iconSize: Int) {
            if (iconSize <= 0) {
                return
            }
            val iconLayoutParams = iconLayout.layoutParams
            iconLayoutParams.height = iconSize
            iconLayoutParams.width = iconSize
            iconView.layoutParams.let {
                it.height = iconSize
                it.width = iconSize
            }
            iconMaskView.layoutParams.let {
                it.height = iconSize
                it.width = iconSize
            }

        }

        /**
         * The cast needs the icon layout to sit in a RelativeLayout, or it throws.
         */
        fun setIconMargins(context: Context, paymentMethodInfo: PaymentMethodInfo, iconLayout: ViewGroup) {
            val iconParams = iconLayout.layoutParams as RelativeLayout.LayoutParams
            // A two-line row gets 18dp above and below, and any other row gets 16dp on all sides.
            // A two-line row has a title or mark and also a subtitle or subtitle icon. Example:
            // title "Card" with empty sub_title and sub_title_icon gives 16dp all round.
            if ((!TextUtils.isEmpty(paymentMethodInfo.title) || !TextUtils.isEmpty(paymentMethodInfo.mark))
                && (!TextUtils.isEmpty(paymentMethodInfo.sub_title) || !TextUtils.isEmpty(paymentMethodInfo.sub_title_icon))
            ) {
                iconParams.setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 18f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 18f)
                )
            }else{
                iconParams.setMargins(
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f),
                    ScreenUtils.dp2px(context, 16f)
                )
            }
        }

        /**
         * ViewStyleUtils.bindIcon decides how the URL loads and how hideMask affects the mask.
         */
        fun setIconImage(iconView: ImageView, iconMaskView: ImageView, imageUrl: String?, hideMask: Boolean) {
            ViewStyleUtils.Companion.bindIcon(iconView, iconMaskView, imageUrl, hideMask)
        }

        /**
         * Same as setIconImage but goes through loadIcon, which takes the URL first and a grey
         * flag instead of hideMask.
         */
        fun setIconImageWithMask(
            imageUrl: String?,
            imageView: ImageView,
            maskView: ImageView,
            isGrey: Boolean
        ) {
            ViewStyleUtils.Companion.loadIcon(imageUrl, imageView, maskView, isGrey)
        }

        /**
         * Returns true only when the title is non-empty and recommendIcon is empty. An empty title
         * hides the title view and returns false. maxMarginPx is passed through dp2px, so it is
         * used as a dp value.
         */
        fun setTitleAndRecommend(
            context: Context,
            titleView: TextView,
            recommendView: TextView,
            title: String?,
            recommendIcon: String?,
            maxMarginPx: Float,
            isTitleMiddleEllipsize: Boolean
        ): Boolean {
            var isOnlyTitle = false
            if (!TextUtils.isEmpty(title)) {
                var realWidth = 0
                isOnlyTitle = TextUtils.isEmpty(recommendIcon)
                // The tag width is measured with recommendView's paint, so it follows that view's
                // current text size and typeface.
                if (!TextUtils.isEmpty(recommendIcon)) {
                    //计算按钮的宽度
                    var recommendTextWidth = recommendView.paint.measureText(recommendIcon).toInt()
                    // Caps the tag at 120dp, then adds an 8dp gap. Example at 1dp = 3px on a
                    // 1080px screen: a 420px tag is capped to 360, so realWidth is 384. With
                    // maxMarginPx 120 (360px), the title max width is 1080 - 384 - 360 = 336px.
                    if (recommendTextWidth > ScreenUtils.dp2px(context, 120f)) {
                        recommendTextWidth = ScreenUtils.dp2px(context, 120f)
                    }
                    realWidth = recommendTextWidth + ScreenUtils.dp2px(context, 8f)
                }
                var maxWidth = ScreenUtils.screenWidth(context) - realWidth - ScreenUtils.dp2px(context, maxMarginPx)
                titleView.text = title
                titleView.visibility = View.VISIBLE
                titleView.maxWidth = maxWidth
                // Middle truncation keeps both ends of a long title visible, while END cuts only
                // the tail.
                if (isTitleMiddleEllipsize) {
                    titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
                } else {
                    titleView.ellipsize = TextUtils.TruncateAt.END
                }
                titleView.isSingleLine = true
            } else {
                titleView.visibility = View.GONE
            }
            return isOnlyTitle
        }

        fun setRecommendText(context: Context, recommendView: TextView, recommendText: String?) {
            ViewStyleUtils.Companion.bindText(context, recommendView, recommendText)
        }

        /**
         * @return 两个副标题都隐藏时返回 true
         */
        fun setSubTitle(
            context: Context,
            subTitleView: TextView,
            subTitleIconView: TextView,
            subTitleIcon: String?,
            subTitle: String?,
            maxSubTitleWidth: Int,
            isInstallmentBlocked: Boolean,
            titleRemaining: String?
        ): Boolean {
            // Shows at most one subtitle source, checked in this order: blocked-card message,
            // titleRemaining, subTitleIcon, subTitle. The first that applies wins and returns
            // false. Example: not blocked, titleRemaining "1234" and subTitleIcon "Discount" gives
            // "1234" in subTitleView, with the icon view hidden.
            if (isInstallmentBlocked) {
                subTitleIconView.visibility = View.GONE
                subTitleView.visibility = View.VISIBLE
                subTitleView.maxWidth = maxSubTitleWidth
                subTitleView.ellipsize = TextUtils.TruncateAt.END
                subTitleView.isSingleLine = true
                subTitleView.text =
                    context.resources.getString(R.string.cj_pay_card_insufficient)
                return false
            }
            // Because this check comes before both subtitles, a non-empty remainder suppresses
            // sub_title and sub_title_icon.
            if (!TextUtils.isEmpty(titleRemaining)) {
                subTitleIconView.visibility = View.GONE
                subTitleView.visibility = View.VISIBLE
                subTitleView.maxWidth = maxSubTitleWidth
                subTitleView.ellipsize = TextUtils.TruncateAt.END
                subTitleView.isSingleLine = true
                subTitleView.text = titleRemaining
                return false
            }

            // The icon-style text uses middle truncation and hides the plain subtitle view.
            if (!TextUtils.isEmpty(subTitleIcon)) {

                subTitleView.visibility = View.GONE

                subTitleIconView.visibility = View.VISIBLE
                subTitleIconView.maxWidth = maxSubTitleWidth
                subTitleIconView.ellipsize = TextUtils.TruncateAt.MIDDLE
                subTitleIconView.isSingleLine = true
                subTitleIconView.text = subTitleIcon
                return false
            }
            if (!TextUtils.isEmpty(subTitle)) {

                subTitleIconView.visibility = View.GONE
                subTitleView.visibility = View.VISIBLE
                subTitleView.maxWidth = maxSubTitleWidth
                subTitleView.ellipsize = TextUtils.TruncateAt.END
                subTitleView.isSingleLine = true
                subTitleView.text = subTitle
                return false
            }
            // Reached only when all four sources are blocked-free and empty, so both views are
            // hidden and true is returned.
            subTitleView.visibility = View.GONE
            subTitleIconView.visibility = View.GONE
            return true
        }

    }
}
