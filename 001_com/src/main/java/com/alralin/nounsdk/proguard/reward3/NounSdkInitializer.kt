/*
 * Each init call gets its own InitRun, which holds the start time and a finished flag for that
 * call only. The stages chain through their callbacks: the ad result starts reward init, reward
 * success starts the drama SDK, and the drama SDK's result ends the run. A failing stage goes
 * straight to finish with its own error code, so the later stages never start.
 */
package com.alralin.nounsdk.proguard.reward3

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.alralin.reward.api.RedConfig
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import com.bytedance.ug.sdk.luckycat.api.config.WXAuthConfig
import com.alralin.nounsdk.ad.AdInitMediationImpl
import com.alralin.nounsdk.ad.AdInitOhayooImpl
import com.alralin.nounsdk.api.NounErrorCode
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.NounSdkConfig
import com.alralin.nounsdk.api.internal.DidHolder
import com.alralin.nounsdk.api.utils.AdSdkType
import com.alralin.nounsdk.api.utils.AdTypeUtils
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.core.NounDramaManager
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.bus.EventBus
import com.alralin.nounsdk.proguard.busevent.LoginSuccessEvent
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.ErrorCallback
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.empay.EMPayManager
import com.alralin.nounsdk.proguard.lifecycle.LaunchCounter
import com.alralin.nounsdk.proguard.lizard.LizardHelper
import com.alralin.nounsdk.proguard.oaid.OaidHolder

/**
 * The SDK's init run, in order: boot settings (with the privacy policy) and the settings, the ad
 * SDK, then the reward SDK, then the drama SDK; account, pay and the H5 resource cache once the
 * reward SDK is up. The run ends once, on the main thread: the init result is reported, the
 * listener hears it and LoginSuccessEvent carries it on the bus.
 */
object NounSdkInitializer {
    private const val TAG = "NounSdkInitializer"

    fun init(config: NounSdkConfig, listener: NounSDK.InitListener?) {
        val run = InitRun(config, listener)
        run.start()
    }

    private class InitRun(val config: NounSdkConfig, val listener: NounSDK.InitListener?) {
        /**
         * The application context is cast to Application; the ad, reward and drama SDK starters
         * all take it in that form.
         */
        private val application = config.context.applicationContext as Application
        private val mainHandler = Handler(Looper.getMainLooper())
        /**
         * This is a monotonic start time; finish reports the elapsed ms, so a start at 1000 and a
         * finish at 3500 gives 2500.
         */
        private val startTime = SystemClock.elapsedRealtime()
        private var finished = false

        /**
         * The launch count goes up on every init call, before any setting is loaded.
         */
        fun start() {
            LaunchCounter.incrementLaunchCount()
            // initAd is called right after load returns, not from these callbacks, so the ad stage
            // does not wait for the boot settings result.
            BootSettings.load(object : ErrorCallback {
                override fun onError(code: Int, message: String) {
                    // The cached boot settings stay in place; init goes on with them.
                    NounLogger.e(TAG, "boot settings failed, code = $code, message = $message")
                }

                override fun onComplete() {
                    NounSDK.markPrivacyConfirmed()
                }
            })
            SettingsManager.init()
            OaidHolder.registerOaidObserver()
            initAd()
        }

        private fun initAd() {
            // The ad stage is marked finished on success and failure alike, before the branch.
            val onAdResult: (Boolean, String) -> Unit = { success, msg ->
                NounSDK.markAdFinished()
                if (success) {
                    initReward()
                } else {
                    finish(false, NounErrorCode.ERROR_OHAYOO, "ad sdk init failed: $msg")
                }
            }
            // Any other ad type skips ad init and counts as a success, going straight to the
            // reward SDK.
            when (AdTypeUtils.getAdType()) {
                // The device id is passed as a lambda, so it is read when the mediation init calls
                // it rather than at this point.
                AdSdkType.MEDIATION -> AdInitMediationImpl.initAdSdk(
                    config.siteId, config.debug, application, onAdResult
                ) { DidHolder.getDid() }
                AdSdkType.OHAYOO -> AdInitOhayooImpl.initAdSdk(application, onAdResult)
                else -> onAdResult(true, "")
            }
        }

        private fun initReward() {
            // The drama SDK is started separately, by startDp, once the reward stage succeeds.
            val rewardConfig = RewardConfig.Builder()
                .siteId(config.siteId)
                .appId(config.appId)
                .debug(config.debug)
                .initDpSDK(false)
                .redConfig(RedConfig.Builder().build())
                // the chat app answers the app's own entry screen (manifest alias), not the SDK's
                .wxAuthConfig(WXAuthConfig(false, false))
                .build()
            RewardSdkInitHelper2.init(application, rewardConfig, object : IRewardInitCallback {
                override fun onInitResult(success: Boolean) {
                    // The result is moved onto the main thread, so the account, pay and cache init
                    // and the drama start all run there.
                    mainHandler.post {
                        if (success) {
                            LoginService.init(config)
                            EMPayManager.init()
                            LizardHelper.init()
                            startDp()
                        } else {
                            finish(false, NounErrorCode.ERROR_REWRAD, "reward sdk init failed")
                        }
                    }
                }
            })
        }

        private fun startDp() {
            // The start listener may be called on any thread; finish posts to the main thread
            // itself.
            DpSdkStarter.start(
                application,
                config.dpConfigName,
                DPSdkConfig.Builder().debug(config.debug).build(),
                object : DPSdk.StartListener {
                    override fun onStartComplete(success: Boolean, msg: String?) {
                        if (success) {
                            NounDramaManager.loadAsync()
                            finish(true, NounErrorCode.OK, "")
                        } else {
                            finish(false, NounErrorCode.ERROR_DPSDK, "dp sdk start failed: $msg")
                        }
                    }
                })
        }

        /**
         * The work is posted to the main thread so that finished is read and set on one thread.
         * The first call wins, and later calls, such as a second failure, are dropped.
         */
        private fun finish(success: Boolean, code: Int, msg: String) {
            mainHandler.post {
                if (finished) return@post
                finished = true
                NounLogger.d(TAG, "init finished, success = $success, code = $code, msg = $msg")
                // The duration is measured up to the moment the posted block runs.
                EventReporter.reportInitResult(config.appId, code, msg, SystemClock.elapsedRealtime() - startTime)
                EventReporter.reportInitEvents()
                listener?.onInitComplete(success, code, msg)
                // The event carries the success flag, so failed inits are posted too.
                EventBus.getInstance().post(LoginSuccessEvent(success))
            }
        }
    }
}
