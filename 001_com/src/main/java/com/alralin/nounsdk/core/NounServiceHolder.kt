/*
 * Routes the SDK's public service calls: it opens either the home screen or a drama detail page,
 * registers ecpm callbacks with a dispatcher, starts splash ad loading, and forwards wx entry
 * activity lifecycle events. startMainActivity(context) checks whether DramaSkitIdHelper has
 * flagged a resolved skit id as a success. If so, it builds a LaunchConfig with target 1 and calls
 * the two-argument overload, which opens the detail page. The private splash callback wrapper ties
 * ad load errors to the skit id lookup: it either starts a polling task or holds back the caller's
 * close callback until the lookup reports a result.
 */
package com.alralin.nounsdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.alralin.nounsdk.api.IEcpmCallback
import com.alralin.nounsdk.api.INounService
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.LaunchConfig
import com.alralin.nounsdk.core.ad.splash.SplashAdManager
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.home.HomeActivity
import com.alralin.nounsdk.core.view.detail.DramaDetailConfig
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.ecpm2.EcpmDispatcher
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import com.alralin.nounsdk.proguard.lifecycle.LaunchCounter
import com.alralin.nounsdk.proguard.skitid.DramaSkitIdHelper
import com.alralin.nounsdk.proguard.skitid.LoadCallback
import com.alralin.nounsdk.proguard.skitid.SkitIdCallback
import com.alralin.nounsdk.proguard.skitid.SkitIdPollTask
import com.alralin.nounsdk.proguard.wxsdk.WxEntryHandler

internal object NounServiceHolder : INounService {

    override fun startMainActivity(context: Context) {
        // On the first launch the jump event is reported before the routing decision, whichever
        // page ends up being opened.
        if (LaunchCounter.isFirstLaunch()) {
            DramaSkitIdHelper.reportJumpEvent()
        }

        if (DramaSkitIdHelper.success) {
            // The flag is cleared before launching, so a later call to startMainActivity goes to
            // the home screen instead of reopening the same drama.
            DramaSkitIdHelper.success = false
            // Jump straight into the drama detail for the resolved skit id
            startMainActivity(
                context, LaunchConfig(
                    1,
                    DramaSkitIdHelper.skitId,
                    1
                )
            )
        } else {
            ThreadedEventReporter.report("app_launch_enter_to_main_activity", null)
            Intent(context, HomeActivity::class.java).apply {
                // NEW_TASK is needed because the given context may not be an Activity, and
                // starting an activity from a non-Activity context requires this flag.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    override fun startMainActivity(context: Context, config: LaunchConfig) {
        ThreadedEventReporter.report("app_launch_enter_to_drama_detail", null)
        // Target 1 opens the detail page for dramaId at dramaIndex with source "deep_link", so
        // LaunchConfig(1, 42, 1) opens drama 42 at index 1. Target 0 falls back to the
        // one-argument routing, and any other target does nothing after the event is reported.
        when (config.target) {
            1 -> {
                NounDramaDetailActivity.launch(
                    DramaDetailConfig(
                        DPDrama().apply {
                            id = config.dramaId
                            index = config.dramaIndex
                        }, "deep_link", ""
                    )
                )
            }

            0 -> {
                startMainActivity(context)
            }

            else -> {}
        }
    }

    override fun registerEcpmCallback(callback: IEcpmCallback) {
        EcpmDispatcher.addCallback(callback)
    }

    override fun unregisterEcpmCallback(callback: IEcpmCallback) {
        EcpmDispatcher.removeCallback(callback)
    }

    override fun loadSplashAd(activity: Activity?, callback: ISplashAdCallback?) {
        // The raw callback is passed together with a wrapper around it, and the wrapper receives
        // load errors and decides when the caller's onClose runs.
        SplashAdManager.requestSplashAd(activity, callback, SplashAdCallbackWrapper(callback))
    }

    override fun onCommonEvent(event: String, params: Map<String, Any?>): Map<String, Any>? {
        // An event is handled only when params["act"] is an Activity; the intent is passed as null
        // if it is missing or of another type. Unknown events are ignored, and every call returns
        // null.
        when (event) {
            "wx_entry_activity_on_resume" -> {
                (params["act"] as? Activity)?.let {
                    WxEntryHandler.onEntryResume(it, params["intent"] as? Intent)
                }
            }
            "wx_entry_activity_on_new_intent" -> {
                (params["act"] as? Activity)?.let {
                    WxEntryHandler.onEntryNewIntent(it, params["intent"] as? Intent)
                }
            }
            "wx_entry_activity_on_create" -> {
                (params["act"] as? Activity)?.let {
                    WxEntryHandler.onEntryCreate(it, params["intent"] as? Intent)
                }
            }
        }
        return null
    }

    private class SplashAdCallbackWrapper(
        private val callback: ISplashAdCallback?
    ) : LoadCallback {

        override fun onError() {
            // Polling starts only on the first launch and only when both the skit load switch and
            // the splash ad switch are on; the interval is taken from the boot config.
            if (LaunchCounter.isFirstLaunch() && BootSettings.bootConfig.switchConfigs.isSkitLoadEnable &&
                BootSettings.bootConfig.switchConfigs.isSplashAdEnable
            ) {
                ThreadPlus.submitRunnable(
                    SkitIdPollTask(BootSettings.bootConfig.appConfig.skitLoadConfig.pollingInterval)
                )
            }
        }

        override fun onErrorCode(code: Int) {
            // On first launch without a skit id yet, delay closing until it has been resolved
            if (LaunchCounter.isFirstLaunch() && BootSettings.bootConfig.switchConfigs.isSkitLoadEnable &&
                DramaSkitIdHelper.skitId <= 0
            ) {
                // A skit id of 0 or less means none is resolved yet. onClose(code) is then
                // deferred until the helper calls onResult, so the caller closes the splash only
                // after the lookup finishes.
                DramaSkitIdHelper.requestSkitIdWhenSplashClosed(object : SkitIdCallback {
                    override fun onResult() {
                        callback?.onClose(code)
                    }
                })
            } else {
                callback?.onClose(code)
            }
        }
    }
}
