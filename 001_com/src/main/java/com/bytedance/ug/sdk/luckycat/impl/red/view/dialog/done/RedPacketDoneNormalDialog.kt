/*
 * Shows the finished red packet state in a compact layout. Titles and button labels are sized by
 * TextLayoutHelper to fit a fixed width with a minimum size, and fixed strings are used when no
 * size is found. bind stores the model and fills in the first state. refresh then reads the stored
 * model to switch the same views to a follow-up state, so bind must come first, or refresh returns
 * at once.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.money.MoneyFormatter
import com.alralin.nounsdk.proguard.redpacket.RedPacketType
import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.model.DoneInfoHelper
import com.alralin.nounsdk.proguard.text.TextLayoutHelper

class RedPacketDoneNormalDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), RedPacketDoneView {

    init {
        LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_dialog_red_packet_done_view_normal, this)
    }

    /**
     * Set by bind and read by refresh. While it is null, refresh does nothing.
     */
    private var model: DoneInfo? = null

    override val view: View
        get() = this

    override fun bind(model: DoneInfo) {
        this.model = model

        // title
        val title = TextLayoutHelper.assignTextSize(findViewById<TextView>(R.id.dialog_redpacket_done_title)?.textSize?.toInt() ?: 0, model.title(), UIUtils.dip2Px(context, 240f).toInt(), UIUtils.sp2px(12.0f))
            ?.let { if (it > 0) { it } else { null } }
        // A null or non-positive size means the title is not resized, and a fixed default title is
        // shown at the layout's own size. When the view is missing, its current size is passed in
        // as 0.
        if (null != title) {
            findViewById<TextView>(R.id.dialog_redpacket_done_title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.toFloat())
            findViewById<TextView>(R.id.dialog_redpacket_done_title)?.text = model.title()
        } else {
            findViewById<TextView>(R.id.dialog_redpacket_done_title)?.text = "恭喜！红包入账"
        }

        // money
        findViewById<TextView>(R.id.alralin_dialog_redpacket_done_money_text)?.text = MoneyFormatter.format(model.amount())

        // The button and the tip are changed only for cash-out models. Otherwise the layout's
        // default text stays.
        if (DoneInfoHelper.isCashOut(model)) {
            // btn
            val btnText = TextLayoutHelper.assignTextSize(findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.textSize?.toInt() ?: 0, model.cashOutButtonText(), UIUtils.dip2Px(context, 240f).toInt(), UIUtils.sp2px(12.0f))
                ?.let { if (it > 0) { it } else { null } }
            // The size is computed from cashOutButtonText, which is also the text shown.
            if (null != btnText) {
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnText.toFloat())
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.text = model.cashOutButtonText()
            } else {
                // When no usable size comes back, a fixed label is shown, not the model's text.
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.text = "立即提现"
            }

            // cash out tip
            if (model.type() == RedPacketType.watchVideoType()) {
                // The cash-out tip text is set only for the watch-video type. Other cash-out types
                // keep the layout's tag text.
                findViewById<TextView>(R.id.alralin_dialog_tag)?.text = resources?.getText(R.string.watching_video_take_cash_out) ?: ""
            }
        }
    }

    override val closeView: CountDownView
        get() = findViewById(R.id.alralin_dialog_redpacket_done_close)

    override val openView: View
        get() = findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)


    /**
     * The views are reset first: the tag and tip are hidden and a default label is chosen. After
     * that, the model's button and tag texts override these only when they are non-empty and a
     * positive size is found.
     */
    override fun refresh() {
        val model = this.model ?: return
        // hide tag and tip
        findViewById<TextView>(R.id.alralin_dialog_tag)?.visibility = View.GONE
        findViewById<TextView>(R.id.alralin_dialog_redpacket_done_tip)?.visibility = View.GONE
        // The default label depends on whether the model has a video reward.
        findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.text = if (DoneInfoHelper.hasVideoReward(model)) {
            "看视频再领最高666金币"
        } else {
            "好的"
        }

        // If buttonText is empty, or no positive size is found for it, the default label set just
        // above stays.
        if (model.buttonText().isNotEmpty()) {
            val btnText = TextLayoutHelper.assignTextSize(
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.textSize?.toInt() ?: 0,
                model.buttonText(),
                UIUtils.dip2Px(context, 240f).toInt(),
                UIUtils.sp2px(12.0f)
            )?.let { if (it > 0) it else null }
            if (null != btnText) {
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnText.toFloat())
                findViewById<TextView>(R.id.alralin_dialog_redpacket_done_btn)?.text = model.buttonText()
            }
        }
        // The tag fits a narrower box than the button: 100dp wide with an 8sp minimum. This tag
        // view is shown only when a positive size is found, and it is a different view from the
        // tag hidden above.
        if (model.tagText().isNotEmpty()) {
            val tagText = TextLayoutHelper.assignTextSize(
                findViewById<TextView>(R.id.alralin_tv_dialog_red_done_tag)?.textSize?.toInt() ?: 0,
                model.tagText(),
                UIUtils.dip2Px(context, 100f).toInt(),
                UIUtils.sp2px(8.0f)
            )?.let { if (it > 0) it else null }
            if (null != tagText) {
                findViewById<TextView>(R.id.alralin_tv_dialog_red_done_tag)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagText.toFloat())
                findViewById<TextView>(R.id.alralin_tv_dialog_red_done_tag)?.text = model.tagText()
                findViewById<TextView>(R.id.alralin_tv_dialog_red_done_tag)?.visibility = View.VISIBLE
            }
        }
    }
}
