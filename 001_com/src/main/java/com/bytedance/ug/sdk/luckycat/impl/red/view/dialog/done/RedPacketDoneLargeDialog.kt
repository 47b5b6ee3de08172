/*
 * Shows the finished red packet state in a larger layout that is inflated once, at construction.
 * The caller gets the view through the shared interface and calls bind to fill in the title, unit
 * and amount and to start the animation. The close and open controls are looked up again each time
 * they are read.
 */
package com.bytedance.ug.sdk.luckycat.impl.red.view.dialog.done

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.model.DoneInfo

class RedPacketDoneLargeDialog @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), RedPacketDoneView {

    init {
        LayoutInflater.from(context).inflate(R.layout.alralin_luckycat_dialog_red_packet_done_view_large, this)
    }

    override val view: View
        get() = this

    override fun bind(model: DoneInfo) {
        val title = findViewById<TextView>(R.id.dialog_redpacket_done_title)
        title?.text = model.title()

        val moneyUnit = findViewById<TextView>(R.id.alralin_dialog_redpacket_money_unit)
        // If the model gives an empty unit, a fixed unit string is shown instead, so the label is
        // never blank.
        moneyUnit?.text = if (model.moneyUnit().isEmpty()) "元" else model.moneyUnit()

        val money = findViewById<TextView>(R.id.alralin_dialog_redpacket_done_money_text)
        // The amount is shown as its plain toString() form, while the normal variant passes it
        // through MoneyFormatter.
        money?.text = model.displayAmount().toString()

        val lottie = findViewById<LottieAnimationView>(R.id.alralin_dialog_redpacket_click_lottie)
        // The animation starts again each time bind runs.
        lottie?.playAnimation()
    }

    override val closeView: CountDownView
        get() = findViewById(R.id.alralin_dialog_redpacket_close)

    override val openView: View
        get() = findViewById<ImageView>(R.id.alralin_dialog_redpacket_open)


    /**
     * Does nothing, so a refresh call made through the interface leaves this variant unchanged.
     */
    override fun refresh() {
    }
}
