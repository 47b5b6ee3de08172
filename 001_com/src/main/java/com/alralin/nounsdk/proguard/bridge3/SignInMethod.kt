/*
 * Bridge method "signIn" records a "signIn" event through the EventReporter singleton and replies
 * success with an empty map; it reads no parameters and has no failure path of its own.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.alralin.nounsdk.proguard.event.EventReporter

class SignInMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		EventReporter.getInstance().reportEvent("signIn")
		onSuccess(callback, mutableMapOf(), "success")
	}

	override fun getName() = "signIn"
}
