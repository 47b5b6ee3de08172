/*
 * Holds the status codes and messages that pedometer bridge calls return to the web page, and
 * packs one status into the result map sent back through the bridge. TryInitPedometerMethod reads
 * codes and messages through the getters, checks the device with isPedometerSupported, and then
 * calls reportResult, which forwards to sendResult. Only error code 0 goes out through onSuccess.
 * Every other code, negative or the positive "supported" code 1, goes out through onFailure,
 * carrying the same map.
 */
package com.alralin.nounsdk.proguard.bridge3

import android.content.Context
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import org.json.JSONException

object PedometerStatus {
	private const val ERROR_CODE_NO_PERMISSION = -6
	private const val MSG_NO_PERMISSION = "no activity recognition permission"
	private const val ERROR_CODE_NOT_INIT = -16
	private const val MSG_NOT_INIT = "pedometer not init"
	private const val ERROR_CODE_PHYSICAL_NOT_WORK = -1000
	private const val MSG_PHYSICAL_NOT_WORK = "physical pedometer not work"
	private const val CODE_SUPPORTED = 1
	private const val MSG_SUPPORTED = "pedometer is support"
	/**
	 * Compared against Build.VERSION.SDK_INT, so a device on API 28 is reported as unsupported and
	 * one on API 29 or later can pass.
	 */
	private const val MIN_SDK_VERSION = 29

	fun getErrorCodeNoPermission(): Int {
		return ERROR_CODE_NO_PERMISSION
	}

	fun getMsgNoPermission(): String {
		return MSG_NO_PERMISSION
	}

	fun getErrorCodeNotInit(): Int {
		return ERROR_CODE_NOT_INIT
	}

	fun getMsgNotInit(): String {
		return MSG_NOT_INIT
	}

	fun getErrorCodePhysicalNotWork(): Int {
		return ERROR_CODE_PHYSICAL_NOT_WORK
	}

	fun getMsgPhysicalNotWork(): String {
		return MSG_PHYSICAL_NOT_WORK
	}

	fun getCodeSupported(): Int {
		return CODE_SUPPORTED
	}

	fun getMsgSupported(): String {
		return MSG_SUPPORTED
	}

	// Without a context this reports true; otherwise only non-Xiaomi devices on API 29+ count.
	fun isPedometerSupported(context: Context?): Boolean {
		if (context == null || context.applicationInfo == null) return true
		// The brand is lowercased before comparing, so any casing of the excluded brand is caught;
		// for example, another brand on API 30 gives true, and any brand on API 28 gives false.
		return (Build.BRAND.lowercase() != "xiaomi" && Build.VERSION.SDK_INT >= MIN_SDK_VERSION)
	}

	private fun sendResult(
		xCoreBridgeMethod: XCoreBridgeMethod,
		callback: XBridgeMethod.Callback,
		errorCode: Int,
		enable: Boolean,
		hasPermission: Boolean,
		hasInit: Boolean,
		msg: String
	) {
		// The keys are what the page reads: detail_status carries msg, and is_support, is_init and
		// has_permission carry the three flags.
		val result = mutableMapOf<String, Any>()
		try {
			result.put("detail_status", msg)
			result.put("is_support", enable)
			result.put("is_init", hasInit)
			result.put("has_permission", hasPermission)
		} catch (e: JSONException) {
			Logger.e(e.toString())
		}
		// For example, ERROR_CODE_NO_PERMISSION (-6) and CODE_SUPPORTED (1) both take the
		// onFailure branch with an empty message string; a 0 code would call onSuccess.
		if (errorCode == 0) {
			xCoreBridgeMethod.onSuccess(callback, result)
		} else {
			xCoreBridgeMethod.onFailure(callback, errorCode, "", result)
		}
	}

	fun reportResult(
		xCoreBridgeMethod: XCoreBridgeMethod,
		callback: XBridgeMethod.Callback,
		errorCode: Int,
		enable: Boolean,
		hasPermission: Boolean,
		hasInit: Boolean,
		msg: String
	) {
		// Public entry point; it passes every argument through unchanged.
		sendResult(xCoreBridgeMethod, callback, errorCode, enable, hasPermission, hasInit, msg)
	}

	/**
	 * TryInitPedometerMethod uses this message when a fresh init finishes on a supported device,
	 * in place of MSG_SUPPORTED.
	 */
	fun getMsgInitSuccess(): String {
		return "pedometer init success, now is support"
	}
}
