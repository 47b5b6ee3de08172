/*
 * Bridge method luckycatToast logs the call with its parameters, shows the "text" parameter as a
 * toast through LuckyCatConfigManager using the host Context, and replies success. It fails with
 * code 0 when no Context is provided.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class ToastMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		Logger.d("js-bridge", "${getName()} called with params $params")
		val context = contextProviderFactory?.provideInstance(android.content.Context::class.java)
		if (context == null) {
			onFailure(callback, 0, "context not provided in host")
			return
		}
		// The value from getString is passed on as is, with no check for a missing or empty text.
		val text = params.getString("text")
		LuckyCatConfigManager.getInstance().showToast(context, text)
		onSuccess(callback, mutableMapOf(), "success")
	}

	override fun getName() = "luckycatToast"
}
