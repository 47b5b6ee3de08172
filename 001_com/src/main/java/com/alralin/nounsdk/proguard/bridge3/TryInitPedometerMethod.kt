/*
 * Bridge method luckycatTryInitPedometerSDK checks activity-recognition permission, initializes
 * PedometerManager if needed, and answers through PedometerStatus.reportResult. The permission
 * check runs first, then the init state decides the path. When the pedometer is not yet
 * initialized, the answer is sent later from the ready callback passed to init. When it is already
 * initialized, the answer comes at once from isSupported.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.bridge3.PedometerStatus.isPedometerSupported
import com.alralin.nounsdk.proguard.bridge3.PedometerStatus.reportResult
import com.alralin.nounsdk.proguard.listener.DataListenerImpl
import com.alralin.nounsdk.proguard.listener.ErrorListenerImpl
import com.alralin.nounsdk.proguard.listener.StatusListenerImpl
import com.alralin.nounsdk.proguard.pedometer.PedometerManager
import com.alralin.nounsdk.proguard.callback.PedometerReadyCallback
import com.alralin.nounsdk.proguard.setup.PedometerInitConfig
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

class TryInitPedometerMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		Logger.d("js-bridge", "${getName()} called with params $params")
		val activity = contextProviderFactory?.provideInstance(android.app.Activity::class.java)
		if (activity == null) {
			onFailure(callback, 0, "activity not provided in host")
			return
		}
		val hasPermission =
                LuckyCatConfigManager.getInstance().hasPermission(activity, "android.permission.ACTIVITY_RECOGNITION")
		// Missing permission is reported only when the device counts as supported. For example, on
		// API 28 without permission, isPedometerSupported is false, so the code goes on to init.
		if (!hasPermission && isPedometerSupported(activity)) {
			reportResult(
					this,
					callback,
					PedometerStatus.getErrorCodeNoPermission(),
					false,
					false,
					false,
					PedometerStatus.getMsgNoPermission()
			)
			return
		}
		if (!PedometerManager.isInit()) {
			// The listeners and the ready callback are set on the config before init. The callback
			// keeps the bridge callback so it can answer after handle has returned.
			val config = PedometerInitConfig.Builder()
					.setErrorListener(ErrorListenerImpl())
					.setStatusListener(StatusListenerImpl())
					.setDataListener(DataListenerImpl())
					.setReadyCallback(object : PedometerReadyCallback {
						override fun onReady() {
							// Both branches report has_permission and is_init as true; only
							// is_support and the code differ.
							if (PedometerManager.isSupported()) {
								// Code 1 is not 0, so sendResult delivers this "supported" answer
								// through onFailure.
								reportResult(
										this@TryInitPedometerMethod,
										callback,
										PedometerStatus.getCodeSupported(),
										true,
										true,
										true,
										PedometerStatus.getMsgInitSuccess()
								)
							} else {
								reportResult(
										this@TryInitPedometerMethod,
										callback,
										PedometerStatus.getErrorCodePhysicalNotWork(),
										false,
										true,
										true,
										PedometerStatus.getMsgPhysicalNotWork()
								)
							}
						}
					}).build()
			// handle returns here without replying, so the page's answer depends on onReady being
			// invoked.
			PedometerManager.init(activity, config)
		} else {
			// When already initialized, this branch answers immediately and uses MSG_SUPPORTED
			// rather than the init-success message.
			if (PedometerManager.isSupported()) {
				reportResult(
						this,
						callback,
						PedometerStatus.getCodeSupported(),
						true,
						true,
						true,
						PedometerStatus.getMsgSupported()
				)
			} else {
				reportResult(
						this,
						callback,
						PedometerStatus.getErrorCodePhysicalNotWork(),
						false,
						true,
						true,
						PedometerStatus.getMsgPhysicalNotWork()
				)
			}
		}
	}

	override fun getName() = "luckycatTryInitPedometerSDK"
}
