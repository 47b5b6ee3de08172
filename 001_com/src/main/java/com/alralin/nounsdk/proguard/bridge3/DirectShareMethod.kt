/*
 * Handles the luckycatDirectShare bridge call by sharing content from the current host Activity.
 * The Activity comes from contextProviderFactory, and the data map is converted to JSON and parsed
 * into a ShareInfo. That ShareInfo goes to LuckyCatConfigManager's share, whose Boolean result
 * picks onSuccess or onFailure.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

public class DirectShareMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatDirectShare"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "$name called with params $params")
        // Sharing needs an Activity, so if the factory or the instance is null the call fails
        // before params are read.
        val activity = contextProviderFactory?.provideInstance(Activity::class.java) ?: run {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }?.let { json ->
            val shareInfo = ShareInfo.extract(json)
            val result = LuckyCatConfigManager.getInstance().share(activity, shareInfo)
            if (result) {
                val ret = mutableMapOf<String, Any>()
                onSuccess(callback, ret, "success")
            } else {
                onFailure(callback, 0, "failed")
            }
        } ?: onFailure(callback, 0, "data not provided")

    }
}
