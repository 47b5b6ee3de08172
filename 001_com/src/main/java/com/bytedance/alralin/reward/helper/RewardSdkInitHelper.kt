/*
 * Boots the reward SDK. init stores the application context and config and starts event logging.
 * If the ad SDK reports success, it loads the LuckyCat, browser and reward service classes by name
 * from this class loader. If that load fails, loadPlugin registers fallback services and hands
 * this object to PluginManager as a plugin host. The plugin result comes back through
 * onPluginListener, which retries initRewardService with the plugin's class loader on the main
 * thread, and network callbacks retry registration after an offline start. init must run first,
 * because every later path reads the lateinit context and rewardConfig.
 */
package com.bytedance.alralin.reward.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.util.Xml
import android.widget.Toast
import com.bytedance.pangle.Zeus
import com.bytedance.alralin.reward.AppConfigConstants
import com.bytedance.alralin.reward.RewardServiceImpl
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.alralin.reward.api.IRewardService
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.alralin.reward.utils.AdSdkUtil
import com.bytedance.alralin.reward.utils.LuckycatVerifierSp
import com.bytedance.ug.sdk.luckycat.DefaultLuckyCatService
import com.bytedance.ug.sdk.luckycat.api.IBrowserService
import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.NetworkUtils
import com.hangman.verifier.Verifier
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.plugin.PluginHost
import com.alralin.nounsdk.proguard.plugin.PluginManager
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.InputStream

/**
 * The single instance is both the network callback and the plugin host, so one object receives
 * connectivity events and plugin load results, and both paths use a non-null rewardService as the
 * sign that a service is already set.
 */
class RewardSdkInitHelper private constructor(): ConnectivityManager.NetworkCallback(), PluginHost {

    private val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    private lateinit var rewardConfig: RewardConfig
    private lateinit var initCallback: IRewardInitCallback
    private var rewardService: IRewardService? = null
    /**
     * Set when the network is down during loadPlugin; the first onAvailable consumes it once to
     * retry plugin registration.
     */
    private var isNeedTriggerFetch = false
    /**
     * Keeps loadPlugin, which can run again after a failed plugin init, from registering this
     * callback with ConnectivityManager more than once.
     */
    private var isNetworkCallbackRegistered = false

    companion object {
        /**
         * Monotonic start time from elapsedRealtime, overwritten on each init call.
         */
        @JvmField
        var initStartTimestamp = 0L

        // 插件所在包
        @JvmField
        var PL_NAME = if (isAndroidX()) {
            PL_NAME_X
        } else {
            PL_NAME_S
        }
        private const val TAG = "RewardSdkInitHelper"
        private const val PL_NAME_X = "com.byted.rewardx"
        private const val PL_NAME_S = "com.byted.rewards"
        private const val REWARD_BRIDGE_CLASS_NAME = "com.bytedance.alralin.reward.core.RewardServiceImpl"
        private const val LUCKY_CAT_BRIDGE_CLASS_NAME = "com.bytedance.ug.sdk.luckycat.impl.LuckyCatServiceImpl"
        private const val LUCKY_CAT_BROWSER_CLASS_NAME = "com.bytedance.ug.sdk.luckycat.impl.BrowserServiceImpl"

        /**
         * Compared against the code passed to onPluginListener; any other code is ignored there.
         */
        private const val STATUS_PLUGIN_LOAD_SUCCESS = 1000
        private const val STATUS_PLUGIN_LOAD_FAILED = 1001

        /**
         * Values sent as the code field of init_plugin events.
         */
        private const val EVENT_CODE_AD_NOT_INITIALIZED = 2001
        private const val EVENT_CODE_INIT_SERVICE_FAILED = 2002
        private const val EVENT_CODE_PLUGIN_LOAD_FAILED = 2003
        /**
         * Held statically; init stores only the application context, not the caller's own context.
         */
        @SuppressLint("StaticFieldLeak")
        val INSTANCE: RewardSdkInitHelper = RewardSdkInitHelper()

        // 是否使用androidX
        private fun isAndroidX(): Boolean {
            // The com.byted.rewardx name is picked only when the runtime name of this RecyclerView
            // class contains androidx.
            return RecyclerView::class.java.name.contains("androidx")
        }
    }

