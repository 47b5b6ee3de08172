/*
 * Answers nounCommonParams with a snapshot of host and SDK state: the package name, fixed version
 * strings, cached home tabs and categories, and the boot, settings and ab JSON held by the config
 * singletons. Every value is read synchronously at call time, so the page sees whatever the
 * holders contain at that moment, and empty arrays when nothing is cached yet.
 */
package com.alralin.nounsdk.proguard.bridge4

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.home.HomeDataHolder
import com.alralin.nounsdk.proguard.config.BootSettings
import com.alralin.nounsdk.proguard.config.SettingsManager
import org.json.JSONArray
import org.json.JSONObject

class CommonParamsBridgeMethod : XCoreBridgeMethod() {
    override fun getName() = "nounCommonParams"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        val callbackData = mutableMapOf<String, Any?>()
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        activity ?: kotlin.run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        callbackData["package"] = activity.packageName
        callbackData["alralin_short_play_version_code"] = "1035"
        callbackData["alralin_short_play_version_name"] = "1.0.3.5"
        val home = JSONObject()
        val tabs = JSONArray()
        // A null cache yields an empty tabs array rather than a missing key.
        HomeDataHolder.cachedTabs?.forEach { tab ->
            tabs.put(tab)
        }
        home.put("tabs", tabs)
        val categories = JSONArray()
        HomeDataHolder.cachedPages?.forEach { category ->
            categories.put(category)
        }
        home.put("categories", categories)
        // The home object is sent as a JSON string, not as a nested object, so the page must parse
        // it.
        callbackData["home"] = home.toString()
        callbackData["noun_boot"] = BootSettings.rawJson
        callbackData["noun_settings"] = SettingsManager.settingsJson
        callbackData["noun_ab_info"] = BootSettings.extraJson
        onSuccess(callback, callbackData, "success")
    }
}
