/*
 * Declares the bridge method ttcjpay.closeCallback, with no members beyond those of
 * BaseBridgeMethod.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.bytedance.sdk.empay.proguard.bridge.BaseBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.closeCallback")
class CloseCallbackMethod : BaseBridgeMethod()
