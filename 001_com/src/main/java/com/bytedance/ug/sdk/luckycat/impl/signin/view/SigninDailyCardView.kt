/*
 * A sign-in day card that inflates its own layout and shows a title, a reward amount, a claimable
 * state and a signed state. Each property setter writes straight to the child views on the UI
 * thread. Setting desc posts a Runnable to the description layout, so the amount is sized against
 * that layout's width at the time the Runnable runs. The signed and canSigned setters depend on
 * each other, and reset clears both.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.content.Context
import android.support.annotation.UiThread
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.signin.DayReward

class SigninDailyCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs) {
    private val contentView: ViewGroup
    private val descLayout: ViewGroup
    private val titleView: TextView
    private val descView: TextView
    private val iconView: ImageView

    /**
     * 签到卡片的标题
     */
    @set:UiThread
    var title: String? = null
        set(value) {
            // A null title is still stored, but the TextView keeps whatever text it showed before.
            if (value != null)
                titleView.text = value
            field = value
        }

    /**
     * 签到卡片的奖币数量（文案）
     */
    @set:UiThread
    var desc: DayReward? = null
        set(value) {
            if (value != null) {
                // Only these reward types change the text; any other type is stored but leaves
                // descView as it was.
                when (value.rewardType) {
                    "cash", "rmb", "gold" -> {
                        // Posting runs the sizing later rather than during the set, and each set
                        // posts another updater.
                        descLayout.post(AmountTextUpdater(value, this))
                    }
                }
            }
            field = value
        }

    /**
     * 签到卡片是否可以签到
     */
    @set:UiThread
    var canSigned: Boolean = false
        set(value) {
            // This reads signed as it is stored now. While the signed setter runs, signed still
            // holds its old value.
            contentView.isSelected = value && !signed
            // Otherwise the text falls back to the title property, so a null title clears the
            // text.
            titleView.text = (if (value && !signed) "可领取" else title)
            field = value
        }

    /**
     * 签到卡片是否已经签到
     */
    @set:UiThread
    var signed: Boolean = false
        set(value) {
            if (value) {
                // Clearing canSigned unselects the content and puts the title back.
                canSigned = false
                contentView.alpha = 0.5F
                iconView.visibility = View.VISIBLE
            } else {
                contentView.alpha = 1.0F
                iconView.visibility = View.GONE
            }
            field = value
        }

    private class AmountTextUpdater(
        private val desc: DayReward,
        private val card: SigninDailyCardView
    ) : Runnable {
        override fun run() {
            var data = desc.rewardAmount
            val maxFontSize = UIUtils.sp2px(20.0F)
            // The space for the number is the layout width less 10dp. The rmb case takes away
            // another 12dp for the " 元" suffix.
            var maxOffsetX = card.descLayout.width - UIUtils.dip2Px(card.context, 10.0F)
            if (desc.rewardType == "rmb") {
                // amount is given in cents
                data /= 100
                maxOffsetX -= UIUtils.dip2Px(card.context, 12.0F)
            }
            // shrink the number's font size so that it fits into the description area
            val fontSize = TextLayoutHelper.calculateFitFontSize(
                UIUtils.sp2px(20.0F),
                data.toString(),
                maxOffsetX.toInt(),
                UIUtils.sp2px(12.0F)
            )
            card.descView.apply {
                val content = SpannableString("${data}${card.getUnitSuffix(desc.rewardType)}")
                // A non-positive fitted size falls back to 20sp. The span covers only the digits
                // and is given in pixels, since dip is false.
                card.applySizeSpan(content, if(fontSize > 0) fontSize else maxFontSize, false, 0, data.toString().length)
                if(desc.rewardType == "rmb")
                    // The unit suffix is drawn at a fixed 10dp.
                    card.applySizeSpan(content, 10, true, data.toString().length, content.length)
                text = content
            }
        }
    }

    init {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.alralin_luckycat_card_signin_daily, this, false) as ViewGroup
        descLayout = contentView.findViewById(R.id.alralin_view_signin_daily_desc_layout)
        titleView = contentView.findViewById(R.id.alralin_view_signin_daily_title)
        descView = contentView.findViewById(R.id.alralin_item_signin_daily_desc)
        iconView = contentView.findViewById(R.id.alralin_view_signin_daily_icon)
        // The card's height is fixed at 58dp, whatever the layout declares.
        addView(
            contentView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2Px(context, 58.0F).toInt())
        )
        loadAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    @UiThread
    fun reset() {
        // This clears canSigned first, which unselects the card and restores the title. Clearing
        // signed then restores full alpha and hides the icon.
        canSigned = false
        signed = false
    }

    private fun loadAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.SigninDailyCardView,
                defStyleAttr,
                defStyleRes
            )
            try {
                // A missing attribute gives an empty title rather than null.
                title = ta.getString(R.styleable.SigninDailyCardView_card_title) ?: ""
            } finally {
                ta.recycle()
            }
        }
    }

    private fun applySizeSpan(runnable: SpannableString, size: Int, dip: Boolean, start: Int, end: Int) {
        runnable.setSpan(AbsoluteSizeSpan(size, dip), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Only rmb gets a unit suffix, and every other type gets none.
     */
    private fun getUnitSuffix(s: String): String {
        return when (s) {
            "rmb" -> " 元"
            else -> ""
        }
    }
}
