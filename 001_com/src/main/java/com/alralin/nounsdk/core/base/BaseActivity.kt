/*
 * Base activity that, in onCreate, lets the window draw into the display cutout on API 28 and
 * above and applies light, transparent status bar styling. When an activity that is its task's
 * root finishes, it logs an error and asks the SDK service to start the main activity again.
 */
package com.alralin.nounsdk.core.base

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager

import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger

/**
 * 基础Activity
 *
 */
open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow(window)
    }

    override fun finish() {
        super.finish()
        if (isTaskRoot) {
            NounLogger.e(TAG, "task root activity finish? restart main activity")
            // nounService() may return null, and then the restart is skipped and only the log line
            // remains.
            NounSDK.nounService()?.startMainActivity(this)
        }
    }

    private fun configureWindow(window: Window?) {
        try {
            if (window == null) {
                return
            }
            val attributes = window.attributes
            if (Build.VERSION.SDK_INT >= 28) {
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            window.attributes = attributes
            StatusBarUtil.setLightMode(this)
            StatusBarUtil.setTransparentForWindow(this)
            // 0x00000000 is a fully transparent ARGB colour; any Throwable from the window access
            // or these helper calls is caught and dropped, so styling problems never abort
            // onCreate.
            StatusBarUtil.setColor(this, 0x00000000)
        } catch (ignored: Throwable) {
        }
    }

    companion object {
        private const val TAG = "BaseActivity"
    }
}
