/*
 * Browser activity variant that reports its own lifecycle. The static startActivity methods store
 * an exposed listener, which onCreate hands this instance and then clears. The event listener then
 * receives "show" after creation and "dismiss" on finish. Both launchers set the intent data, add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, and let IntentUriHelper fill the
 * intent from the URI.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.api.view.IViewExposedListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.launch.IntentUriHelper
import com.alralin.nounsdk.proguard.lizard.LuckyCatManager

class LuckyCatBrowserExposeActivity : LuckyCatBrowserActivity(), IExposeView {

    override var mEventListener: IEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        val manager = LuckyCatManager.getInstance()
        val finishCondition = manager.isAvailable()
        if (!finishCondition) {
            Logger.e(TAG, "LuckyCatBrowserExposeActivity finish condition: $finishCondition")
            finish()
        }
        // The listener is static, so it is cleared after one use; otherwise a later launch would
        // get the same callback and the reference would outlive this activity.
        exposedListener?.onExpose(this)
        exposedListener = null
        super.onCreate(savedInstanceState)
        // The exposed listener runs before this line, so it can set mEventListener in time to
        // receive "show".
        mEventListener?.onEvent("show", null)
    }


    override fun finish() {
        // "dismiss" is sent before super.finish, and the page's onFinish runs only after it.
        mEventListener?.onEvent("dismiss", null)
        super.finish()
        browserPage?.onFinish()
    }

    override fun onBackBtnClick() {
        Logger.i(TAG, "onBackBtnClick")
        // The page gets the first chance at back only when web close is enabled in settings. If it
        // is disabled, the page is absent or handleBack returns false, the parent handling runs.
        if (SettingsManager.isWebCloseEnabled
                && browserPage?.handleBack() == true
        ) {
            // the page handled the back press itself
        } else {
            super.onBackBtnClick()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onCreate")
    }

    companion object {

        private const val TAG = "LuckyCatBrowserExposeActivity"

        private var exposedListener: IViewExposedListener? = null

        @JvmStatic
        fun startActivity(context: Context, realUri: Uri, callback: IViewExposedListener?) {
            val intent = Intent(context, LuckyCatBrowserExposeActivity::class.java)
            intent.data = realUri
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            IntentUriHelper.fillIntent(intent, realUri)
            // Only one pending callback is kept; a second launch before the first onCreate
            // replaces it.
            exposedListener = callback
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(context: Context, realUri: Uri, callback: IViewExposedListener?, extraData: Bundle?) {
            val intent = Intent(context, LuckyCatBrowserExposeActivity::class.java)
            intent.data = realUri
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            IntentUriHelper.fillIntent(intent, realUri)
            exposedListener = callback
            // Extras are added after fillIntent, so keys in extraData replace same-named extras
            // already on the intent.
            if (extraData != null) {
                intent.putExtras(extraData)
            }
            context.startActivity(intent)
        }

    }


}
