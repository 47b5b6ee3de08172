/*
 * Brings up the reward SDK once AppLog has a device id, then reports the outcome to the caller's
 * IRewardInitCallback on the main thread. init stores the config, context and callback. It then
 * either posts initCore to a dedicated background thread at once or, when the did is still empty,
 * registers AppLogDataObserver and arms a main-thread timeout. Whichever of onDidUpdated or the
 * timeout runs first clears waitingForDid and so wins. initCore sets up logging, globals,
 * networking, security and LuckyCat in sequence and ends with the dpsdk step, whose completion
 * posts the success result. All this state lives in unsynchronized fields shared by the calling
 * thread, the init thread and the main thread.
 */
package com.bytedance.pangrowth.reward.core.helper

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.bytedance.alralin.reward.AppConfigConstants
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.core.helper.AccountHelper
import com.bytedance.alralin.reward.core.helper.DetectHelper
import com.bytedance.alralin.reward.core.helper.HeaderHelper
import com.bytedance.alralin.reward.core.helper.LuckyCatSettingsManager
import com.bytedance.alralin.reward.core.helper.RedDotManager
import com.bytedance.alralin.reward.core.helper.RedPackageConfigManager
import com.bytedance.alralin.reward.core.helper.RewardGlobals
import com.bytedance.alralin.reward.core.helper.RewardNetworkHelper
import com.bytedance.alralin.reward.core.helper.SettingsRefreshManager
import com.bytedance.pangrowth.reward.dpsdk.DpSdkInitCallback
import com.bytedance.pangrowth.reward.dpsdk.DpSdkInitializer
import com.bytedance.alralin.reward.helper.AdclogHelper
import com.bytedance.alralin.reward.helper.AppLogProxy
import com.bytedance.alralin.reward.helper.TTWebviewHelper
import com.bytedance.sdk.dp.DPLuck
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.ug.sdk.detect.DetectResult
import com.bytedance.ug.sdk.detect.Detector
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adconfig.LuckyCatAdConfigImpl
import com.alralin.nounsdk.proguard.event.EventReporter
import com.alralin.nounsdk.proguard.event.MonitorHelper
import com.alralin.nounsdk.proguard.jsbridge.JsbBlockConfig
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatAccountAdapter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatAppConfig
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatAuthAdapter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatEventAdapter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatNetworkAdapter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatPermissionAdapter
import com.alralin.nounsdk.proguard.jsbridge.LuckyCatUiConfig
import com.alralin.nounsdk.proguard.jsbridge.RedDotConfigImpl
import com.alralin.nounsdk.proguard.jsbridge.ShareConfigImpl
import com.alralin.nounsdk.proguard.jsbridge.WebviewConfigImpl
import com.alralin.nounsdk.proguard.security.SecurityManager
import com.alralin.nounsdk.proguard.util.SdkStatus
import com.alralin.nounsdk.proguard.util.SdkStatusChecker
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
internal object RewardManager {

    /**
     * Kept so initCoreAfterDid and buildLuckyCatConfig can read the config after init returns;
     * buildLuckyCatConfig relies on it being set before initCore runs.
     */
    private var rewardConfig: RewardConfig? = null
    private var appContext: Context? = null
    private var initCallback: IRewardInitCallback? = null
    /**
     * True only between init finding no did and the first of onDidUpdated or the timeout; clearing
     * it is what stops the other path from acting.
     */
    private var waitingForDid = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dpSdkReady = false
    private var luckyCatService: ILuckyCatService? = null
    /**
     * Started when the object is first used; every initCore run is posted here, so the work
     * happens off the caller's thread and in post order.
     */
    private val initThread = HandlerThread("reward_init_thread").apply { start() }
    private val initHandler = Handler(initThread.looper)

    /**
     * Timeout for the did wait: 3000 ms when isDebug is true, raised to 5000 ms in init otherwise.
     */
    private var didWaitMillis = 3000L

    fun getRewardConfig(): RewardConfig? = rewardConfig

