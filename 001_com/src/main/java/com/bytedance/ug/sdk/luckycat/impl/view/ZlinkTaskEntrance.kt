/*
 * A fixed 56dp icon pendant. Its image is loaded from a URL when it is built, and a tap opens a
 * webview schema whose url parameter is the reward intent for its task key. The ITaskEntrance
 * lifecycle calls only matter for destroy, which detaches the view.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The "app" task pendant: the task's icon, loaded from [iconUrl]; a tap opens the task through
 * the reward page's task intent for [taskKey].
 */
class ZlinkTaskEntrance(
    context: Context,
    val taskKey: String,
    private val iconUrl: String
) : FrameLayout(context), ITaskEntrance {

    private val icon = ImageView(context)

    init {
        val size = (56 * resources.displayMetrics.density).toInt()
        icon.setBackgroundColor(Color.parseColor("#FFB300"))
        addView(icon, LayoutParams(size, size, Gravity.CENTER))
        // The icon's background colour shows until the loader fills in the image. No callback is
        // passed, so a failed load goes unnoticed here.
        LuckyCatConfigManager.getInstance().loadImageWithLoader(iconUrl, icon, null)
        setOnClickListener {
            Logger.d("ZlinkTaskEntrance", "click $taskKey")
            // Uri.encode escapes ':', '/', '?' and '='. This keeps the whole intent inside the
            // single url parameter. For example, key "abc" becomes
            // url=intent%3A%2F%2Fget_reward%3Ftask_key%3Dabc.
            LuckyCatConfigManager.getInstance().openSchema(
                context,
                "sslocal://polaris/webview?url=" + android.net.Uri.encode("intent://get_reward?task_key=$taskKey")
            )
        }
    }

    override fun create(x: Float, y: Float) {
    }

    override fun getView() = this

    override fun refresh() {
    }

    /**
     * If the view has no ViewGroup parent, this does nothing. Calling it twice is harmless.
     */
    override fun destroy() {
        (parent as? android.view.ViewGroup)?.removeView(this)
    }
}
