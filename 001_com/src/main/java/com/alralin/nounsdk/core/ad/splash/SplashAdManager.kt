/*
 * Decides when to load and show splash ads for cold and hot starts. requestSplashAd runs a chain
 * of guards: a live activity, the settings or AB switch, first-launch permission, a non-blank rit
 * and the remaining time budget. It then loads through LuckyCatAdConfigImpl, and SplashAdLoader
 * shows the ad on the caller's activity. For hot starts the object listens for app background and
 * foreground changes. Going to background arms a delayed main-looper timer that sets
 * foregroundPending, and a later return to foreground loads an ad through
 * SplashAdContainerActivity only if that flag is set.
 */
package com.alralin.nounsdk.core.ad.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAd
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdShowCallback
import com.bytedance.ug.sdk.luckycat.utils.UIUtils
import com.alralin.nounsdk.api.ISplashAdCallback
import com.alralin.nounsdk.api.NounSDK
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.adconfig.LuckyCatAdConfigImpl
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.SettingsManager
import com.alralin.nounsdk.proguard.lifecycle.ActivityTracker
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import com.alralin.nounsdk.proguard.lifecycle.LaunchCounter
import com.alralin.nounsdk.proguard.skitid.LoadCallback

/**
 * 管理冷热启广告逻辑
 */
object SplashAdManager : ActivityTracker.ForegroundListener {
    /**
     * Set only by the timer from onBackground, meaning the app stayed away for at least the
     * hot-start interval; onBackground and onForeground both reset it.
     */
    private var foregroundPending = false

    private val loader = LuckyCatAdConfigImpl()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Timer armed by the latest onBackground, kept so it can be cancelled on return to foreground
     * or replaced by the next backgrounding.
     */
    private var pendingHotStart: Runnable? = null

    /**
     * Registration happens when the object is first accessed, so hot-start tracking begins only
     * after something first touches SplashAdManager.
     */
    init {
        ActivityTracker.addForegroundListener(this)
    }

    /**
     * Each failed guard reports one reason through splashAdCallback and returns before any load is
     * started.
     */
    fun requestSplashAd(activity: Activity?, splashAdCallback: ISplashAdCallback?, loadCallback: LoadCallback?) {
        // 1. 启动入口的 activity 必须存活
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            NounLogger.d("SplashAdManager", "error activity status")
            splashAdCallback?.onFail(ISplashAdCallback.REASON_FAIL_OTHERS)
            return
        }

        // 2. settings 开启才可请求
        val isSettingsEnable = SettingsManager.settings.switchConfigs.isSplashAdEnable
        var isAbEnable = false
        try {
            // Any exception here, including a failed cast to String, is swallowed and leaves
            // isAbEnable false.
            val ab = AppLog.getAbConfig("drama_splash_ad", "false") as String
            isAbEnable = "true" == ab
        } catch (e: Throwable) {
            // ab 不可用就按 settings 判断即可
        }

        NounLogger.d("SplashAdManager", "settings $isSettingsEnable ab $isAbEnable")

        if (!(isSettingsEnable || isAbEnable)) {
            NounLogger.d("SplashAdManager", "error settings disable")
            splashAdCallback?.onFail(ISplashAdCallback.REASON_FAIL_SETTINGS)
            return
        }

        // 3. 首次启动时需 boot 配置允许
        if (LaunchCounter.isFirstLaunch() && !BootSettings.bootConfig.appConfig.skitLoadConfig.firstSplashAdShow) {
            NounLogger.d("SplashAdManager", "error first launch")
            splashAdCallback?.onFail(ISplashAdCallback.REASON_FAIL_FIRST_LAUNCH)
            return
        }

        // 4. 检查 rit 是否合法
        val rit = SettingsManager.settings.adConfigList.splashAdConfig.rit
        if (rit.isNullOrBlank()) {
            NounLogger.d("SplashAdManager", "error settings rit illegal")
            splashAdCallback?.onFail(ISplashAdCallback.REASON_FAIL_OTHERS)
            return
        }

