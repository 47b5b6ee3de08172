/*
 * Holds the SDK's feature switches and remote config in one process-wide object. The init block
 * restores them from SharePrefHelper on first access, and updateSettings overwrites them from a
 * server payload. Each payload section is parsed into private fields and written back to
 * preferences, so the next process start restores the same values. After each update, listeners
 * registered through addListener or whenReady are refreshed on the main looper. init(context) must
 * run before any updateSettings call, because the weixin login-type step always dereferences
 * appContext with !!.
 */
package com.alralin.nounsdk.proguard.adcache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.impl.wxauth.WxAuthManager
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import java.lang.reflect.Method
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

object SettingsManager {
    private var appContext: Context? = null

    /**
     * Latest settings payload, or null until the first update arrives.
     */
    var settings: JSONObject? = null
        private set

    private var goldPendantEnabled: Boolean = false
    private var adPendantEnabled: Boolean = false
    private var htmlPreloadEnabled: Boolean = false
    private var webCloseEnabled: Boolean = false
    private var screenAdEnabled: Boolean = false
    private var bannerAdEnabled: Boolean = false

    /**
     * Both the init block and updateSettings clamp this at zero, so a stored or received -2
     * becomes 0.
     */
    var dialogCloseCountDown: Int = 3
        private set

    /**
     * updateSettings accepts only 0, 1 or 2 and replaces anything else with 0; the init block
     * reads the stored value unchecked.
     */
    var dialogCloseType: Int = 0
        private set

    private var prerenderEnabled: Boolean = false
    private var deviceInfoPollingEnabled: Boolean = false
    /**
     * Replaced wholesale, never merged; an entry that is not a string is stored as "", so
     * positions still match the source array.
     */
    private val encryptPaths: MutableList<String> = ArrayList()
    private var privacyPolicyShown: Boolean = false

    var privacyPolicyContent: String = ""
        private set

    private var pluginModeEnabled: Boolean = false
    private var localPushEnabled: Boolean = false
    private var localPushConfig: String = ""

    var expMaxDisplay = "2000"
        private set

    var taskData: String = ""
        private set

    /**
     * Only ever added to and never cleared. A key dropped from a later payload stays here until
     * the process restarts. Entries whose mime string is empty are skipped.
     */
    val extensionMimeMap = HashMap<String, String>()
    /**
     * Reflection caches for saveVerifierSetting: classes are keyed by class name, and methods by
     * "class-method".
     */
    private val classCache = HashMap<String, Class<*>>()
    private val methodCache = HashMap<String, Method>()

    /**
     * The init block does not restore this flag, so it is true at every start until an
     * updateSettings call whose switch_settings sets it.
     */
    private var withdrawPostLoginEnabled: Boolean = true

    @JvmStatic
    val isWithdrawPostLoginEnabled: Boolean
        get() = withdrawPostLoginEnabled

    private var downloadInitEnabled: Boolean = true

    val isDownloadInitEnabled: Boolean
        get() = downloadInitEnabled

    private var downloadDevEnabled: Boolean = true
    private var interceptH5Resource: Boolean = true
    val isInterceptH5Resource: Boolean
        get() = interceptH5Resource

    /**
     * The getter never returns less than 600: a stored 300 reads as 600, while 900 reads as 900.
     */
    var syncIntervalTime = 600L
        private set
        get() = max(field, 600L)

    val isGoldPendantEnabled: Boolean
        get() = goldPendantEnabled

    val isAdPendantEnabled: Boolean
        get() = adPendantEnabled

    val isHtmlPreloadEnabled: Boolean
        get() = htmlPreloadEnabled

    val isWebCloseEnabled: Boolean
        get() = webCloseEnabled

    val isScreenAdEnabled: Boolean
        get() = screenAdEnabled

    val isBannerAdEnabled: Boolean
        get() = bannerAdEnabled

    val isPrerenderEnabled: Boolean
        get() = prerenderEnabled

    val isPrivacyPolicyShown: Boolean
        get() = privacyPolicyShown

    /**
     * True only after updateSettings has run in this process; the init block restores individual
     * fields but never settings itself.
     */
    val hasSettings: Boolean
        get() = settings != null

