/*
 * Full-screen host for a splash ad loaded while no specific activity is at hand. launch stores the
 * ad in the companion's pendingAd slot and starts this activity. onCreate takes and clears that
 * slot, shows the ad on a bare FrameLayout and finishes when the ad closes, and onDestroy releases
 * the ad.
 */
package com.alralin.nounsdk.core.ad.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.alralin.nounsdk.core.base.BaseActivity

class SplashAdContainerActivity : BaseActivity() {

    private var splashAd: ISplashAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        splashAd = pendingAd
        // Clearing the slot at once means each stored ad is picked up by one activity instance
        // only, and a later launch without an ad finishes immediately.
        pendingAd = null
        val ad = splashAd
        if (ad == null) {
            finish()
            return
        }
        ad.setListener(object : ISplashAdShowCallback {
            override fun onShow() = Unit
            override fun onClose(type: ISplashAdShowCallback.CloseType) {
                finish()
            }

            override fun onClick() = Unit
        })
        ad.show(this)
    }

    override fun onDestroy() {
        splashAd?.destroy()
        super.onDestroy()
    }

    companion object {
        private var pendingAd: ISplashAd? = null

        fun launch(context: Context, ad: ISplashAd) {
            pendingAd = ad
            try {
                val intent = Intent(context, SplashAdContainerActivity::class.java)
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (t: Throwable) {
                // If the start fails, the stored ad is dropped so no later onCreate shows it.
                pendingAd = null
            }
        }
    }
}
