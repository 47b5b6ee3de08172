/*
 * Handles the bridge call "luckycatShowSignIn". It gathers a BrowserPage, WebView and Activity
 * from the host, parses an optional "popup_task_detail" map into a SigninDetailModel, and passes
 * it to SigninHelper.showSignIn. The WebView, the Activity and this method reach SignInCallback
 * only as weak references, and the bridge callback is answered from there. If the page is not
 * attached or is invisible, the call ends early through sendSignInEnd, which reports success with
 * a failing end_status.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.browserpage.BrowserPage
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.rewardcallback.SigninDetailApi
import com.alralin.nounsdk.proguard.rewardcallback.SigninHelper
import java.lang.ref.WeakReference

/**
 * Bridge method that shows the sign-in popup on the current page.
 */
class ShowSignInMethod : XCoreBridgeMethod() {

    override fun getName(): String {
        return "luckycatShowSignIn"
    }

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        Logger.d("js-bridge", "${getName()} called with params $params")

        val page: BrowserPage? = contextProviderFactory?.provideInstance(BrowserPage::class.java)
        if (page == null) {
            onFailure(callback, 0, "page not provided in host")
            return
        }

        // The model stays null when the map is absent; it is still passed to showSignIn.
        val model: SigninDetailModel? = params.getMap("popup_task_detail")?.let {
            SigninDetailApi.parseDetail(XReadableJSONUtils.xReadableMapToJSONObject(it))
        }

        val webView: WebView? = contextProviderFactory?.provideInstance(IViewListener::class.java)?.webview
        if (webView == null) {
            onFailure(callback, 0, "webview not provided in host")
            return
        }
        // Weak references do not keep the WebView or Activity from being collected while the
        // sign-in popup is pending.
        val refWebView = WeakReference(webView)

        val activity: Activity? = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val refContext = WeakReference<android.content.Context>(activity)

        // Page state is checked only after all host objects are present, so missing objects are
        // reported first as status-0 failures.
        if (!page.isAttached) {
            sendSignInEnd(this, callback, "FAIL_PAGE_NO_ATTACH")
            return
        }
        // Only INVISIBLE stops here; a page whose visibility is GONE passes this check.
        if (page.getVisibility() == View.INVISIBLE) {
            sendSignInEnd(this, callback, "FAIL_PAGE_INVISIBLE")
            Logger.e(
                "js-bridge",
                "luckycatSignInEnd: FAIL_PAGE_INVISIBLE, getCurrentVisibility = ${page.getVisibility()}"
            )
            return
        }

        SigninHelper.showSignIn(model, SignInCallback(WeakReference(this), refWebView, refContext, callback))
    }

}
