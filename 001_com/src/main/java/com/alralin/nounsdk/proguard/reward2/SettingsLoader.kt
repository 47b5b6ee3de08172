/*
 * A Runnable that posts the device id as rap_id to the init settings endpoint and reports the
 * weixin_type it gets back. run() makes a blocking request and posts each outcome to the main
 * looper. An empty body, unparsable JSON, a non-zero error code, missing data, or a zero
 * weixin_type each end in onFallback. Only a non-zero weixin_type reaches onWeixinType.
 */
package com.alralin.nounsdk.proguard.reward2

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.utils.ResponseUtils
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import org.json.JSONException
import org.json.JSONObject

class SettingsLoader(val callback: SettingsCallback) : Runnable {

    private val handler = Handler(Looper.getMainLooper())

    override fun run() {
        val params = JSONObject()
        params.put("rap_id", LuckyCatConfigManager.getInstance().deviceId)
        val url = LuckyCatConfigManager.getInstance().requestPost(
            20480,
            LuckyCatConfigManager.getInstance().host + "/reward/customer/init/settings",
            params
        )

        if (url == null || url.content.isEmpty()) {
            handler.post { callback.onFallback() }
            return
        }

        val responseJson = try { JSONObject(url.content) } catch (e: JSONException) { handler.post { callback.onFallback() }; return }
        val errorCode = ResponseUtils.getIntErrorCode(responseJson)
        if (errorCode == 0) {
            val data = responseJson.optJSONObject("data")
            if (data != null) {
                // A missing key defaults to 0, so an absent value and an explicit 0 both fall
                // back.
                val weixinType = data.optInt("weixin_type", 0)
                if (weixinType == 0) {
                    handler.post { callback.onFallback() }
                } else {
                    handler.post { callback.onWeixinType(weixinType) }
                }
            } else {
                handler.post { callback.onFallback() }
            }
        } else {
            handler.post { callback.onFallback() }
        }
    }

    companion object
}