    fun init(rewardConfig: RewardConfig, context: Context, initCallback: IRewardInitCallback) {
        this.context = context.applicationContext
        InnerManager.setContext(this.context)
        // Runs before the ad SDK check; the failure branch below reads the flag this step stores.
        initClassVerifier(context)
        initStartTimestamp = SystemClock.elapsedRealtime()
        this.rewardConfig = rewardConfig
        this.initCallback = initCallback

        // init applog
        initAppLog()

        // 检测广告库是否初始化
        if (AdSdkUtil.isInitSuccess()) {
            // On failure, initRewardService falls back to loadPlugin.
            initRewardService(javaClass.classLoader!!)
        } else {
            // Reports failure at once; no plugin load is attempted on this path.
            initCallback.onInitResult(false)
            Logger.e(TAG, "TTAdSdk is not initialized.")
            sendLogEvent(
                mapOf(
                    "code" to EVENT_CODE_AD_NOT_INITIALIZED,
                    "msg" to "TTAdSdk is not initialized."
                )
            )
            // Undoes initClassVerifier: if verification was turned off, try to turn it back on,
            // and clear the stored flag only on success. A Throwable is recorded with markCrash
            // instead of propagating.
            if (LuckycatVerifierSp.isVerifierDisabled()) {
                var success = false
                try {
                    success = Verifier.enableClassVerify()
                } catch (t: Throwable) {
                    LuckycatVerifierSp.markCrash()
                    Logger.e(TAG, "AdSdkUtil - enable class verify failed, error = ${t.message}")
                }
                if (success) {
                    Logger.d(TAG, "AdSdkUtil - enable success.")
                    LuckycatVerifierSp.setVerifierDisabled(false)
                } else {
                    Logger.d(TAG, "AdSdkUtil - enable failed.")
                }
            }
        }
    }

    private fun initAppLog() {
        AppLogProxy.init(context, rewardConfig.appId, rewardConfig.applogConfig, rewardConfig.isDebug)
    }

    private fun sendLogEvent(param: Map<String, Any>) {
        val jsonObject = JSONObject()
        try {
            // Base fields are written first, so a key in param with the same name, such as app_id,
            // replaces them. Example: code 2001 with its msg yields these seven fields plus code
            // and msg.
            jsonObject.put("alralin_luckycat_version", "1.0.1.0")
            jsonObject.put("alralin_luckycat_version_code", LuckyCatSDK.VERSION_CODE.toString())
            jsonObject.put("alralin_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
            jsonObject.put("alralin_luckycat_plugin_version_code", LuckyCatSDK.getPluginVersionCode().toString())
            jsonObject.put("alralin_luckycat_plugin_version_name", LuckyCatSDK.getPluginVersionName())
            jsonObject.put("app_id", rewardConfig.appId)
            jsonObject.put("source", "client")

            for (entry in param) {
                jsonObject.put(entry.key, entry.value)
            }

            AppLogProxy.onEventV3("init_plugin", jsonObject)
        } catch (e: Exception) {
            Logger.e(TAG, "Send log event, ${e.message}")
        }
    }

    private fun loadPlugin() {
        // 加载默认兜底service实现。
        ServiceManager.getInstance()
            .registerDefaultService(IRewardService::class.java, RewardServiceImpl())
        ServiceManager.getInstance()
            .registerDefaultService(ILuckyCatService::class.java, DefaultLuckyCatService())
        // Remembers an offline start so that onAvailable can retry.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            isNeedTriggerFetch = true
        }
        if (PluginManager.isAdManagerAvailable()) {
            // PluginManager calls back packageName, config and onPluginListener on this object.
            PluginManager.getInstance().register(this)

            // 监听网络状态
            val isNetWorkCallbackDisable =
                rewardConfig.redConfig?.appConfig?.extraConfig?.get(AppConfigConstants.NETWORK_CALLBACK_DISABLE) ?: false
            // Only a missing entry or false goes on to register the callback; any other value
            // returns first.
            if (isNetWorkCallbackDisable != false) {
                return
            }
            Logger.w(TAG, "registerNetworkCallback not disable")
            if (isNetworkCallbackRegistered) {
                return
            }
            isNetworkCallbackRegistered = true
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A default request with no added criteria, so onAvailable fires for any network that
            // becomes available.
            val request = NetworkRequest.Builder().build()
            connectivityManager.registerNetworkCallback(request, this)
        } else {
            Logger.e(TAG, "TTAdSdk is not initialized.")
            sendLogEvent(
                mapOf(
                    "code" to EVENT_CODE_AD_NOT_INITIALIZED,
                    "msg" to "TTAdSdk is not initialized."
                )
            )
        }
    }

    /**
     * The LuckyCat and browser services are registered before the reward service's init runs. Each
     * class needs a no-argument constructor. On any exception the failure is logged and sent as an
     * event, and initCallback is not called here; the fallback services and the plugin path
     * (loadPlugin) take over.
     */
    private fun initRewardService(classLoader: ClassLoader) {
        try {
            val rewardServiceImplClass =
                classLoader.loadClass(LUCKY_CAT_BRIDGE_CLASS_NAME)
            ServiceManager.getInstance().registerService(
                ILuckyCatService::class.java,
                rewardServiceImplClass.newInstance() as ILuckyCatService
            )

            ServiceManager.getInstance().registerService(
                IBrowserService::class.java,
                classLoader.loadClass(LUCKY_CAT_BROWSER_CLASS_NAME).newInstance() as IBrowserService
            )

            rewardService =
                classLoader.loadClass(REWARD_BRIDGE_CLASS_NAME).newInstance() as IRewardService

            ServiceManager.getInstance()
                .registerService(IRewardService::class.java, rewardService)
            rewardService?.init(rewardConfig, context, initCallback)
        } catch (e: Exception) {
            Logger.e(TAG, "Init reward service failed.", e)
            rewardService = null
            sendLogEvent(
                mapOf(
                    "code" to EVENT_CODE_INIT_SERVICE_FAILED,
                    "msg" to e.message.toString()
                )
            )
            loadPlugin()
        }
    }

