/*
 * Receives the end of a sign-in flow and forwards the SignInStatus name to the page through
 * sendSignInEnd, holding the bridge method, WebView and Context only through weak references.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.rewardcallback.GoRewardCancelCallback
import com.alralin.nounsdk.proguard.rewardcallback.SignInStatus
import java.lang.ref.WeakReference

class SignInCallback(
    private val methodRef: WeakReference<XCoreBridgeMethod>,
    private val webViewRef: WeakReference<WebView>,
    val contextRef: WeakReference<Context>,
    private val callback: XBridgeMethod.Callback
) : GoRewardCancelCallback() {

    override fun onSignInEnded(endStatus: SignInStatus) {
        Logger.d("js-bridge", "luckycatSignin endStatus = $endStatus")
        // The WebView only gates the report: it must still be alive, but sendSignInEnd is not
        // given it.
        webViewRef.get()?.also { webView ->
            methodRef.get()?.also { xBridgeMethod ->
                sendSignInEnd(xBridgeMethod, callback, endStatus.name)
            }
        }
    }


}