    fun init(rewardConfig: RewardConfig, context: Context, callback: IRewardInitCallback?) {
        this.rewardConfig = rewardConfig
        this.appContext = context
        this.initCallback = callback
        this.luckyCatService =
            ServiceManager.getInstance().getService(ILuckyCatService::class.java)
        // A failed detection only posts a failure result; init carries on, so the callback can
        // later also receive a success.
        val detected = DetectHelper.runDetection(rewardConfig, context)
        if (!detected) {
            mainHandler.post { notifyInitFailed() }
        }
        LogInitializer.init(context)
        // With no did yet, core init is deferred until AppLogDataObserver reports one or the timer
        // fires.
        if (AppLogProxy.getDid().isNullOrEmpty()) {
            waitingForDid = true
            Logger.d("AlralinManager", "did not generated, wait for it")
            if (!rewardConfig.isDebug) {
                didWaitMillis = 5000L
            }
            // Reports a failed init if AppLog has not produced a did within the wait time
            mainHandler.postDelayed({
                // If the timer fires first, the flag is cleared, so a did that arrives later makes
                // onDidUpdated do nothing, initCore never runs for this init call, and the caller
                // only gets false.
                if (waitingForDid) {
                    waitingForDid = false
                    initCallback?.onInitResult(false)
                    Detector.postDirectly(
                        listOf(
                            DetectResult.FATAL(
                                "初始化检查",
                                "AppLog未生成did，将导致积分SDK功能不可用。可能原因：1.未正确初始化applog 2.无网络连接 3. 私有化部署(参考文档AbsAppLogConfig)；请仔细阅读接入文档中的applog接入部分；"
                            )
                        )
                    )
                }
            }, didWaitMillis)
            // The observer is registered after the timer is armed, so either event can end the
            // wait; a new observer is added on each deferred init.
            AppLogProxy.addDataObserver(AppLogDataObserver())
            return
        }
        waitingForDid = false
        Logger.d("AlralinManager", "did already generated, init immediately")
        initHandler.post {
            initCoreOnThread(rewardConfig, context)
        }
    }

    /**
     * Called by AppLogDataObserver for both local and remote id events; only the first call made
     * while waiting starts init, and later calls just log.
     */
    internal fun onDidUpdated() {
        Logger.d("AlralinManager", "did updated, did = ${AppLogProxy.getDid()}")
        if (waitingForDid) {
            Logger.d("AlralinManager", "init after did generated")
            waitingForDid = false
            initHandler.post { initCoreAfterDid() }
        }
    }

    /**
     * Routes LuckyCat Logger output into AdclogHelper, and lowers the log level to DEBUG only for
     * debug configs.
     */
    private fun initLogger(config: RewardConfig, context: Context) {
        AdclogHelper.initAdclog(context)
        Logger.setLoggerCallback { level, tag, message, t ->
            AdclogHelper.onALogEvent(
                level,
                tag,
                message,
                t
            )
        }
        if (config.isDebug) {
            Logger.setLogLevel(android.util.Log.DEBUG)
        }
    }

    /**
     * A null config (possible through initCoreAfterDid, which passes the nullable field) stops
     * init without any result. initDebugSettings fills RewardGlobals before the network, security
     * and LuckyCat setup, and the dpsdk step comes last because its completion is what reports
     * success.
     */
    private fun initCore(config: RewardConfig?, context: Context) {
        Logger.d("AlralinManager", "rewardConfig is null ? ${config == null}")
        config ?: return
        Logger.d("AlralinManager", "init core")
        AccountHelper.initService()
        RedDotManager.initService()
        initLogger(config, context)
        Logger.d("AlralinManager", "init start")
        // A context whose applicationContext is not an Application throws ClassCastException here
        // and ends initCore.
        val application = context.applicationContext as Application
        initDebugSettings(application, config)
        HeaderHelper.setAppIdCode(config.appId ?: "")
        config.redConfig?.let { RedPackageConfigManager.init(it) }
        RewardNetworkHelper.init(context, config)
        initSecurity(context, config)
        initLuckyCat(context, config)
        LuckyCatSettingsManager.init(context)
        SettingsRefreshManager.asyncRefresh()

        if (TTWebviewHelper.isLoaded()) {
            EventReporter.reportEvent("luckycat_webview_ttwebview_loaded", JSONObject())
        }
        AdclogHelper.initCloud(context, AppLogProxy.getDid())
        initDpSdk(context.applicationContext as Application, config) {
            onDpSdkInitResult(it)
        }
    }

