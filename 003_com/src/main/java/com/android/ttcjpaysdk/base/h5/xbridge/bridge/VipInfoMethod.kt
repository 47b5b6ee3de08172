/*
 * Declares the bridge method ttcjpay.vipInfo, whose constructor takes a private name defaulting to
 * that string.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.bytedance.sdk.empay.proguard.bridge.BaseBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.vipInfo")
class VipInfoMethod(private val name: String = "ttcjpay.vipInfo") : BaseBridgeMethod()
