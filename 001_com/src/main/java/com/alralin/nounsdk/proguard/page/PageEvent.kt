package com.alralin.nounsdk.proguard.page

import android.app.Activity
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult

/**
 * One bridge call of a page: the page that made it, and where its answer goes.
 */
interface PageEvent {
    fun onResult(bridgeResult: BridgeResult)

    fun getActivity(): Activity?
}
