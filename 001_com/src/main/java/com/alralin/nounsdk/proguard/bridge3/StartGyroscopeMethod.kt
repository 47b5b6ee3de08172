/*
 * Bridge method luckycatStartGyroscope starts gyroscope updates for the calling WebView through
 * GyroscopeManager, at an interval taken from the request, and then reports success. The host must
 * provide both a Context and a WebView; if either is missing, the call fails with code 0 before
 * anything starts.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.alralin.nounsdk.proguard.sensor.gyroscope.GyroscopeManager
import java.lang.ref.WeakReference

class StartGyroscopeMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		val context = contextProviderFactory?.provideInstance(android.content.Context::class.java)
		if (context == null) {
			onFailure(callback, 0, "context not provided in host")
			return
		}
		val webView = contextProviderFactory?.provideInstance(android.webkit.WebView::class.java)
		if (webView == null) {
			onFailure(callback, 0, "webview not provided in host")
			return
		}
		val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
		// The default of 15 applies only when the whole "data" map is missing. If "data" exists
		// but lacks "interval", optInt returns 0. For example, no data gives 15, and data {} gives
		// 0.
		val interval = data?.optInt("interval") ?: 15
		// The WebView is wrapped in a WeakReference, which by itself does not keep the view from
		// being garbage collected.
		GyroscopeManager.start(WeakReference(webView), context, interval)
		onSuccess(callback, mutableMapOf(), "success")
	}

	override fun getName() = "luckycatStartGyroscope"
}
