/*
 * Holds the SDK's feature switches and its list of encrypt paths. When the object is first used,
 * it reads them from shared preferences. Each call to updateSettings replaces them from a fresh
 * settings JSON and writes the switches and paths back to preferences, so the next process start
 * sees the latest values. The whole JSON is then passed on to AdConfigManager, and the init block
 * likewise calls AdConfigManager.loadConfig. init only keeps the application context.
 */
package com.bytedance.alralin.reward.core.helper

import android.content.Context
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import com.alralin.nounsdk.proguard.adconfig.AdConfigManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * reward setting manager,
 *
 * 控制sdk功能
 */
internal object LuckyCatSettingsManager {
    private var appContext: Context? = null
    private var settingsData: JSONObject? = null
    private val encryptPaths: MutableList<String> = arrayListOf()

    /**
     * Defaults to true when no value has been stored yet.
     */
    private var isGoldPendantEnabled = SharePrefHelper.getInstance()
        .getPref("is_gold_pendant", true)

    fun isGoldPendantEnabled() = isGoldPendantEnabled

    @JvmStatic
    fun init(ctx: Context) {
        appContext = ctx.applicationContext
    }

    fun updateSettings(data: JSONObject) {
        Logger.i("LuckyCatSettingsManager", "settings = $data")
        settingsData = data
        data.optJSONObject("settings")?.let {
            // If the settings object lacks this key, the switch goes back to true; it does not
            // keep its previous value.
            isGoldPendantEnabled = it.optBoolean("is_gold_pendant", true)
            SharePrefHelper.getInstance().setPref("is_gold_pendant", isGoldPendantEnabled)
            isDeviceInfoPollingEnabled = it.optBoolean("is_get_device_info_polling", true)
            SharePrefHelper.getInstance().setPref("is_get_device_info_polling", isDeviceInfoPollingEnabled)
        }
        // If "encrypt_paths" is missing, the list and its stored copy stay unchanged. An empty
        // array clears the list and stores "[]".
        data.optJSONArray("encrypt_paths")?.let { array ->
            SharePrefHelper.getInstance().setPref("encrypt_paths", array.toString())
            encryptPaths.clear()
            for (i in 0 until array.length()) {
                // Entries that are not strings become empty strings, so the list keeps the array's
                // length, for example ["a", 5] gives ["a", ""].
                val path = array.get(i) as? String ?: ""
                encryptPaths.add(path)
            }
        }
        AdConfigManager.updateConfig(data)
    }



    /**
     * Although declared below the methods, this is set up in textual order, before the init block
     * runs.
     */
    private var isDeviceInfoPollingEnabled: Boolean = SharePrefHelper.getInstance()
        .getPref("is_get_device_info_polling", true)

    fun isDeviceInfoPollingEnabled() = isDeviceInfoPollingEnabled

    fun getEncryptPaths(): List<String> {
        // Returns a copy, so callers never see a later clear-and-refill in updateSettings.
        return encryptPaths.toList()
    }

    /**
     * Runs once on first access and rebuilds the list from the JSON string saved by
     * updateSettings.
     */
    init {
        SharePrefHelper.getInstance().getPref("encrypt_paths", "")?.takeIf { it.isNotBlank() }?.let {
            val array = JSONArray(it)
            encryptPaths.clear()
            for (i in 0 until array.length()) {
                val path = array.get(i) as? String ?: ""
                encryptPaths.add(path)
            }
        }
        AdConfigManager.loadConfig()
    }
}
