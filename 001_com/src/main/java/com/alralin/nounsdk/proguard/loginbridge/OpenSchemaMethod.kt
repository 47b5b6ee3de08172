/*
 * Handles the nounOpenSchema bridge call by opening the URI string given in schema, and replies
 * success or failure according to whether a handler reports it opened. Unlike the login methods,
 * it does not register the WebView with LoginStatusBroadcaster.
 */
package com.alralin.nounsdk.proguard.loginbridge

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.core.base.DramaEnterHelper

class OpenSchemaMethod : XCoreBridgeMethod() {
    override fun getName(): String {
        return "nounOpenSchema"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        val schema: String = params.getString("schema")
        // An empty schema fails before the activity is looked up.
        if (TextUtils.isEmpty(schema)) {
            onFailure(callback, 0, "failed")
            return
        }
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        val uri = Uri.parse(schema)
        val externalUri = if (uri.host == "noun") uri else null
        val opened = externalUri?.let {
            DramaEnterHelper.handleUrl(activity, schema)
        } ?: (RewardSDK.browserService()?.openSchema(
            activity,
            schema
        ) ?: false)

        if (opened) {
            onSuccess(callback, mutableMapOf<String, Any?>(), "success")
        } else {
            onFailure(callback, 0, "failed")
        }
    }

}
