/*
 * Keeps the current NounSettingsEntity and its raw JSON. These are first restored from the
 * noun_settings SharedPreferences and then replaced by the server's app init config. init loads
 * the stored copy, then scheduleFetch requests the remote config and keeps rescheduling itself on
 * the UI thread. A successful fetch persists the data and extra objects, parses data with Gson,
 * copies the plugin fields into nounsdk_global_settings and notifies listeners with remoteUpdated
 * true. A local load notifies them with false.
 */
package com.alralin.nounsdk.proguard.config

import android.content.Context
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import com.google.gson.Gson
import com.alralin.nounsdk.api.utils.ApiContext
import com.alralin.nounsdk.api.utils.ApiSp
import com.alralin.nounsdk.api.utils.NounLogger
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder
import org.json.JSONObject

object SettingsManager {

    private const val KEY_SETTINGS = "noun_settings_data"
    private const val KEY_SETTINGS_AB = "noun_settings_data_ab"
    private const val RETRY_DEFAULT_MS = 300_000L
    /**
     * Delays are indexed by retryIndex; once the index runs past the end of this list,
     * RETRY_DEFAULT_MS is used.
     */
    private val RETRY_INTERVALS_MS = arrayListOf(60_000L, 120_000L)
    private val listeners = mutableListOf<SettingsObserver>()
    var settings = NounSettingsEntity()
        private set
    var settingsJson: String = ""
        private set
    private var remoteReady: Boolean = false
    private var localLoaded: Boolean = false
    private var retryIndex: Int = 0

    /** Load local settings first, then fetch remote config. */
    fun init() {
        // The stored copy is applied first, so settings hold the last saved values while the first
        // network call is in flight.
        loadLocal()
        scheduleFetch()
    }

    /** Load settings from SharedPreferences as initial defaults. */
    private fun loadLocal() {
        var changed = false
        if (loadFromStorage()) {
            changed = true
        }
        // A non-empty stored A/B string also counts as a change, although nothing here parses it.
        if (AppContextHolder.getContext()
                ?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
                ?.getString(KEY_SETTINGS_AB, "").isNullOrEmpty().not()
        ) {
            changed = true
        }
        if (changed) {
            for (listener in listeners) {
                listener.onSettingsChanged(remoteUpdated = false)
            }
        }
    }

    /** Fetch app init config from server, parse, persist, and notify listeners. */
    private fun fetchRemote() {
        ConfigFetcher.fetchAppInitConfig(object : JsonCallback {
            override fun onSuccess(content: JSONObject) {
                NounLogger.d("NounSettings", "fetchRemote success")
                val dataJson = content.optJSONObject("data")?.toString()
                val abJson = content.optJSONObject("extra")?.toString()

                // Both strings are written before parsing, so a data object that Gson rejects is
                // still stored. A missing object is stored as an empty string.
                persistSettings(dataJson ?: "")
                persistAbSettings(abJson ?: "")

                try {
                    // When dataJson is null, Gson returns null, so the let block is skipped and
                    // the current settings stay in place.
                    Gson().fromJson(dataJson, NounSettingsEntity::class.java)?.let { parsed ->
                        remoteReady = true
                        settings = parsed
                        settingsJson = dataJson ?: ""
                        applyPluginSettings()
                        for (listener in listeners) {
                            listener.onSettingsChanged(remoteUpdated = true)
                        }
                    }
                } catch (e: Throwable) {
                    // Malformed remote settings are ignored.
                }
            }

            // Failures are dropped; the next scheduled scheduleFetch call tries again.
            override fun onFailure() {}
        })
    }

    /** Deserialize settings from SP JSON and apply to memory. */
    private fun loadFromStorage(): Boolean {
        val json = AppContextHolder.getContext()
            ?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
            ?.getString(KEY_SETTINGS, "")
        if (json.isNullOrEmpty()) return false

        var loaded = false
        // Any parse exception is swallowed, which leaves loaded false and the in-memory settings
        // unchanged.
        runCatching {
            Gson().fromJson(json, NounSettingsEntity::class.java)?.let { s ->
                localLoaded = true
                settings = s
                settingsJson = json
                loaded = true
                applyPluginSettings()
            }
        }
        return loaded
    }

    /** Apply plugin-related settings from main settings entity. */
    private fun applyPluginSettings() {
        // Written on every successful local load and remote parse; a null blocklist is stored as
        // an empty string.
        ApiSp.getInstance("nounsdk_global_settings")
            .put("plugin_mode", settings.switchConfigs.pluginMode.toInt())
        ApiSp.getInstance("nounsdk_global_settings")
            .put("noun_plugin_blocklist", settings.switchConfigs.pluginBlockList ?: "")
    }

    /** Persist main settings JSON to SharedPreferences. */
    private fun persistSettings(json: String) {
        AppContextHolder.getContext()
            ?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
            ?.edit()?.putString(KEY_SETTINGS, json)?.apply()
    }

    /** Persist A/B test settings JSON to SharedPreferences. */
    private fun persistAbSettings(json: String) {
        ApiContext.getContext()
            ?.getSharedPreferences("noun_settings", Context.MODE_PRIVATE)
            ?.edit()?.putString(KEY_SETTINGS_AB, json)?.apply()
    }

    /** Schedule next fetch: immediate first call, then 1m, 2m, 5m intervals. */
    private fun scheduleFetch() {
        // Rescheduling does not depend on the fetch result, so polling continues even after a
        // success.
        fetchRemote()

        // Trace: calls with retryIndex 0, 1, 2 and 3 wait 60 000, 120 000, 300 000 and 300 000 ms,
        // so the interval stays at five minutes from then on.
        val delay = if (retryIndex < RETRY_INTERVALS_MS.size) {
            RETRY_INTERVALS_MS[retryIndex]
        } else RETRY_DEFAULT_MS
        retryIndex++
        ThreadPlus.runInUIThreadDelayed(delay) {
            scheduleFetch()
        }
    }
}
