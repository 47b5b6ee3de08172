/*
 * Shows one withdrawal-amount tile. It inflates its layout into itself once, when the view is
 * built. bind fills the title, amount and optional tag, sizes the inner container, resets the
 * background to green and applies the covered state. The covered flag stored by bind turns
 * showNormalState and setErrorBackground into no-ops, so bind has to run first for a covered tile
 * to keep its look. Those two methods switch the root shape's fill between green and red.
 */
package com.bytedance.ug.sdk.luckycat.impl.wallet.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R

class DialogItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs) {

    private var title = ""

    /**
     * Set only by bind. While it is true, neither background method changes the tile.
     */
    private var covered = false

    init {
        // No parent is passed, so the layout root's own size attributes are dropped and addView
        // gives it FrameLayout's default params.
        addView(LayoutInflater.from(context).inflate(R.layout.alralin_wallet_witdraw_itemview, null, false))
    }

    fun bind(title: String, subTitle: String, tips: String, showTag: Boolean, covered: Boolean) {
        this.title = title
        this.covered = covered

        findViewById<TextView>(R.id.tv_level).apply {
            text = title
        }

        findViewById<TextView>(R.id.tv_amount).apply {
            text = subTitle
        }
        // With a tag the container is 120dp wide, and without one it is 56dp; both are 58dp tall.
        // Each size is converted to pixels and truncated by toInt.
        if (showTag) {
            findViewById<TextView>(R.id.tv_tag).apply {
                text = tips
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.ll_container).apply {
                layoutParams = LayoutParams(UIUtils.dip2Px(context, 120f).toInt(), UIUtils.dip2Px(context, 58f).toInt())
            }
        } else {
            findViewById<TextView>(R.id.tv_tag).apply {
                // INVISIBLE rather than GONE, so the tag still takes its space in the layout.
                visibility = View.INVISIBLE
            }

            findViewById<LinearLayout>(R.id.ll_container).apply {
                layoutParams = LayoutParams(UIUtils.dip2Px(context, 56f).toInt(), UIUtils.dip2Px(context, 58f).toInt())
            }
        }

        // The cast needs the root's background to be a GradientDrawable. Rebinding also clears any
        // earlier red error fill.
        findViewById<FrameLayout>(R.id.root).let {
            (it.background as GradientDrawable).setColor(Color.parseColor("#13C15A"))
        }

        findViewById<TextView>(R.id.tv_cover).apply {
            if (covered) {
                this.visibility = View.VISIBLE
                // Fades the whole tile to half opacity, not just the cover label.
                this@DialogItemView.alpha = 0.5f
            } else {
                this.visibility = View.INVISIBLE
                this@DialogItemView.alpha = 1.0f
            }
        }
        requestLayout()
    }

    fun showNormalState() {
        // A covered tile keeps whatever fill bind gave it.
        if (covered) {
            return
        }
        findViewById<FrameLayout>(R.id.root).let {
            (it.background as GradientDrawable).setColor(Color.parseColor("#13C15A"))
        }
    }

    fun setErrorBackground(isError: Boolean) {
        // Same guard as showNormalState: a covered tile never turns red.
        if (covered) {
            return
        }
        findViewById<FrameLayout>(R.id.root).let {
            (it.background as GradientDrawable).setColor(Color.parseColor("#FF274D"))
        }
    }

}