    /**
     * Each getPref default here equals the optX default updateSettings uses for the same key, so a
     * missing preference behaves like a missing payload key.
     */
    init {
        goldPendantEnabled = SharePrefHelper.getInstance().getPref("is_gold_pendant", true)
        adPendantEnabled = SharePrefHelper.getInstance().getPref("is_ad_enable_pendant", true)
        htmlPreloadEnabled = SharePrefHelper.getInstance().getPref("enable_html_preload", true)
        webCloseEnabled = SharePrefHelper.getInstance().getPref("enable_web_close", true)
        screenAdEnabled = SharePrefHelper.getInstance().getPref("is_show_screen_ad", true)
        bannerAdEnabled = SharePrefHelper.getInstance().getPref("is_show_banner_ad", true)
        dialogCloseCountDown = SharePrefHelper.getInstance().getPref("dialog_close_count_down", 3)
        dialogCloseCountDown = dialogCloseCountDown.coerceAtLeast(0)

        dialogCloseType = SharePrefHelper.getInstance().getPref("dialog_close_type", 0)
        pluginModeEnabled = SharePrefHelper.getInstance().getPref("enable_plugin_mode", false)
        prerenderEnabled = SharePrefHelper.getInstance().getPref("enable_prerender", false)
        privacyPolicyShown = SharePrefHelper.getInstance().getPref("is_show_privacy_policy", false)
        privacyPolicyContent = SharePrefHelper.getInstance().getPref("privacy_policy_content", "")
        deviceInfoPollingEnabled = SharePrefHelper.getInstance().getPref("is_get_device_info_polling", true)
        expMaxDisplay = SharePrefHelper.getInstance().getPref("exp_max_display", "2000")

        val encryptPathsJson = SharePrefHelper.getInstance().getPref("encrypt_paths", "")
        if (!encryptPathsJson.isNullOrBlank()) {
            val pathArray = JSONArray(encryptPathsJson)
            encryptPaths.clear()
            for (index in 0 until pathArray.length()) {
                // A non-string element is kept as "" rather than dropped.
                encryptPaths.add(pathArray.get(index) as? String ?: "")
            }
        }

        val localPushJson = SharePrefHelper.getInstance().getPref("local_push_config", "")
        if (!localPushJson.isNullOrBlank()) {
            localPushConfig = localPushJson
            // The raw string is kept as is; only its "enable" flag is extracted.
            localPushEnabled = JSONObject(localPushJson).optBoolean("enable")
        }

        val h5ConfigJson = SharePrefHelper.getInstance().getPref("h5_resource_cache_config", "")
        // When nothing is stored, the field defaults apply: every flag true and an interval of
        // 600.
        if (h5ConfigJson.isNotBlank()) {
            val h5Config = JSONObject(h5ConfigJson)
            downloadInitEnabled = h5Config.optBoolean("download_init", true)
            downloadDevEnabled = h5Config.optBoolean("download_dev", true)
            interceptH5Resource = h5Config.optBoolean("intercept_h5_resource", true)
            syncIntervalTime = h5Config.optLong("sync_interval_time", 600L)
        }

        taskData = SharePrefHelper.getInstance().getPref("task_data", "")

        val mimeString = SharePrefHelper.getInstance().getPref("lizard_extension_to_mime_map", "")
        if (mimeString.isNotBlank()) {
            // Parse errors are swallowed, so a malformed stored string leaves the map empty or
            // partly filled instead of failing object initialisation.
            try {
                val mimeObject = JSONObject(mimeString)
                val keys = mimeObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val mime = mimeObject.optString(key)
                    if (mime.isNotEmpty()) {
                        extensionMimeMap[key] = mime
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context, so an Activity passed in is not retained.
        appContext = context.applicationContext
    }

    /**
     * Applies and persists a settings payload, then notifies listeners on the main thread.
     */
    fun updateSettings(data: JSONObject) {
        Logger.i("LuckyCatSettingsManager", "settings = $data")
        // Assigned before any section is parsed, so hasSettings and whenReady see the payload as
        // ready even if a later section throws.
        settings = data

        val switchSettings = data.optJSONObject("switch_settings")
        // A key absent from switch_settings resets to its default instead of keeping the previous
        // value. For example, switch_settings {} sets is_gold_pendant to true and enable_prerender
        // to false. Each value is persisted immediately after it is applied.
        if (switchSettings != null) {
            goldPendantEnabled = switchSettings.optBoolean("is_gold_pendant", true)
            SharePrefHelper.getInstance().setPref("is_gold_pendant", goldPendantEnabled)

            adPendantEnabled = switchSettings.optBoolean("is_ad_enable_pendant", true)
            SharePrefHelper.getInstance().setPref("is_ad_enable_pendant", adPendantEnabled)

            htmlPreloadEnabled = switchSettings.optBoolean("enable_html_preload", true)
            SharePrefHelper.getInstance().setPref("enable_html_preload", htmlPreloadEnabled)

            webCloseEnabled = switchSettings.optBoolean("enable_web_close", true)
            SharePrefHelper.getInstance().setPref("enable_web_close", webCloseEnabled)

            screenAdEnabled = switchSettings.optBoolean("is_show_screen_ad", true)
            SharePrefHelper.getInstance().setPref("is_show_screen_ad", screenAdEnabled)

            bannerAdEnabled = switchSettings.optBoolean("is_show_banner_ad", true)
            SharePrefHelper.getInstance().setPref("is_show_banner_ad", bannerAdEnabled)

            pluginModeEnabled = switchSettings.optBoolean("enable_plugin_mode", false)
            SharePrefHelper.getInstance().setPref("enable_plugin_mode", pluginModeEnabled)

            prerenderEnabled = switchSettings.optBoolean("enable_prerender", false)
            SharePrefHelper.getInstance().setPref("enable_prerender", prerenderEnabled)

            deviceInfoPollingEnabled = switchSettings.optBoolean("is_get_device_info_polling", true)
            SharePrefHelper.getInstance().setPref("is_get_device_info_polling", deviceInfoPollingEnabled)

            privacyPolicyShown = switchSettings.optBoolean("is_show_privacy_policy", false)
            SharePrefHelper.getInstance().setPref("is_show_privacy_policy", privacyPolicyShown)

            privacyPolicyContent = switchSettings.optString("privacy_policy_content", "")
            SharePrefHelper.getInstance().setPref("privacy_policy_content", privacyPolicyContent)

            withdrawPostLoginEnabled = switchSettings.optBoolean("enable_withdraw_post_login", true)
            SharePrefHelper.getInstance().setPref("enable_withdraw_post_login", withdrawPostLoginEnabled)

            // This switch gets no field here; it is handed straight to the reflective saver.
            saveVerifierSetting(switchSettings.optBoolean("disable_class_verifier", false))

            expMaxDisplay = switchSettings.optString("exp_max_display", "2000")
            SharePrefHelper.getInstance().setPref("exp_max_display", expMaxDisplay)
        }

        // the excitation ad entry is looked up but not applied
        val showConfig = data.optJSONObject("show_config")
        if (showConfig != null) {
            val excitationAd = showConfig.optJSONObject("excitation_ad")
            if (excitationAd != null) {

            }
        }

        // process local push config
        val localPushJson = data.optString("local_push_config")
        if (localPushJson.isNotBlank()) {
            val localPush = JSONObject(localPushJson)
            SharePrefHelper.getInstance().setPref("local_push_config", localPushJson)
            localPushConfig = localPushJson
            localPushEnabled = localPush.optBoolean("enable", false)
        } else {
            // Only the in-memory flag is cleared here. The stored preference and localPushConfig
            // keep the earlier string, so the init block reads its enable flag again on the next
            // start.
            localPushEnabled = false
        }

        val h5Config = data.optJSONObject("h5_resource_cache_config")
        if (h5Config != null) {
            // Stored as text for the init block to parse again. Fields missing from the object
            // revert to true, or to 600 for the interval.
            SharePrefHelper.getInstance().setPref("h5_resource_cache_config", h5Config.toString())
            downloadInitEnabled = h5Config.optBoolean("download_init", true)
            downloadDevEnabled = h5Config.optBoolean("download_dev", true)
            interceptH5Resource = h5Config.optBoolean("intercept_h5_resource", true)
            syncIntervalTime = h5Config.optLong("sync_interval_time", 600L)
        }

        val mimeConfig = data.optJSONObject("lizard_extension_to_mime_map")
        if (mimeConfig != null) {
            // The stored preference holds only this new object, while the in-memory map still
            // merges it with older keys.
            SharePrefHelper.getInstance().setPref("lizard_extension_to_mime_map", mimeConfig.toString())
            try {
                val keys = mimeConfig.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val mime = mimeConfig.optString(key)
                    if (mime.isNotEmpty()) {
                        extensionMimeMap[key] = mime
                    }
                }
            } catch (e: Throwable) {
            }
        }

        // process pop config
        val popConfig = data.optJSONObject("pop_config")
        if (popConfig != null) {
            // For example, a count of -1 is stored as 0; a close type of 3 becomes 0, and 2 is
            // kept.
            dialogCloseCountDown = popConfig.optInt("dialog_close_count_down", 3)
            dialogCloseCountDown = dialogCloseCountDown.coerceAtLeast(0)

            SharePrefHelper.getInstance().setPref("dialog_close_count_down", dialogCloseCountDown)

            val pref = popConfig.optInt("dialog_close_type", 0)
            dialogCloseType = if (pref in 0..2) pref else 0
            SharePrefHelper.getInstance().setPref("dialog_close_type", dialogCloseType)
        }

        //  process wechat authorization
        val weixinAppId = data.optString("weixin_app_id")
        // setAppId and registerApp run only when a non-blank app id is present.
        if (!weixinAppId.isNullOrBlank()) {
            val manager = WxAuthManager.WxAuthHelper.obtain(appContext!!)
            Logger.i("LuckyCatSettingsManager", "executeSettingsData: setAppId = $weixinAppId")
            manager.setAppId(weixinAppId)
            manager.registerApp()
        }

        val weixinType = data.optInt("weixin_type", 0)
        // Runs on every update; a payload without weixin_type sets login type 0.
        WxAuthManager.WxAuthHelper.obtain(appContext!!).setLoginType(weixinType)

        val miniProgramConfig = data.optJSONObject("miniprogram_config")
        // Missing fields are passed as "", never null.
        if (miniProgramConfig != null) {
            val extra = miniProgramConfig.optString("miniprogram_extra", "")
            val appId = miniProgramConfig.optString("miniprogram_app_id", "")
            val path = miniProgramConfig.optString("miniprogram_path", "")
            WxAuthManager.WxAuthHelper.obtain(appContext!!).setMiniProgramConfig(
                WxAuthManager.MiniProgramConfig(extra, appId, path))
        }

        val encryptPathArray = data.optJSONArray("encrypt_paths")
        if (encryptPathArray != null) {
            // Persisted as JSON text so the init block can rebuild the list after restart.
            SharePrefHelper.getInstance().setPref("encrypt_paths", encryptPathArray.toString())
            encryptPaths.clear()
            for (i in 0 until encryptPathArray.length()) {
                encryptPaths.add(encryptPathArray.get(i) as? String ?: "")
            }
        }

        val jsonObject = data.optJSONObject("task_data_config")
        if (jsonObject != null) {
            // Persisted and exposed as the object's JSON text, not as a JSONObject.
            SharePrefHelper.getInstance().setPref("task_data", jsonObject.toString())
             taskData = jsonObject.toString()
        }

        // Posted rather than run inline, so listeners refresh on the main thread after
        // updateSettings returns, even when it is already called there.
        Handler(Looper.getMainLooper()).post(ListenerNotifier)
    }

    /**
     * Refreshed after every update until removed.
     */
    private val listeners = ArrayList<Refreshable>()
    /**
     * Also refreshed after every update, because ListenerNotifier never empties this list; only
     * removePendingListener drops an entry.
     */
    private val pendingListeners = ArrayList<Refreshable>()

    fun addListener(listener: Refreshable) {
        // Duplicates, judged by equals, are ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Refreshable) {
        listeners.remove(listener)
    }

    fun whenReady(listener: Refreshable) {
        // When settings are present, refresh runs synchronously on the caller's thread, not on the
        // main looper.
        if (settings != null) {
            // already ready, execute directly
            listener.refresh()
        } else {
            // not ready yet, add to waiting list
            if (!pendingListeners.contains(listener)) {
                pendingListeners.add(listener)
            }
        }
    }

    fun removePendingListener(listener: Refreshable) {
        pendingListeners.remove(listener)
    }

    @JvmStatic
    private fun saveVerifierSetting(value: Boolean) {
        var cls = classCache["com.bytedance.alralin.reward.utils.LuckycatVerifierSp"]
        // Failures are not cached, so a class that cannot be found is looked up again on every
        // update.
        if (cls == null) {
            try {
                cls = Class.forName("com.bytedance.alralin.reward.utils.LuckycatVerifierSp")
            } catch (e : Exception) {
                Logger.e("LuckyCatSettingsManager", "get verifier sp class failed, error = ${e.message}")
            }

            if (cls != null) {
                classCache["com.bytedance.alralin.reward.utils.LuckycatVerifierSp"] = cls
            }
        }

        if (cls == null) {
            Logger.e("LuckyCatSettingsManager", "get verifier sp class failed.")
            return
        }

        var method = methodCache["com.bytedance.alralin.reward.utils.LuckycatVerifierSp-saveSetting"]
        // Requires the primitive boolean parameter type; an overload taking java.lang.Boolean
        // would not match.
        if (method == null) {
            try {
                method = cls.getDeclaredMethod("saveSetting", Boolean::class.javaPrimitiveType)
            } catch (e: Exception) {
                Logger.e("LuckyCatSettingsManager", "get verifier sp method failed, error = ${e.message}")
            }

            if (method != null) {
                methodCache["com.bytedance.alralin.reward.utils.LuckycatVerifierSp-saveSetting"] = method
            }
        }

        if (method == null) {
            Logger.e("LuckyCatSettingsManager", "get verifier sp method failed.")
            return
        }

        try {
            method.invoke(null, value)
        } catch (e: Exception) {
            Logger.e("LuckyCatSettingsManager", "verifier sp saveSetting invoke failed.")
        }
    }

    /**
     * Runs on the main looper after each update and refreshes persistent listeners before pending
     * ones. It loops over copies, so a refresh may add or remove listeners without breaking
     * iteration. A listener present in both lists is refreshed twice.
     */
    private object ListenerNotifier : Runnable {
        override fun run() {
            for (listener in listeners.toList()) {
                listener.refresh()
            }
            for (listener in pendingListeners.toList()) {
                listener.refresh()
            }
        }
    }
}
