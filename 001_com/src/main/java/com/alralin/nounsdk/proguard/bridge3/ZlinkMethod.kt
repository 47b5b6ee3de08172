/*
 * Bridge call luckycatZlink opens the zlink_url from the page's data object with a VIEW intent
 * started from the host-provided Activity. Failures use distinct codes: 0 when no factory or
 * Activity is available, 2 with an error map when data is missing, and 1 when zlink_url is empty.
 * Starting the intent reports success.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 根据zlink_url以VIEW意图唤起对应页面
 */
class ZlinkMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatZlink"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val providerFactory = getContextProviderFactory()
        var activity: Activity? = null
        providerFactory?.also { _ ->
            activity = providerFactory.provideInstance(Activity::class.java)
            activity?.also { activity ->
                val dataMap = params.getMap("data")
                var data: JSONObject? = null
                dataMap?.also {
                    data = XReadableJSONUtils.xReadableMapToJSONObject(dataMap)
                }
                // Data is checked before the url, so a page that sends no data gets code 2 with
                // error_code 90031 instead of the code 1 failure.
                if (data == null) {
                    var errMsg = mutableMapOf<String, Any>()
                    try {
                        errMsg["error_code"] = 90031
                        errMsg["error_msg"] = "input_params_empty"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    onFailure(callback, 2, "data empty", errMsg)
                    return
                }
                // optString returns an empty string when the key is absent, so both a missing and
                // an empty url fail here.
                val url = data?.optString("zlink_url")
                if (TextUtils.isEmpty(url)) {
                    onFailure(callback, 1, "zlink_url empty", mutableMapOf())
                    return
                }
                val intent = Intent();
                intent.action = "android.intent.action.VIEW";
                intent.data = Uri.parse(url);
                // The BROWSABLE category limits matching to activities that accept links opened
                // from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to the action, data and
                // category alone.
                intent.component = null;
                intent.selector = null;
                activity.startActivity(intent);
                // Success is reported right after the launch request and does not confirm which
                // page opened.
                onSuccess(callback, mutableMapOf(), "success")
                return
            }
        }
        // This is reached only when the factory is null or provides no Activity.
        onFailure(callback, 0, "activity not provided in host")
    }
}
