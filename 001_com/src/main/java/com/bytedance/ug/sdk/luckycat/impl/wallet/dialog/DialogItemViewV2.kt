/*
 * Shows a second style of withdrawal tile that switches between a selected and an unselected look.
 * Each look sets the notice text colour, the outer and inner background drawables and the
 * visibility of a selection frame. setData fills the notice and amount text and then always resets
 * to unselected. To show a selected tile, call setSelectedStyle after setData.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alralin.nounsdk.noun_lite.R

class DialogItemViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs) {

    private var title = ""

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.alralin_wallet_witdraw_itemview_v2, null, false))
    }

    fun setData(title: String, subTitle: String) {
        this.title = title

        // Safe calls skip either text field if the inflated layout does not contain it.
        findViewById<TextView>(R.id.tv_notice)?.apply {
            text = title
        }

        findViewById<TextView>(R.id.tv_amount)?.apply {
            text = subTitle
        }

        // Every setData returns the tile to unselected, which undoes an earlier setSelectedStyle.
        setUnselectedStyle()

        // Asks for a new layout pass, since the new text may change the tile's size.
        requestLayout()
    }

    /**
     * Red notice text, the unselected outer and inner drawables, and fl_select hidden with
     * INVISIBLE so its space is kept.
     */
    fun setUnselectedStyle() {
        findViewById<TextView>(R.id.tv_notice).apply {
            setTextColor(Color.parseColor("#FF274D"))
        }
        findViewById<FrameLayout>(R.id.root).apply {
            // Each call loads a fresh drawable from resources instead of tinting the current one.
            background = context.getDrawable(R.drawable.alralin_wallet_withdraw_item_bg_v2_unselected)
        }
        findViewById<RelativeLayout>(R.id.rl_title).apply {
            background = context.getDrawable(R.drawable.alralin_wallet_withdraw_item_inner_bg_v2_unselect)
        }
        findViewById<FrameLayout>(R.id.fl_select).apply {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Mirrors setUnselectedStyle: white text, the selected drawables, and fl_select shown.
     */
    fun setSelectedStyle() {
        findViewById<TextView>(R.id.tv_notice).apply {
            setTextColor(Color.WHITE)
        }
        findViewById<FrameLayout>(R.id.root).apply {
            background = context.getDrawable(R.drawable.alralin_wallet_withdraw_item_bg_v2)
        }
        findViewById<RelativeLayout>(R.id.rl_title).apply {
            background = context.getDrawable(R.drawable.alralin_wallet_withdraw_item_inner_bg_v2)
        }
        findViewById<FrameLayout>(R.id.fl_select).apply {
            visibility = View.VISIBLE
        }
    }

}