        // 5. 整体剩余时间与广告超时取较小值，不大于 0 则放弃请求
        val adTimeout = SettingsManager.settings.adConfigList.splashAdConfig.loadTimeout
        // The budget is measured in elapsedRealtime milliseconds since SDK init. With timeoutTotal
        // 5000 and 3500 ms elapsed, readyDuration is 1500, and with adTimeout 3000 the load gets
        // 1500. After 6000 ms elapsed it is -1000, and the request fails with REASON_FAIL_TIMEOUT.
        val readyDuration = SettingsManager.settings.adConfigList.splashAdConfig.timeoutTotal - ((SystemClock.elapsedRealtime() - NounSDK.getInitStartTimeStamp()).toInt())
        val actualTimeout = readyDuration.coerceAtMost(adTimeout)
        if (actualTimeout <= 0) {
            NounLogger.d("SplashAdManager", "error total timeout")
            splashAdCallback?.onFail(ISplashAdCallback.REASON_FAIL_TIMEOUT)
            return
        }

        loader.loadSplashAd(
            activity, rit, actualTimeout.toLong(), UIUtils.getScreenWidth(), UIUtils.getScreenHeight(), SplashAdLoader(
                activity, splashAdCallback, loadCallback
            )
        )
    }

    /**
     * Clearing the flag first means a flag left from an earlier absence cannot trigger an ad when
     * the checks below fail.
     */
    override fun onBackground() {
        foregroundPending = false
        // 1. sdk 不可用
        if (!NounSDK.isInitSuccess()) {
            NounLogger.d("SplashAdManager", "noun sdk not inited")
            return
        }

        // 2. 获取热启等待时间（秒）
        val configExpireTime = SettingsManager.settings.adConfigList.splashAdConfig.hotStartInterval

        // 3. 检查 rit 是否合法
        val rit = SettingsManager.settings.adConfigList.splashAdConfig.rit
        if (rit.isNullOrBlank()) {
            NounLogger.d("SplashAdManager", "hot start rit illegal $rit")
            return
        }

        // 4. 检查 settings 是否可以开启
        val isSettingsEnable = SettingsManager.settings.switchConfigs.splashAdHotStartEnable
        var isAbEnable = false
        try {
            val ab = AppLog.getAbConfig("drama_splash_ad", "false") as String
            isAbEnable = "true" == ab
        } catch (e: Throwable) {
            // ab 不可用就按 settings 判断即可
        }
        NounLogger.d("SplashAdManager", "hot start settings $isSettingsEnable ab $isAbEnable")
        if (!(isSettingsEnable || isAbEnable)) {
            NounLogger.d("SplashAdManager", "hot start disable")
            return
        }

        NounLogger.d("SplashAdManager", "app background, wait $configExpireTime hot start")
        // 5. 构造 pendingHotStart，热启过了过期时间还没有再次进入前台
        // 就认为没有进入过前台，此时需要重新请求开屏广告
        pendingHotStart?.let {
            handler.removeCallbacks(it)
            pendingHotStart = null
        }

        val runnable = Runnable {
            NounLogger.d("SplashAdManager", "show splash ad when back to foreground, now preload splash ad")
            foregroundPending = true
        }
        // hotStartInterval is in seconds. With 30 the runnable fires 30000 ms later, so a return
        // after 10 s cancels it and shows nothing, while a return after 40 s finds
        // foregroundPending set.
        handler.postDelayed(runnable, configExpireTime * 1000L)

        pendingHotStart = runnable
    }

    /**
     * The cancel-and-reset below runs on every return to foreground, so the pending state is
     * consumed whether or not an ad is loaded.
     */
    override fun onForeground(activity: Activity?) {
        if (foregroundPending) {
            // The hot-start switch and the AB flag are read again here.
            val isAbEnable = try {
                "true" == AppLog.getAbConfig("drama_splash_ad", "false") as String
            } catch (e: Throwable) {
                false
            }
            // This path uses a fixed 3000 timeout instead of the remaining-budget calculation, and
            // rit is read afresh after being checked non-blank when the timer was armed.
            if (activity != null && (SettingsManager.settings.switchConfigs.splashAdHotStartEnable || isAbEnable)) {
                NounLogger.d("SplashAdManager", "onForeground show splash ad ${activity.componentName.className}")
                val rit = SettingsManager.settings.adConfigList.splashAdConfig.rit
                loader.loadSplashAd(
                    activity, rit, 3000, UIUtils.getScreenWidth(), UIUtils.getScreenHeight(), ForegroundSplashLoader()
                )
            }
        }

        pendingHotStart?.let {
            handler.removeCallbacks(it)
            pendingHotStart = null
        }
        foregroundPending = false
    }

    /**
     * Cold-start load callback that shows the ad on the requesting activity and turns both load
     * failure and timeout into REASON_FAIL_AD_LOAD.
     */
    internal class SplashAdLoader(
        private val activity: Activity,
        private val callback: ISplashAdCallback?,
        private val loadCallback: LoadCallback?

    ) : ISplashAdLoadCallback {
        override fun onLoadSuccess(ad: ISplashAd) {
            NounLogger.d("SplashAdManager", "onLoadSuccess")
            if (activity.isDestroyed || activity.isFinishing) {
                // 如果 activity 已经销毁了，无法展示广告
                ad.destroy()
                callback?.onFail(ISplashAdCallback.REASON_FAIL_OTHERS)
                return
            }

            ad.setListener(SplashAdShowListener(callback, loadCallback))
            // 监听 activity 生命周期，页面销毁时也销毁广告
            ActivityTracker.addLifecycleCallback(SplashAdAutoDestroy(activity, ad))

            NounLogger.d("SplashAdManager", "show ad")
            ad.show(activity)
        }

        override fun onLoadFail(code: Int) {
            NounLogger.d("SplashAdManager", "onLoadFail $code")
            callback?.onFail(ISplashAdCallback.REASON_FAIL_AD_LOAD)
        }

        override fun onTimeout() {
            NounLogger.d("SplashAdManager", "onTimeout")
            callback?.onFail(ISplashAdCallback.REASON_FAIL_AD_LOAD)
        }

        /**
         * Removes itself after the first matching destruction, so the tracker stops calling it
         * once the ad has been destroyed.
         */
        internal class SplashAdAutoDestroy(
            private val activity: Activity, private val ad: ISplashAd
        ) : ActivityTracker.LifecycleAdapter() {
            override fun onActivityDestroyed(destroyedActivity: Activity) {
                super.onActivityDestroyed(destroyedActivity)
                if (activity == destroyedActivity) {
                    NounLogger.d("SplashAdManager", "auto destroy ad")
                    ad.destroy()
                    ActivityTracker.removeLifecycleCallback(this)
                }
            }
        }


        /**
         * Forwards show and click to callback. On close it maps CloseType to a code: SKIP is 1,
         * OVER 2, JUMP 3 and any other 4.
         */
        internal class SplashAdShowListener(
            private val callback: ISplashAdCallback?, private val loadCallback: LoadCallback?
        ) : ISplashAdShowCallback {

            override fun onShow() {
                callback?.onShow()
                loadCallback?.onError()
            }

            override fun onClose(type: ISplashAdShowCallback.CloseType) {
                val code = when (type) {
                    ISplashAdShowCallback.CloseType.SKIP -> 1
                    ISplashAdShowCallback.CloseType.OVER -> 2
                    ISplashAdShowCallback.CloseType.JUMP -> 3
                    else -> 4
                }

                // When loadCallback is null the code goes to callback.onClose. When it is set,
                // callback.onClose runs only if onErrorCode returns null.
                loadCallback?.onErrorCode(code) ?: callback?.onClose(code)
            }

            override fun onClick() {
                callback?.onClick()
            }

        }

    }

    /**
     * Hot-start load callback: a loaded ad is handed to SplashAdContainerActivity through the
     * application context, while failures and timeouts are only logged.
     */
    internal class ForegroundSplashLoader : ISplashAdLoadCallback {
        override fun onLoadSuccess(ad: ISplashAd) {
            NounLogger.d("SplashAdManager", "onForeground onLoadSuccess")
            SplashAdContainerActivity.launch(AppContextHolder.context!!, ad)

        }

        override fun onLoadFail(code: Int) {
            NounLogger.d("SplashAdManager", "onForeground onLoadFail $code")
        }

        override fun onTimeout() {
            NounLogger.d("SplashAdManager", "onForeground onTimeout")
        }
    }
}
