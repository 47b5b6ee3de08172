/*
 * Declares the bridge method ttcjpay.chooseMedia; apart from BaseBridgeMethod it holds only a
 * private string of its name.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.bytedance.sdk.empay.proguard.bridge.BaseBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.chooseMedia")
class ChooseMediaMethod : BaseBridgeMethod() {
    private val methodName: String = "ttcjpay.chooseMedia"
}
