/*
 * Posts event JSON to a cashier event_upload endpoint through NetworkClient, using a single lazily
 * created instance. The URL starts from JsonParamsBuilder's base URL, and the request body and
 * headers also come from JsonParamsBuilder.
 */
package com.alralin.nounsdk.proguard.eventupload

import com.alralin.nounsdk.proguard.net.NetworkClient
import com.alralin.nounsdk.proguard.net.UploadListener
import com.alralin.nounsdk.proguard.params.JsonParamsBuilder
import org.json.JSONObject

class EventUploader private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy init means concurrent first accesses still create only one
         * EventUploader.
         */
        val instance: EventUploader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EventUploader() }
    }

    fun upload(params: JSONObject) {
        var uploadUrl = JsonParamsBuilder.getBaseUrl() + "/gateway-cashier2/tp/cashier/event_upload"
        com.android.ttcjpaysdk.base.settings.a.a().let {
            if (!it.b().isNullOrEmpty())
                uploadUrl = "https://" + it.b() + "/gateway-cashier2/tp/cashier/event_upload"
        }

        NetworkClient.post(
            uploadUrl,
            JsonParamsBuilder.buildParams("", params.toString(), "", ""),
            JsonParamsBuilder.buildHeaders(uploadUrl, "", emptyMap()),
            object : UploadListener {
                override fun onSuccess(params: JSONObject?) {

                }

                override fun onFailure(params: JSONObject?) {

                }
            }
        )
    }
}
