/*
 * Bridge method luckycatShowWithdrawSuccessDialog opens a withdraw-success dialog activity from
 * the host Activity. It uses an amount and a type read from the call's "data" map. It reports
 * success as soon as the activity is started and does not wait for the dialog.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.impl.wallet.dialog.WithDrawSuccessDialogActivity
import com.alralin.nounsdk.proguard.withdraw.WithdrawType

class ShowWithdrawSuccessDialogMethod : XCoreBridgeMethod() {
	override fun handle(
		params: XReadableMap,
		callback: XBridgeMethod.Callback,
		type: XBridgePlatformType
	) {
		// Without a host Activity nothing is shown, and the call fails with code 0.
		val activity = contextProviderFactory?.provideInstance(android.app.Activity::class.java)
		if (activity == null) {
			onFailure(callback, 0, "activity not provided in host")
			return
		}
		val payload = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
		// A missing "data" map gives 0, and optInt also gives 0 for an absent or non-numeric
		// "amount".
		val amount = payload?.optInt("amount") ?: 0
		val type = payload?.optString("type")
		// Only the exact string "wx" selects WX; any other value, including a missing type, falls
		// back to ALIPAY. The local `type` shadows the handle parameter of the same name.
		val currencyType = if(type == "wx") {
			WithdrawType.WX
		}else{
			WithdrawType.ALIPAY
		}
		WithDrawSuccessDialogActivity.startActivity(activity,amount,currencyType)
		onSuccess(callback, mutableMapOf(), "success")
	}

	override fun getName() = "luckycatShowWithdrawSuccessDialog"
}