    /**
     * Errors from the LuckyCat service are caught and logged, so the remaining initCore steps
     * still run; a null service skips the call.
     */
    private fun initLuckyCat(context: Context, config: RewardConfig?) {
        MonitorHelper.instance.setScene(config?.appId)
        LuckyCatEventAdapter.INSTANCE.onAppLogEvent("alralin_red_package_init_start", null)
        try {
            luckyCatService?.init(context.applicationContext as Application, buildLuckyCatConfig())
        } catch (e: Throwable) {
            Logger.d("AlralinManager", e.message, e)
        }
    }

    /**
     * An extraConfig sec_disable of true skips SecurityManager.init, but the listener is attached
     * either way, so SecurityManager events still reach EventReporter. A sec_only_once that is
     * missing or not Boolean counts as false.
     */
    private fun initSecurity(context: Context, config: RewardConfig?) {
        val appConfig = config?.redConfig?.appConfig
        val secDisable = (appConfig?.extraConfig?.get("sec_disable") as? Boolean) ?: false
        if (!secDisable) {
            SecurityManager.init(
                context,
                rewardConfig?.appId,
                LuckyCatSettingsManager.isDeviceInfoPollingEnabled(),
                appConfig?.extraConfig?.get("sec_only_once") as? Boolean ?: false
            )
        } else {
            Logger.d("AlralinManager", "disable sec by developer")
        }
        SecurityManager.setListener { event, payload ->
            EventReporter.reportEvent(
                event,
                payload
            )
        }
    }

    /**
     * Reads the stored rewardConfig field rather than a parameter. Missing redConfig parts are
     * passed on as null, and isNeedPrecreate and isDebug default to false.
     */
    private fun buildLuckyCatConfig(): LuckyCatConfig {
        return LuckyCatConfig.Builder()
            .setAccountConfig(LuckyCatAccountAdapter(rewardConfig?.redConfig?.accountService))
            .setADConfig(LuckyCatAdConfigImpl())
            .setAppConfig(LuckyCatAppConfig(rewardConfig?.redConfig))
            .setAuthConfig(LuckyCatAuthAdapter())
            .setNetworkConfig(LuckyCatNetworkAdapter(rewardConfig?.redConfig?.appConfig))
            .setPermissionConfig(LuckyCatPermissionAdapter())
            .setRedDotConfig(RedDotConfigImpl())
            .setShareConfig(ShareConfigImpl())
            .setWebviewConfig(WebviewConfigImpl(rewardConfig?.redConfig?.isNeedPrecreate ?: false))
            .setLuckyCatImageLoader(rewardConfig?.redConfig?.luckyCatImageLoader)
            .setLuckyCatCommonAdConfig(rewardConfig?.redConfig?.luckyCatCommonAdConfig)
            .setPushCallback(rewardConfig?.redConfig?.pushCallback)
            .setUIConfig(
                LuckyCatUiConfig(
                    rewardConfig?.redConfig?.luckyCatImageLoader,
                    rewardConfig?.redConfig?.uiConfig
                )
            )
            .setEventConfig(LuckyCatEventAdapter.INSTANCE)
            .setJsBridgeConfig(JsbBlockConfig())
            .setDebug(rewardConfig?.isDebug ?: false)
            .setSecDependConfig(SecDependReporter())
            .setRedPacketConfig(rewardConfig?.redConfig?.redPacketConfig)
            .setWXAuthConfig(rewardConfig?.wxAuthConfig)
            .build()
    }

