/*
 * Counterpart of BaseActivity for activities built on the SDK's base activity. The same cutout and
 * transparent, light status bar setup runs in its initWindow override instead of onCreate.
 * Finishing the task root likewise logs an error and asks the SDK service to start the main
 * activity.
 */
package com.alralin.nounsdk.core.base

import android.os.Build
import android.view.Window
import android.view.WindowManager

import com.bytedance.sdk.dp.utils.StatusBarUtil
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger

abstract class NounBaseActivity : com.bytedance.sdk.dp.core.act.BaseActivity() {

    override fun initWindow(window: Window?) {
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
            StatusBarUtil.setColor(this, 0x00000000)
        } catch (ignored: Throwable) {
        }
    }

    override fun finish() {
        super.finish()
        if (isTaskRoot) {
            NounLogger.e("BaseActivity", "task root activity finish? restart main activity")
            // Nothing is started when nounService() returns null.
            NounSDK.nounService()?.startMainActivity(this)
        }
    }
}
