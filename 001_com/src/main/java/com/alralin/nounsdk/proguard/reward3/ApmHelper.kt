/*
 * Starts crash monitoring and an app-log channel, but only when a native crash class is found on
 * the classpath, and tags reports with the host app id and the API version. init first checks the
 * cached result from hasNativeCrashSdk, then runs initAppLog, then MonitorCrash.init. Any
 * Throwable thrown during setup is only logged, so the host keeps running if the monitoring
 * libraries fail.
 */
package com.alralin.nounsdk.proguard.reward3

import android.content.Context
import android.util.Log
import com.apm.applog.InitConfig
import com.apm.insight.MonitorCrash
import com.apm.insight.Npth
import com.bytedance.applog.AppLog
import com.alralin.nounsdk.api.Sdk
import com.alralin.nounsdk.api.utils.NounLogger

object ApmHelper {
    private const val SO_NAME_1 = "lib"
    private const val SO_NAME_2 = "so"
    private val SO_LIB_NAMES = arrayOf(SO_NAME_1, SO_NAME_2)
    private val PACKAGE_NAMES = arrayOf("com", "androidx", "android", "kotlin")
    /**
     * Holds the monitor returned by MonitorCrash.init; it stays null when the probe fails or setup
     * throws.
     */
    private var monitorCrash: MonitorCrash? = null

    // 0 = not checked yet, 1 = native crash sdk present, 2 = absent
    private var nativeCrashState: Int = 0

    fun init(context: Context, appid: String) {
        // Returns before any monitoring library call, so a missing crash module only produces an
        // error log.
        if (!hasNativeCrashSdk()) {
            NounLogger.e("APMHelper", "there is no apm crash sdk in runtime? is that match you expectation?")
            return
        }
        try {
            initAppLog(context = context, appid = appid)
            Npth.getConfigManager().setDebugMode(true)
            monitorCrash = MonitorCrash.init(
                context,
                MonitorCrash.Config.sdk("318119")
                    .versionCode(1035L)
                    .versionName("1.0.3.5")
                    .soList(*SO_LIB_NAMES)
                    .pageViewTags(mutableMapOf("biz" to "noun"))
                    .build()
            )?.apply {
                // Runs only when MonitorCrash.init returns non-null, because of the safe-call
                // apply.
                config().setPackageName(*PACKAGE_NAMES)
                addTags("host_appid", appid)
                addTags("noun_api_version", Sdk.SDK_VERSION_NAME)
                addTags("biz", "noun")
            }
        } catch (e: Throwable) {
            Log.d("APMHelper", "apm init error, check ignore", e)
        }
    }

    private fun initAppLog(context: Context, appid: String) {
        val config = InitConfig("318119", "reward_apm")
        config.setSilenceInBackground(true)
        config.putCommonHeader(HashMap<String, Any>().apply {
            put("host_app_id", appid)
            put("sdk_version", "1.0.3.5")
        })
        config.setDid(AppLog.getDid())
        config.setCustomLaunch(true)
        val applog = com.apm.applog.AppLog.init(context, config)
        applog.onLaunchEvent()
    }

    /**
     * Probes once with Class.forName and caches the outcome in nativeCrashState, so later calls
     * skip the reflection; only ClassNotFoundException maps to 2, and other errors propagate to
     * the caller outside init's try.
     */
    private fun hasNativeCrashSdk(): Boolean {
        if (nativeCrashState == 0) {
            nativeCrashState = try {
                Class.forName("com.apm.insight.nativecrash.NativeImpl")
                1
            } catch (e: ClassNotFoundException) {
                2
            }
        }
        return nativeCrashState == 1
    }
}
