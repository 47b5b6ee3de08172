/*
 * Handles the bridge call named in its annotation by reading ten string fields from the JSON
 * params and passing them in a fixed order to a CloseCallbackExecutor built on the calling
 * Activity. The executor is paired with a host callback whose methods do nothing or return null,
 * false, an empty string or a default WebviewConfig, so host-side requests from the executor have
 * no effect. When the context is not an Activity nothing runs, and any exception is swallowed; the
 * callback parameter is not used by the shown code.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.callback.CloseCallbackExecutor
import com.alralin.nounsdk.proguard.host.HostCallback
import com.alralin.nounsdk.proguard.page.PageEvent
import com.android.ttcjpaysdk.base.CJPayHostInfo as AppContextHolder
import com.alralin.nounsdk.proguard.webview.WebviewConfig
import com.alralin.nounsdk.proguard.webview.WebviewInfoBean
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.closeCallback")
class CloseCallbackMethod : BaseCJPayBridgeMethod() {

    override fun getName(): String {
        return "ttcjpay.closeCallback"
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        try {
            // Each key falls back to an empty string when absent, so the executor always receives
            // ten non-null strings.
            val service = params.optString("service", "")
            val code = params.optString("code", "")
            val data = params.optString("data", "")
            val amount = params.optString("amount", "")
            val successDesc = params.optString("success_desc", "")
            val failDesc = params.optString("fail_desc", "")
            val callbackId = params.optString("callback_id", "")
            val ext = params.optString("ext", "")
            val style = params.optString("style", "")
            val payToken = params.optString("pay_token", "")
            
            // The executor is constructed from an Activity, so any other Context makes the call a
            // silent no-op.
            if (context is Activity) {
                val bridge = CloseCallbackExecutor(context, NoOpHostCallback())
                // All ten arguments are plain Strings, so a swapped order would compile without
                // error; it must match executeCloseAndCallback's parameter list exactly.
                bridge.executeCloseAndCallback(
                    service, code, data, amount, 
                    successDesc, failDesc, callbackId, 
                    ext, style, payToken
                )
            }
        } catch (e: Exception) {
            // failures are ignored
        }
    }

    /**
     * Each override is empty or returns null, false, an empty string or a new default
     * WebviewConfig, so the executor runs without a host page reacting to loading, dialogs, titles
     * or page closing.
     */
    private class NoOpHostCallback : HostCallback {
        override fun showLoading() {}
        override fun closePage() {}
        override fun hideLoading() {}
        override fun onBackPressed() {}
        override fun onIdReceived(id: String) {}
        override fun shouldInterceptUrl(url: String): Boolean = false
        override fun showDialog(title: String, context: String, value: Int, confirm: String, cancel: String, enableAnimation: String) {}
        override fun onPageDestroyed() {}
        override fun getPageTitle(): String? = null
        override fun onWebviewInfo(webviewInfoBean: WebviewInfoBean) {}
        override fun buildIntent(webviewInfoBean: WebviewInfoBean, hostInfo: AppContextHolder): Intent? = null
        override fun getWebviewConfig(): WebviewConfig = WebviewConfig()
        override fun onIdListReceived(idList: List<String>) {}
        override fun getExtraInfo(): String = ""
        override fun getHostInfo(): AppContextHolder? = null
        override fun getPageUrl(): String? = null
        override fun setBridgeContext(bridgeContext: PageEvent) {}
        override fun getTitleParams(title: String, subTitle: String): Map<String, String>? = null
        override fun setBackgroundColor(value: Int) {}
        override fun setStatusBarColor(value: Int) {}
        override fun onLoadError(value: Int, url: String, errMsg: String) {}
        override fun onServiceCalled(service: String) {}
    }
}
