/*
 * Sends a JSON payload of events to the cashier event-upload endpoint through the shared network
 * client. Callers use the single lazily created instance and call upload, which turns the JSON
 * object into a string and wraps it with ApiHost.buildParams.
 */
package com.bytedance.sdk.empay.proguard.event2

import android.text.TextUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import org.json.JSONObject

class EventUploader private constructor() {

    companion object {
        /**
         * The SYNCHRONIZED lazy delegate builds the instance under a lock on first access, so
         * callers that arrive at the same time all get the same object.
         */
        val instance: EventUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventUploader() }
    }

    fun upload(params: JSONObject) {
        var url = ApiHost.getHost().plus("/gateway-cashier2/tp/cashier/event_upload")
        val settingsManager = CJPaySettingsManager.getInstance()
        // A non-empty hostDomain from settings replaces the ApiHost host entirely and forces an
        // https scheme, while the path stays the same.
        if (!TextUtils.isEmpty(settingsManager.hostDomain)) {
            url = "https://".plus(settingsManager.hostDomain).plus(
                "/gateway-cashier2/tp/cashier/event_upload"
            )
        }
        CJPayNetworkClient.post(
            url,
            ApiHost.buildParams(
                "",
                params.toString(),
                "",
                ""
            ),
            ApiHost.buildHeaders(
                url,
                "",
                emptyMap()
            ),
            object : NetworkCallback {
                override fun onFailure(jsonObject: JSONObject?) {
                }

                override fun onSuccess(t: JSONObject?) {
                }
            }
        )
    }

}
