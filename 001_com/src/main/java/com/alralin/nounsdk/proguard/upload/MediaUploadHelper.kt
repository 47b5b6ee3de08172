package com.alralin.nounsdk.proguard.upload

import android.net.Uri
import android.util.Base64
import com.alralin.nounsdk.proguard.page.PageEvent
import com.alralin.nounsdk.proguard.util.JsonMapUtils
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult
import org.json.JSONObject
import java.io.File

/**
 * Sends a file a pay page picked to the page's upload URL: the page's params and headers (JSON
 * texts), the keys it names, and the file as Base64 under "file". The server's answer goes back
 * as the page's data; a missing file, a file over compress_limit bytes or a failed request is a
 * failure.
 */
object MediaUploadHelper {

    @JvmStatic
    fun uploadMedia(event: PageEvent, filePath: String?, header: String?, params: String?, publicKey: String?,
                    isecKey: String?, compressLimit: Int, url: String?) {
        if (url.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            event.onResult(BridgeResult.fail("file_path and url are required"))
            return
        }
        val bytes = readFile(event, filePath)
        if (bytes == null) {
            event.onResult(BridgeResult.fail("file not found"))
            return
        }
        if (compressLimit in 1 until bytes.size) {
            event.onResult(BridgeResult.fail("file too large"))
            return
        }
        val form = LinkedHashMap<String, String>()
        jsonToMap(params).forEach { (k, v) -> form[k] = v }
        if (!publicKey.isNullOrEmpty()) form["public_key"] = publicKey
        if (!isecKey.isNullOrEmpty()) form["isec_key"] = isecKey
        form["file"] = Base64.encodeToString(bytes, Base64.NO_WRAP)
        CJPayNetworkClient.postRequest(url, form, jsonToMap(header), object : NetworkCallback {
            override fun onSuccess(jsonObject: JSONObject?) {
                event.onResult(BridgeResult.success(jsonObject))
            }

            override fun onFailure(jsonObject: JSONObject?) {
                event.onResult(BridgeResult.fail(jsonObject?.optString("error_msg").orEmpty().ifEmpty { "upload failed" }))
            }
        })
    }

    private fun readFile(event: PageEvent, filePath: String): ByteArray? {
        return try {
            val uri = Uri.parse(filePath)
            if (uri.scheme == "content") {
                event.getActivity()?.contentResolver?.openInputStream(uri)?.use { it.readBytes() }
            } else {
                val file = File(if (uri.scheme == "file") uri.path ?: "" else filePath)
                if (file.isFile) file.readBytes() else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** The fields of a JSON text; empty for no text or text that is no JSON. */
    private fun jsonToMap(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return try {
            JsonMapUtils.toMap(JSONObject(text))
        } catch (ignored: Exception) {
            emptyMap()
        }
    }
}
