/*
 * Declares the bridge method ttcjpay.ocr, which adds only a private field holding its name to
 * BaseBridgeMethod.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.bytedance.sdk.empay.proguard.bridge.BaseBridgeMethod
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod

@XBridgeMethod(name = "ttcjpay.ocr")
class OcrMethod : BaseBridgeMethod() {
    private val methodName = "ttcjpay.ocr"
}
