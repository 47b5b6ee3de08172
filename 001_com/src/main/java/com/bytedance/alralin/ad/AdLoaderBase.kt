/*
 * Base for ad loaders. Every load and show hook is open with an empty default, so a subclass
 * overrides only the ad types it supports, and calls to the rest do nothing. It also supplies a
 * JSON encoding of extra key-value data.
 */
package com.bytedance.alralin.ad

import android.app.Activity

import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback

import org.json.JSONArray
import org.json.JSONObject

abstract class AdLoaderBase {
    /**
     * 加载splash广告
     */
    open fun loadSplashAd2(context: Activity, rit: String, userData: Map<String, String>, timeout: Long, adWidth: Int, adHeight: Int, callback: ISplashAdLoadCallback) {}

    /**
     * 加载screen广告
     */
    open fun loadScreenAd(context: Activity, rit: String, userData: Map<String, String>, callback: IScreenAdCallback?) {

    }

    open fun loadBannerAd(context: Activity, rit: String, userData: Map<String, String>, callback: IBannerAdCallback?) {

    }
    /**
     * Builds a JSON array that starts with an empty object, followed by one name/value object per
     * entry; for example, {"a":"1"} gives [{},{"name":"a","value":"1"}]. A null value is written
     * as an empty string, and any exception yields an empty string.
     */
    open fun serializeExtra(extra: Map<String, String>): String {
        var result = ""
        try {
            val nameValuePair = JSONArray()
            nameValuePair.put(JSONObject())
            for (key in extra.keys) {
                val obj = JSONObject()
                obj.put("name", key)
                obj.put("value", extra[key] ?: "")
                nameValuePair.put(obj)
            }
            result = nameValuePair.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    open fun loadNativeAd2(rit: String, adWidth: Int, adHeight: Int, userData: Map<String, String>, preload: Boolean, callback: AdResultCallback?, activity: Activity?) {}

    open fun showAd(activity: Activity, callback: AdInteractionCallback?) {}

}
