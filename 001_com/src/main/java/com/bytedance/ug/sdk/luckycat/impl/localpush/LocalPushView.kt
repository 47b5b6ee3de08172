/*
 * Banner view for a local push: it inflates its layout into itself and offers setters for title,
 * content, button text, icon and target schema. The scheduler adds it to a WindowManager, and
 * dismiss() posts its removal from that same WindowManager. Touches are handled here rather than
 * by the framework. An upward swipe of at least 100 px dismisses the banner, while a tap that
 * moves no more than 10 px opens the schema, notifies the ViewListener and dismisses. The
 * dismissed flag stops later calls from posting another removal.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager
import java.lang.ref.WeakReference
import kotlin.math.abs

class LocalPushView : FrameLayout {
    private lateinit var windowManager: WindowManager
    private var schema: String? = null
    private var activityRef: WeakReference<Activity>? = null
    private var viewListener: ViewListener? = null

    /**
     * The cast throws unless the context is an Activity.
     */
    constructor(context: Context?) : this(context, null) {
        this.activityRef = WeakReference(context as Activity)
    }

    private constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * A null context fails at the !!. The layout is inflated without attaching, then added as the
     * only child.
     */
    private constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rootView = LayoutInflater.from(this.context).inflate(R.layout.alralin_luckycat_localpush, this, false) as RelativeLayout
        addView(rootView)
    }

    fun setTitle(title: String) {
        findViewById<AppCompatTextView>(R.id.alralin_luckycat_tv_push_title).text = title
    }

    fun setContent(content: String) {
        findViewById<AppCompatTextView>(R.id.alralin_luckycat_tv_push_content).text = content
    }

    /**
     * Keeps at most 5 characters, e.g. "Claim now" becomes "Claim".
     */
    fun setBtn(text: String) {
        val len = text.length.coerceAtMost(5)
        findViewById<TextView>(R.id.alralin_localpush_btn).text = text.substring(0, len)
    }

    fun setSchema(schema: String?) {
        // Stored for the tap branch of onTouchEvent.
        this.schema = schema
        setOnClickListener {
            LuckyCatManager.getInstance().openSchema(context.applicationContext, this.schema)
            viewListener?.onPushClick()
        }
    }

    fun setIcon(drawable: Drawable) {
        // The drawable is set as the background, not as the image source.
        findViewById<ImageView>(R.id.luckycat_localpush_img).background = drawable
    }

    fun loadImage(url: String, placeholder: Drawable) {
        LuckyCatConfigManager.getInstance().loadImage(url, findViewById(R.id.luckycat_localpush_img), placeholder)
    }

    fun setViewListener(listener: ViewListener) {
        this.viewListener = listener
    }

    private var touchDownY = 0f
    private var touchDownX = 0f
    private var dismissed = false

    fun dismiss() {
        // The flag is set only inside the posted block, so repeated calls made before it runs each
        // post a removal.
        if (!dismissed) {
            post {
                try {
                    dismissed = true
                    // runCatching absorbs removeView failures, such as the view no longer being
                    // attached.
                    runCatching { windowManager.removeView(this@LocalPushView) }
                } catch (e: Exception) {
                    Logger.e("LocalPushView", "dismissLocalPush exception", e)
                }
            }

        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Coordinates are relative to this view.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = event.y
                touchDownX = event.x
            }
            MotionEvent.ACTION_UP -> {
                // A press at y = 0, the top edge, is ignored on release.
                if (touchDownY > 0) {
                    val curY = event.y
                    val curX = event.x
                    // Measured upward, e.g. down at 150 and up at 40 gives 110, which dismisses.
                    if (touchDownY - curY >= 100) {
                        // 上滑关闭
                        dismiss()
                        // Set right away so any dismiss before the posted removal runs is skipped.
                        dismissed = true
                    } else if (abs(touchDownY - curY) <= 10 && abs(touchDownX - curX) <= 10
                    ) {
                        // 点击跳转
                        LuckyCatManager.getInstance().openSchema(context, schema)
                        // Reached only when the finger moved at most 10 px on both axes. The
                        // listener runs after the schema opens, then the banner is removed.
                        viewListener?.onPushClick()
                        dismiss()
                    }
                }
            }
        }
        // Every event is consumed, so ACTION_UP always follows a tracked ACTION_DOWN.
        return true
    }


    /**
     * Single hook fired on a tap.
     */
    interface ViewListener {
        fun onPushClick()
    }

    companion object
}
