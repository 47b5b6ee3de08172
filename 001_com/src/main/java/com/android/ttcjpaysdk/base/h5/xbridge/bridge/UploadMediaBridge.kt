/*
 * Handles "ttcjpay.uploadMedia" by copying the upload settings from the H5 params into locals and
 * passing them to MediaUploadHelper. The outcome comes back through UploadMediaCallback, which is
 * built with the caller's context.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.upload.MediaUploadHelper
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.uploadMedia")
class UploadMediaBridge: BaseCJPayBridgeMethod() {

    private val bridgeName = "ttcjpay.uploadMedia"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // These defaults stay in place for any field not read, so the upload call below still runs
        // if reading params fails partway.
        var filePath = ""
        var header = ""
        var realParams = ""
        var publicKey = ""
        var icsecKey = ""
        var compressLimit = 0
        var url = ""
        try {
            filePath = params.optString("file_path")
            header = params.optString("header")
            realParams = params.optString("params")
            publicKey = params.optString("public_key")
            icsecKey = params.optString("isec_key")
            // optInt gives 0 when compress_limit is missing or not numeric, which matches the
            // default.
            compressLimit = params.optInt("compress_limit")
            url = params.optString("url")
        } catch (e: Exception) {}

        MediaUploadHelper.uploadMedia(UploadMediaCallback(callback, context), filePath, header, realParams, publicKey, icsecKey, compressLimit, url)
    }
}
