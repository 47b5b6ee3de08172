package com.bytedance.ug.sdk.luckycat.impl.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.ug.sdk.luckycat.impl.widget.CountDownView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.NativeAdRenderCallback

/**
 * The shared body of the reward dialogs (timer red packet, drama unlock): a top picture and title,
 * a title, a content slot, a main button with an icon and a countdown, a hint and a close button;
 * under it the native express ad of [expressRit].
 */
class CommonDialogView(
    context: Context,
    private val tag: String,
    private val expressRit: String?
) : LinearLayout(context) {

    private val topImage = ImageView(context)
    private val topTitle = TextView(context)
    private val title = TextView(context)
    private val content = FrameLayout(context)
    private val button = TextView(context)
    private val hint = TextView(context)
    private val close = CountDownView(context)
    private val adContainer = FrameLayout(context)
    private var btnText: String = ""

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.parseColor("#FFF5F0"))
        close.setTextColor(Color.DKGRAY)
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        addView(topImage, LayoutParams(UIUtils.dip2Px(context, 64f).toInt(), UIUtils.dip2Px(context, 64f).toInt()))
        topTitle.setTextColor(Color.parseColor("#B71C1C"))
        addView(topTitle)
        title.setTextColor(Color.parseColor("#212121"))
        title.textSize = 18f
        addView(title)
        addView(content)
        button.setTextColor(Color.WHITE)
        button.setBackgroundColor(Color.parseColor("#E53935"))
        button.gravity = Gravity.CENTER
        val pad = UIUtils.dip2Px(context, 10f).toInt()
        button.setPadding(pad * 2, pad, pad * 2, pad)
        addView(button)
        hint.setTextColor(Color.GRAY)
        addView(hint)
        addView(adContainer)
    }

    fun setTopDrawable(resId: Int) = topImage.setImageResource(resId)

    fun setTopTitle(text: String) {
        topTitle.text = text
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setBtnText(text: String) {
        btnText = text
        button.text = text
    }

    fun setBtnIcon(resId: Int) = button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)

    fun setHint(text: String) {
        hint.text = text
    }

    fun setContent(view: View) {
        content.removeAllViews()
        content.addView(view)
    }

    fun setBtnOnClickListener(listener: View.OnClickListener) = button.setOnClickListener(listener)

    fun setCloseClickListener(listener: View.OnClickListener) = close.setOnClickListener(listener)

    /** Shows the seconds left (from milliseconds) after the button text; 0 or less shows the text alone. */
    fun setCountDown(remainingMillis: Long) {
        val seconds = (remainingMillis + 999) / 1000
        button.text = if (seconds > 0) "$btnText (${seconds}s)" else btnText
    }

    /** Shows the native express ad under the dialog, until it is closed; nothing happens without a rit or an activity. */
    fun showExpressAd() {
        val rit = expressRit
        val activity = context as? Activity
        if (rit.isNullOrEmpty() || activity == null) {
            Logger.d(tag, "no express ad")
            return
        }
        val width = resources.displayMetrics.widthPixels
        CommonAdLoader.loadNativeExpressAd(activity, CommonAdLoader.NativeExpressAdRequest(rit, width, 0, tag), object : NativeAdRenderCallback {
            override fun onRendered(view: View, width: Float, height: Float) = adContainer.addView(view)

            override fun onClosed() = adContainer.removeAllViews()
        })
    }
}
