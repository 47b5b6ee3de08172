/*
 * Keeps a list of eCPM listeners and forwards each non-null EcpmInfo to all of them in the order
 * they were added.
 */
package com.alralin.nounsdk.proguard.ecpm

import com.bytedance.alralin.reward.api.EcpmInfo
import com.bytedance.alralin.reward.api.IShowEcpmCallback
import java.util.ArrayList

internal object EcpmCallbackDispatcher {
    private val callbacks = ArrayList<IShowEcpmCallback>()

    fun addCallback(callback: IShowEcpmCallback) {
        // Duplicates by equals are ignored, so a callback is notified once per dispatch.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: IShowEcpmCallback) {
        callbacks.remove(callback)
    }

    fun dispatchEcpm(ecpmInfo: EcpmInfo?) {
        if (callbacks.isEmpty()) return

        // A null EcpmInfo is dropped without notifying anyone.
        if (ecpmInfo != null) {
            for (callback in callbacks) {
                callback.onShowEcpm(ecpmInfo)
            }
        }
    }
}