    /**
     * Every branch goes through wrappedCallback, so completeDpSdkInit handles the result. The SDK
     * inits dpsdk itself only when isInitDpSDK is set and dpsdk is included, relying on
     * DpSdkInitializer to call back. If dpsdk is included but not requested, it only injects
     * callbacks. Without dpsdk it completes with true. The last two cases complete at once.
     */
    private fun initDpSdk(
        application: Application,
        config: RewardConfig,
        callback: DpSdkInitCallback,
    ) {
        val wrappedCallback = DpSdkInitCallback {
            completeDpSdkInit(callback, it)
        }

        if (config.isInitDpSDK && SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
            Logger.d("AlralinManager", "init dpsdk by reward")
            DpSdkInitializer.init(application, config, wrappedCallback)
        } else if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
            Logger.d("AlralinManager", "init dpsdk by developer, just inject callbacks")
            DpSdkInitializer.injectCallbacks()
            wrappedCallback.onInitComplete(true)
        } else {
            Logger.d("AlralinManager", "no dpsdk, just return")
            wrappedCallback.onInitComplete(true)
        }
    }

    /**
     * Copies the config into RewardGlobals. A debugSettings flag counts as true only when its
     * value equals true; toastEnabled defaults to true, and the two header strings default to
     * empty when missing or of another type. The extraConfig flags default to false.
     */
    private fun initDebugSettings(application: Application, config: RewardConfig?) {
        config ?: return
        RewardGlobals.appId = config.appId
        RewardGlobals.context = application
        RewardGlobals.initialized = config.isDebug
        RewardGlobals.rewardConfig = config
        RewardGlobals.eventCallback = config.adVideoEventCallback
        RewardGlobals.rewardEnabled = config.redConfig?.debugSettings?.get("boe") == true
        RewardGlobals.pushEnabled = config.redConfig?.debugSettings?.get("switch_app") == true
        RewardGlobals.taskEnabled = config.redConfig?.debugSettings?.get("ppe") == true
        RewardGlobals.redDotEnabled = config.redConfig?.debugSettings?.get("fe_ppe") == true
        RewardGlobals.toastEnabled = config.redConfig?.debugSettings?.get("ssr") as? Boolean ?: true
        RewardGlobals.sdkVersion =
            config.redConfig?.debugSettings?.get("ppe_header") as? String ?: ""
        RewardGlobals.packageName =
            config.redConfig?.debugSettings?.get("feppe_header") as? String ?: ""
        val appConfig = config.redConfig?.appConfig
        RewardGlobals.crashReportEnabled =
            appConfig?.extraConfig?.get(AppConfigConstants.SEC_DISABLE) as? Boolean ?: false
        RewardGlobals.loggingEnabled =
            appConfig?.extraConfig?.get(AppConfigConstants.SEC_ONLY_ONCE) as? Boolean ?: false
        RewardGlobals.adPreloadEnabled =
            appConfig?.extraConfig?.get(AppConfigConstants.WEBVIEW_PRELOAD_DISABLE) as? Boolean
                ?: false
        RewardGlobals.externalLaunchEnabled =
            appConfig?.extraConfig?.get(AppConfigConstants.DISABLE_PENDANT_IN_DP) as? Boolean
                ?: false
        RewardGlobals.adConfig = config.adConfig
        RewardGlobals.appConfig = config.redConfig?.appConfig
    }

    /**
     * Needs both dpsdk being included and a successful completion. dpSdkReady is set after the
     * caller's callback runs, so it still reads false inside onDpSdkInitResult.
     */
    fun isDpSdkReady(): Boolean {
        return SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS && dpSdkReady
    }

    private fun initCoreOnThread(config: RewardConfig, context: Context) {
        initCore(config, context)
    }

    private fun initCoreAfterDid() {
        // appContext is set in init before the observer is registered, so it is already non-null
        // when onDidUpdated can post this.
        initCore(rewardConfig, appContext!!)
    }

    private fun notifyInitFailed() {
        initCallback?.onInitResult(false)
    }

    private fun notifyInitSuccess() {
        // onDpSdkInitResult checks initCallback for null before posting this.
        initCallback!!.onInitResult(true)
    }

    /**
     * Posts a success result whenever a callback is set; isSuccess only reaches the log.
     */
    private fun onDpSdkInitResult(isSuccess: Boolean) {
        Logger.d("AlralinManager", "dpsdk init success: $isSuccess")
        if (initCallback != null) {
            mainHandler.post { notifyInitSuccess() }
        }
        Logger.d("AlralinManager", "init end")
    }

    private fun completeDpSdkInit(callback: DpSdkInitCallback?, isSuccess: Boolean) {
        callback?.onInitComplete(isSuccess)
        dpSdkReady = isSuccess

        if (SdkStatusChecker.getDpStatus() == SdkStatus.INCLUDE_STATUS) {
            try {
                if (DPSdk.getVersion().compareTo("4.1.0.1") >= 0) {
                    DPLuck.invokeLuckyCatInitCallback(isSuccess)
                }
            } catch (e: Exception) {
                Log.e("AlralinManager", "The red packet maybe not appeared，cause dp sdk version is too low, please update. current version is ${DPSdk.getVersion()}")
            }
        }
    }

}
