/*
 * Reports a sign-in end as a bridge success whose map holds only "end_status", such as
 * "FAIL_PAGE_NO_ATTACH".
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

fun sendSignInEnd(method: XCoreBridgeMethod, callback: XBridgeMethod.Callback, endStatus: String) {
    val eMap = mutableMapOf<String, Any>()
    eMap["end_status"] = endStatus
    method.onSuccess(callback, eMap, "success")
}
