/*
 * Handles the bridge call "luckycatShowScreenAd". It requires a Context, a WebView and an Activity
 * from the host, then asks AdManager2 to open a page for the path part of the WebView's current
 * URL. The result comes back through LizardAdCallback2: the bridge call succeeds on onStart and
 * fails on onError. onSuccess and onFinish send nothing.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.AdManager2
import com.alralin.nounsdk.proguard.lizard.LizardCallback

/**
 * Bridge method that opens a screen ad for the current page path.
 */
class ShowScreenAdMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "luckycatShowScreenAd"
    }


    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${getName()} called with params $params")

        // The host objects are checked in the order context, webview, activity; the first missing
        // one decides the status-0 failure message.
        val context: Context? = contextProviderFactory?.provideInstance(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }

        val webView: WebView? = contextProviderFactory?.provideInstance(IViewListener::class.java)?.webview
        if (webView == null) {
            onFailure(callback, 0, "webview not provided in host")
            return
        }
        val activity: Activity? = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        AdManager2.openPage(
            activity, LizardAdCallback2(callback, this),
            getUrlPath(webView.url)
        )
    }


    /**
     * Keeps the bridge method so that onSuccess and onFailure are called on it, with the callback
     * from the original request.
     */
    private class LizardAdCallback2(
        private val method: XBridgeMethod.Callback,
        private val bridge: ShowScreenAdMethod
    ) : LizardCallback {
        override fun onSuccess() {
        }

        /**
         * The bridge call counts as successful once the ad starts, with an empty map.
         */
        override fun onStart() {
            val eMap = mutableMapOf<String, Any>()
            bridge.onSuccess(method, eMap, "success")
        }

        override fun onError(errCode: Int, errMsg: String) {
            // The ad error code and message become the bridge status and message directly, with no
            // error map.
            bridge.onFailure(method, errCode, errMsg)
        }

        override fun onFinish() {
        }

    }

    /**
     * Only the path is kept: for a URL with path "/a/b" and a query string, the result is "/a/b".
     * Any exception while parsing gives null, which is then passed on to openPage.
     */
    private fun getUrlPath(url: String?): String? {
        return try {
            val uri = Uri.parse(url)
            uri.path
        } catch (e: Exception) {
            null
        }
    }

}
