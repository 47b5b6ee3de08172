/*
 * Fetches the privacy-policy settings for one app id with an HTTP GET on a background thread, then
 * reports the result to an IPrivacyRequestCallback on the main thread. sentRequest builds the
 * query URL, reads the body with getStringFromInputStream and parses it as JSON. It needs code
 * "PC0000", data.policy_config and at least two entries in policy_h5_list. A non-200 status,
 * another code, missing config, too few entries, a blank URL or any exception each posts a single
 * onFail.
 */
package com.alralin.nounsdk.api

import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.net.HttpURLConnection
import org.json.JSONObject

class PrivacyPolicyRequest(private val appId: String, val callback: IPrivacyRequestCallback) {
    /**
     * Bound to the main looper, so callbacks posted from the worker thread run on the UI thread
     * whatever thread built this object.
     */
    val handler = Handler(Looper.getMainLooper())

    companion object {
        /** The boot-settings server; the start command points it at its own server. */
        @JvmField
        var HOST = "https://sp-api.csjdeveloper.com"
        private const val PATH = "/sp/api/init/boot_settings"
        private const val TAG = "PrivacyPolicyRequest"
        // Fallback box text, used when the server's privacy_box_text is missing or blank.
        private const val NOTE =
            "我们会遵循隐私政策收集、使用信息、但不会仅因同意本隐私政策而采用强制捆绑的方式收集信息。在您浏览时，为了您浏览视频以及缓存相关文件，我们会申请读取外部存储和写入外部存储权限，用于存储用户使用是产出的数据信息。为了实现服务安全及保证服务稳定，我们可能需要收集设备信息(IMEI、OAID、手机序列号、设备唯一识别码、网络类型)、日志信息及其他必要信息等其他权限，用于标识存储信息唯一性。"

    }


    fun sentRequest() {
        var userUrl: String
        var privacyUrl: String
        // Android does not allow network calls on the main thread, so the whole request runs on
        // this worker thread.
        Thread {
            var connection: HttpURLConnection? = null
            // Both parts are URL-encoded; an appId of "a b" becomes "aid=a+b", giving HOST + PATH
            // + "?aid=a+b&req_type=privacy".
            val appIdStr = URLEncoder.encode("aid", "UTF-8") + "=" + URLEncoder.encode(appId, "UTF-8")
            val reqType = URLEncoder.encode("req_type", "UTF-8") + "=" + URLEncoder.encode("privacy", "UTF-8")
            val stringBuffer = StringBuilder(HOST + PATH)
            stringBuffer.append("?")
            stringBuffer.append(appIdStr)
            stringBuffer.append("&")
            stringBuffer.append(reqType)
            val url = URL(stringBuffer.toString())
            try {
                connection = url.openConnection() as HttpURLConnection
                // Connect and read each time out after 30 000 ms; a timeout throws, and the catch
                // block reports onFail.
                connection.connectTimeout = 30 * 1000
                connection.readTimeout = 30 * 1000
                connection.requestMethod = "GET"
                connection.setRequestProperty("Content-Type", "application/json")
                connection!!.setRequestProperty("Charset", "UTF-8")
                connection!!.setRequestProperty("Accept-Charset", "UTF-8");
                connection.connect()
                val response = connection.responseCode
                if (response == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val data = getStringFromInputStream(inputStream)
                    // A body that is not valid JSON makes JSONObject throw, which the catch block
                    // turns into onFail.
                    val respJson = JSONObject(data)
                    val code = respJson.optString("code")
                    // optString returns "" when "code" is absent, so a reply without a code also
                    // fails.
                    if (code == "PC0000") {
                        val privacyPolicy = respJson.optJSONObject("data")
                        val config = privacyPolicy?.optJSONObject("policy_config")
                        if (config != null) {
                            var note = config.optString("privacy_box_text")
                            if (note.isNullOrBlank())
                                note = NOTE
                            val policyH5 = config.optJSONArray("policy_h5_list")

                            var listItemA: JSONObject? = null
                            var listItemB: JSONObject? = null
                            // Index 0 supplies userUrl and index 1 supplies privacyUrl; any
                            // further entries are ignored.
                            if (policyH5 != null && policyH5.length() >= 2) {
                                // as? gives null for a non-object entry, which becomes "" below
                                // and ends in onFail.
                                listItemA = policyH5.get(0) as? JSONObject
                                listItemB = policyH5.get(1) as? JSONObject
                                userUrl = listItemA?.optString("h5_url") ?: ""
                                privacyUrl = listItemB?.optString("h5_url") ?: ""
                                if (userUrl.isBlank() || privacyUrl.isBlank()) {
                                    handler.post {
                                        callback.onFail()
                                    }
                                } else {
                                    handler.post {
                                        callback.onSuccess(userUrl, privacyUrl, note)
                                    }
                                }
                            } else {
                                handler.post {
                                    callback.onFail()
                                }
                            }


                        } else {
                            handler.post {
                                callback.onFail()
                            }
                        }
                    } else {
                        handler.post {
                            callback.onFail()
                        }
                    }
                } else {
                    handler.post {
                        callback.onFail()
                    }
                }
            } catch (e: Exception) {
                // Connection, read and parse errors all land here; the early return stops the
                // disconnect after the try block from running a second time.
                e.printStackTrace()
                handler.post {
                    callback.onFail()
                }
                connection?.disconnect()
                return@Thread
            }

            connection?.disconnect()
        }.start()


    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and closes the stream.
     * ByteArrayOutputStream.toString() decodes with the platform default charset.
     */
    private fun getStringFromInputStream(inputStream: InputStream): String {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = inputStream.read(buffer)
        while (len != -1) {
            outputStream.write(buffer, 0, len)
            len = inputStream.read(buffer)
        }
        inputStream.close()
        val string = outputStream.toString()
        outputStream.close()
        return string
    }
}