    override fun onPluginListener(
        code: Int,
        classLoader: ClassLoader?,
        resources: Resources?,
        args: Bundle?
    ) {
        // Posting to the main looper runs initRewardService and the rewardService check on the
        // main thread, whichever thread reports the load. The null check skips re-initialization
        // once a service is set, for example after a repeated success callback.
        mainHandler.post({
            if (code == STATUS_PLUGIN_LOAD_SUCCESS && classLoader != null) {
                if (rewardService == null) {
                    Logger.i(TAG, "加载积分插件")
                    if (rewardConfig.isDebug) {
                        Toast.makeText(context, "加载积分插件", Toast.LENGTH_SHORT).show()
                    }
                    initRewardService(classLoader)
                }
            } else if (code == STATUS_PLUGIN_LOAD_FAILED) {
                Logger.e(TAG, "Plugin load failed.")
                sendLogEvent(
                    mapOf(
                        "code" to EVENT_CODE_PLUGIN_LOAD_FAILED,
                        "msg" to "Plugin load failed."
                    )
                )
            }
        })
    }

    override fun packageName(): String {
        return PL_NAME
    }

    override fun config(): Bundle {
        val bundle = Bundle()
        bundle.putString("sdk_version", LuckyCatSDK.VERSION_NAME)
        // The siteId goes under the app_id key, while events use appId; the plugin version is
        // always 0.0.0.0.
        bundle.putString("plugin_version", "0.0.0.0")
        bundle.putString("app_id", rewardConfig.siteId)
        return bundle
    }

    /**
     * Runs on a ConnectivityManager thread, not the main one. Only the first available network
     * after an offline start re-registers the host, and only while no service is set.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Logger.i(TAG, "Network available.")
        if (isNeedTriggerFetch) {
            isNeedTriggerFetch = false
            if (PluginManager.isAdManagerAvailable() && rewardService == null) {
                PluginManager.getInstance().register(this)
            }
        }
    }

    private fun checkResourceKeeping(context: Context): Boolean {
        Logger.d(TAG, "start checking resources ")
        var inputStream: InputStream? = null
        var result = true
        try {
            inputStream = context.resources.openRawResource(R.raw.zeus_keep_res_reward)
            val parser = Xml.newPullParser()
            parser.setInput(inputStream, null)
            parser.nextTag()
            parser.require(XmlPullParser.START_TAG, null, "resources")
            // Any exception, such as a missing keep attribute or an entry without a slash, makes
            // the result false.
            val toolsNamespace = parser.getNamespace("tools")
            val keeps = parser.getAttributeValue(toolsNamespace, "keep")
            val resNames = keeps.split(",").toTypedArray()
            for (name in resNames) {
                // A trim on <= ' ' removes spaces and control characters around each entry.
                val resPath = name.replace("@", "").trim { it <= ' ' }
                val split = resPath.split("/").toTypedArray()
                val keepResId: Int = Zeus.getAppApplication()
                    .getResources()
                    .getIdentifier(split[1], split[0], Zeus.getAppApplication().getPackageName())
                if (keepResId == 0) {
                    result = false
                    Logger.e(TAG, "${split[0]} ${split[1]} not found ! Please check your resource keep whiteList")
                    break
                }
            }
        } catch (e: Exception) {
            result = false
            e.printStackTrace()
        } finally {
            // Closes the stream on every path; it is still null if openRawResource itself failed.
            inputStream?.close()
        }
        Logger.d(TAG, "resources checking done, result = $result")
        return result
    }

    private fun initClassVerifier(context: Context) {
        val classVerifierSettingValue = LuckycatVerifierSp.isSettingDisabled()
        val crashOverTimes = LuckycatVerifierSp.isCrashedOverTimes()
        Logger.d(
            TAG,
            "initClassVerifier: classVerifierSettingValue = $classVerifierSettingValue, crashOverTimes = $crashOverTimes"
        )
        // Turns class verification off only when the stored setting asks for it and
        // isCrashedOverTimes is false.
        if (classVerifierSettingValue && !crashOverTimes) {
            Verifier.init(context, true, VerifierInfoListener())
            var disableResult = false
            try {
                // Catching Throwable, not just Exception, records verifier errors with markCrash
                // instead of letting them crash init.
                disableResult = Verifier.disableClassVerify()
            } catch (e: Throwable) {
                LuckycatVerifierSp.markCrash()
                Logger.e(TAG, "verifier: disableClassVerify error, msg = [${e.message}]")
            }
            if (disableResult) {
                Logger.d(TAG, "verifier: disableClassVerify success.")
                // This flag tells init's ad-SDK-failure branch to turn verification back on later.
                LuckycatVerifierSp.setVerifierDisabled(true)
            } else {
                Logger.i(TAG, "verifier: disableClassVerify failed.")
            }
        } else {
            Logger.d(
                TAG,
                "verifier: not invoked, classVerifierSettingValue = $classVerifierSettingValue, crashOverTimes = $crashOverTimes"
            )
        }
    }
}
