/*
 * Bridge method luckycatStopGyroscope stops gyroscope updates for the host's WebView through
 * GyroscopeManager.stop and then reports success. Unlike the start method, it needs no Context; it
 * fails with code 0 only when no WebView is provided.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.alralin.nounsdk.proguard.sensor.gyroscope.GyroscopeManager
import java.lang.ref.WeakReference

class StopGyroscopeMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		val webView = contextProviderFactory?.provideInstance(android.webkit.WebView::class.java)
		if (webView == null) {
			onFailure(callback, 0, "webview not provided in host")
			return
		}
		GyroscopeManager.stop(WeakReference(webView))
		onSuccess(callback, mutableMapOf(), "success")
	}

	override fun getName() = "luckycatStopGyroscope"
}
