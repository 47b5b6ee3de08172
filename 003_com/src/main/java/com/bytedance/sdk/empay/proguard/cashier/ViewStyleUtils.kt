/*
 * Styles TextView tags and binds balance-state labels and icons. applyTagStyle chooses between a
 * fixed red highlight and a translucent grey badge by isLuckymoneyPreferred. Both styles change
 * the view's existing GradientDrawable background in place and skip the drawable changes for any
 * other background type. bindText and bindIcon show or hide views depending on whether the input
 * is empty. bindIcon stores the URL in the tags of both image views, so that loadIcon's
 * asynchronous callbacks can ignore results meant for an earlier URL after a view is reused.
 */
package com.bytedance.sdk.empay.proguard.cashier

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.image.BitmapCallback
import com.bytedance.sdk.empay.proguard.image.CJPayImageLoaderHolder
import com.bytedance.sdk.empay.proguard.util.dpToPx
import com.alralin.empay.R

/**
 * 视图样式工具：徽章/高亮文字标签样式，以及余额状态文字、图标展示。
 */
class ViewStyleUtils {

    companion object {

        // ===== 徽章/标签样式 =====

        /**
         * 设置标签样式。
         *
         * @param isLuckymoneyPreferred true 采用高亮样式，false 采用置灰徽章样式
         * @param optionIndex 选项在列表中的索引（当前未使用）
         */
        fun applyTagStyle(
            view: TextView?,
            context: Context?,
            isLuckymoneyPreferred: Boolean,
            optionIndex: Int
        ) {
            // Preferred tags get the highlight style, which also resets padding, gravity and
            // height. The badge branch leaves the view's current size alone.
            if (isLuckymoneyPreferred) {
                applyHighlightStyle(view, context)
            } else {
                // The colors are #AARRGGBB strings whose shared alpha prefix makes text, stroke
                // and fill partly transparent, with a 2dp corner radius.
                applyBadgeStyle(
                    view, context,
                    "#57404040", "#57c8cad0", "#57c8cad0",
                    2f
                )
            }
        }

        /**
         * 设置徽章样式
         *
         * 样式：指定文字色与背景色 + 0.5dp 描边 + 指定圆角
         */
        fun applyBadgeStyle(
            view: TextView?,
            context: Context?,
            textColor: String,
            strokeColor: String,
            bgColor: String,
            cornerDp: Float
        ) {
            // A null view or context leaves the view untouched.
            if (view == null || context == null) return
            val background = view.background
            view.setTextColor(Color.parseColor(textColor))
            // The text color is set before this check, so a non-gradient background still gets the
            // new text color but no stroke, fill or radius.
            if (background !is GradientDrawable) return
            // The stroke is always 0.5dp converted to pixels; only its color comes from the
            // caller.
            background.setStroke(ScreenUtils.dpToPx(context, 0.5f), Color.parseColor(strokeColor))
            background.setColor(Color.parseColor(bgColor))
            background.cornerRadius = ScreenUtils.dpToPx(context, cornerDp).toFloat()
        }

        /**
         * 设置推荐态高亮标签样式
         *
         * 样式：白色底 + #80FE2C55 描边 + #FE2C55 文字 + 圆角 2dp
         * 左右 padding 固定 4dp，高度固定 16dp
         */
        private fun applyHighlightStyle(view: TextView?, context: Context?) {
            // Unlike applyBadgeStyle, only a null view returns early; context is passed to dpToPx
            // as given.
            if (view == null) return
            val radius = ScreenUtils.dpToPx(context, 2f).toFloat()
            val background = view.background
            // 标签样式：固定 4dp padding、固定 16dp 高度
            view.gravity = Gravity.CENTER_VERTICAL
            val hPadding = ScreenUtils.dpToPx(context, 4f)
            view.setPadding(hPadding, 0, hPadding, 0)
            // The height is written into the existing layoutParams object, so the view must
            // already have layout params.
            view.layoutParams.height = ScreenUtils.dpToPx(context, 16f)
            // Gravity, padding and height above apply whatever the background is; only the fill,
            // stroke and radius below need a GradientDrawable.
            if (background !is GradientDrawable) return

            background.setColor(Color.parseColor("#ffffff"))
            try {
                view.setTextColor(Color.parseColor("#FE2C55"))
                background.setStroke(
                    ScreenUtils.dpToPx(context, 0.5f),
                    Color.parseColor("#80FE2C55")
                )
                background.cornerRadius = radius
            } catch (e: Exception) {
                view.setTextColor(Color.parseColor("#FE2C55"))
                background.setStroke(
                    ScreenUtils.dpToPx(context, 0.5f),
                    Color.parseColor("#80FE2C55")
                )
                background.cornerRadius = radius
            }
        }

        // ===== 余额状态文字展示 =====

        fun bindText(context: Context?, view: TextView, label: String?) {
            // A null or empty label hides the view with GONE, which frees its space. Otherwise the
            // label shows on one line, capped at 120dp wide, with long text cut in the middle.
            if (!label.isNullOrEmpty()) {
                // This is the util-package dpToPx, which takes the value before the context, not
                // ScreenUtils.dpToPx.
                val maxPx = dpToPx(120f, context)
                view.maxWidth = maxPx
                view.ellipsize = TextUtils.TruncateAt.MIDDLE
                view.setSingleLine(true)
                view.visibility = View.VISIBLE
                view.text = label
            } else {
                view.visibility = View.GONE
            }
        }

        // ===== 余额状态图标展示 =====

        fun bindIcon(
            view: ImageView,
            maskView: ImageView,
            iconUrl: String?,
            isLuckymoneyPreferred: Boolean
        ) {
            // Both tags are set before loading starts, so a callback can compare its own URL
            // against each view's current tag.
            if (!iconUrl.isNullOrEmpty()) {
                view.tag = iconUrl
                maskView.tag = iconUrl
                loadIcon(iconUrl, view, maskView, isLuckymoneyPreferred)
            } else {
                // Clearing the tags makes any load still running for an earlier URL get ignored
                // when it returns; the view's own visibility is left as it was.
                view.tag = null
                maskView.tag = null
                view.setImageBitmap(null)
                maskView.visibility = View.GONE
            }
        }

        fun loadIcon(
            iconUrl: String?,
            view: ImageView,
            maskView: ImageView,
            isLuckymoneyPreferred: Boolean
        ) {
            // The view shows the placeholder drawable while the load runs.
            view.setImageBitmap(null)
            view.setImageResource(R.drawable.cj_pay_bg_payment_icon_unable)

            val callback = object : BitmapCallback {
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                    // A view rebound to another URL carries a different tag, so a stale bitmap is
                    // dropped. For example: load A, then bindIcon with B; A's callback then finds
                    // tag B and does nothing.
                    if (iconUrl == view.tag) {
                        view.setImageBitmap(bitmap)
                        view.visibility = View.VISIBLE
                        // 仅在成功回调中才处理遮罩显隐：
                        // - luckymoneyPreferred=true  → 推荐高亮态，GONE
                        // - luckymoneyPreferred=false → 非推荐，VISIBLE（disabled）
                        if (iconUrl == maskView.tag) {
                            maskView.visibility =
                                if (isLuckymoneyPreferred) View.GONE else View.VISIBLE
                        }
                    }
                }

                override fun onBitmapFailed(bitmap: Bitmap?) {
                    // 失败时隐藏图标，不处理遮罩
                    if (iconUrl == view.tag) {
                        // GONE frees the icon's layout space, and the placeholder set in loadIcon
                        // is replaced too.
                        view.visibility = View.GONE
                        view.setImageBitmap(null)
                    }
                }
            }

            // A null iconUrl reaches the loader only when loadIcon is called directly, because
            // bindIcon never passes one.
            CJPayImageLoaderHolder.getImageLoader().load(iconUrl, callback)
        }
    }
}
