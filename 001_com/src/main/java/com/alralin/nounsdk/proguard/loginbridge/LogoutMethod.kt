/*
 * Handles the nounLogout bridge call. It registers the calling WebView with
 * LoginStatusBroadcaster, requires an Activity from the host, and then asks LoginService to log
 * out. The page is answered from the ActionCallback rather than straight away.
 */
package com.alralin.nounsdk.proguard.loginbridge

import android.app.Activity
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.account4.ActionCallback
import com.alralin.nounsdk.proguard.account4.LoginService

class LogoutMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "nounLogout"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "$name called with params $params")
        contextProviderFactory?.provideInstance(WebView::class.java)?.let {
            LoginStatusBroadcaster.addWebView(it)
        }
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        // Success replies with an empty map. Failure replies with code 0 and an empty message,
        // since ActionCallback.onFailure gives no details to pass on.
        LoginService.logout(activity, object : ActionCallback {
            override fun onSuccess() {
                this@LogoutMethod.onSuccess(callback, mutableMapOf<String, Any?>(), "success")
            }

            override fun onFailure() {
                this@LogoutMethod.onFailure(callback, 0, "")
            }
        })
    }
}
