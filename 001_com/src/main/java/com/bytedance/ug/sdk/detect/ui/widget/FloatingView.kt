/*
 * Builds a draggable floating label as a TextView styled in code. showFloat sets the text and, the
 * first time, attaches the view to the activity's content frame; later calls only change the text.
 * onTouchEvent tracks raw screen coordinates, moves the view by translation once the finger
 * travels far enough, and turns an undragged release into a click.
 */
package com.bytedance.ug.sdk.detect.ui.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The debug tool's floating button: a labelled round button added on top of the activity's
 * content, which the user can drag; a tap goes to the click listener.
 */
class FloatingView(private val activity: Activity) : TextView(activity) {

    private var downX = 0f
    private var downY = 0f
    private var dragged = false

    init {
        setTextColor(Color.WHITE)
        textSize = 12f
        gravity = Gravity.CENTER
        // Eight dp of padding, which is 24 pixels at density 3.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        background = GradientDrawable().apply {
            cornerRadius = 24 * resources.displayMetrics.density
            // The first byte of the ARGB string is alpha, so the button is partly see-through.
            setColor(Color.parseColor("#CCE53935"))
        }
    }

    /** Puts the button with the given label at the right edge of the activity's content. */
    fun showFloat(label: String) {
        text = label
        // Without a content frame, the text is set but nothing is attached.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // A view already attached is not added again, since addView throws for a view that has a
        // parent.
        if (parent == null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            content.addView(this, params)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are screen-based, so they do not shift as the view itself moves.
                downX = event.rawX
                downY = event.rawY
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // A 10-pixel threshold separates taps from drags; once dragging starts, every move
                // is applied, because the flag stays true until the next down.
                if (dragged || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    dragged = true
                    // Translation adds the change since the last point: a finger at 100 then 115
                    // shifts the view 15 pixels, and 115 becomes the new base.
                    translationX += dx
                    translationY += dy
                    downX = event.rawX
                    downY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!dragged) {
                    // Only an undragged release clicks, so dropping the button after a move does
                    // not fire the listener.
                    performClick()
                }
            }
        }
        // Returning true for every event keeps the rest of the gesture, including move and up,
        // coming to this view.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
