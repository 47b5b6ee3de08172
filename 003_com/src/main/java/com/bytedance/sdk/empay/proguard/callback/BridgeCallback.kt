package com.bytedance.sdk.empay.proguard.callback

import android.app.Activity
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult

/**
 * Where a bridge method sends its answer, and the page's activity it may need.
 */
interface BridgeCallback {
    fun onBridgeResult(result: BridgeResult)

    fun getActivity(): Activity?
}
