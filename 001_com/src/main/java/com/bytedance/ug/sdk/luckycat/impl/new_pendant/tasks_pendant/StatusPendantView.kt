/*
 * Abstract floating pendant: a title button and an icon over a shimmer view, with subclasses
 * supplying the text, background, colour, icon styling, icon margin and click behaviour. The
 * constructor inflates the layout, wires clicks and exposure logging, and builds the shimmer
 * animator. Refresh then pulls every value from the abstract getters and applies it, and it can be
 * called again whenever those values change. The logging methods forward to the PendantWidget
 * defaults.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.PendantWidget
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.et.Refreshable

import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.widget.RedReflectView

import org.json.JSONObject

abstract class StatusPendantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs), PendantWidget, Refreshable {

    private var animator: ValueAnimator? = null

    /**
     * These getters run findViewById on every access rather than caching the views.
     */
    private val reflect: RedReflectView get() = findViewById(R.id.reflect)
    private val tv_title: TextView? get() = findViewById(R.id.tv_title)
    private val iv_icon: ImageView get() = findViewById(R.id.iv_icon)

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.alralin_pendant_ad_process, null, false)
        addView(view)
        // The subclass action runs before the click is logged.
        setOnClickListener {
            onClick()
            logWidgetClick()
        }
        // A corner radius of 6 dp, converted to pixels for the screen density.
        reflect.setRoundRadius(UIUtils.dip2Px(context,6f))


        // Each frame passes the animated fraction, 0 to 1 over 1200 ms, to the reflect view and
        // redraws it.
        animator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(1200)
            .apply {
                addUpdateListener {
                    reflect?.setProgres(it.animatedValue as Float)
                    reflect?.invalidate()
                }
            }

        // Runs during construction, so a subclass override of bindExposureLog would see its own
        // properties still uninitialized.
        bindExposureLog(this)
    }

    override fun refresh() {
        // tv_title is nullable, so every title step is skipped when the layout has no such view.
        tv_title?.text = getButtonText()
        tv_title?.background = getButtonBackground()
        tv_title?.textSize = 11f
        tv_title?.typeface = Typeface.DEFAULT_BOLD
        tv_title?.setTextColor(getTextColor())
        styleIcon(iv_icon)
        // Fresh params replace the icon's old ones on each refresh: wrap content, aligned to the
        // top, centred horizontally, with only a bottom margin from getIconMarginInPix.
        // requestLayout then applies them.
        iv_icon.layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            setMargins(
                0,
                0,
                0,
                getIconMarginInPix()
            )
        }
        requestLayout()
    }

    abstract fun getButtonText(): String

    abstract fun onClick()

    abstract fun getButtonBackground(): Drawable

    abstract fun getTextColor(): Int

    abstract fun styleIcon(iconView: ImageView)

    abstract fun getIconMarginInPix(): Int

    /**
     * super<PendantWidget> names the interface explicitly, so these overrides forward to its
     * default implementations.
     */
    override fun getPendantStatus(): LogHelper.WidgetStatus {
        return super<PendantWidget>.getPendantStatus()
    }

    override fun getPendantLogExtra(): JSONObject? = super<PendantWidget>.getPendantLogExtra()

    override fun logWidgetClick() {
        super<PendantWidget>.logWidgetClick()
    }

    override fun bindExposureLog(view: View) {
        super<PendantWidget>.bindExposureLog(view)
    }
}
