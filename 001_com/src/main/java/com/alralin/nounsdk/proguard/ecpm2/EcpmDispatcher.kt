package com.alralin.nounsdk.proguard.ecpm2

import com.bytedance.alralin.reward.api.IShowEcpmCallback
import com.bytedance.alralin.reward.api.RewardSDK
import com.alralin.nounsdk.api.IEcpmCallback
import com.alralin.nounsdk.proguard.lifecycle.EventLogger

/**
 * Registers itself with RewardSDK on first access, so the first addCallback call also starts
 * receiving show events.
 */
object EcpmDispatcher : IShowEcpmCallback {
    private val callbacks = mutableListOf<IEcpmCallback>()
    init {
        RewardSDK.registerShowEcpmCallback(this)
    }

    fun addCallback(callback: IEcpmCallback) {
        if (callbacks.contains(callback).not()) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: IEcpmCallback) {
        callbacks.remove(callback)
    }

    fun dispatchEcpm(ecpmInfo: com.alralin.nounsdk.api.EcpmInfo) {
        EventLogger.logEvent("grown_attribution_event_activition_adshow")
        // Each callback runs in its own try over a copy of the list, so one that throws or
        // removes itself does not keep later callbacks from seeing this ecpm.
        callbacks.toList().forEach {
            try {
                it.onEcpm(ecpmInfo)
            } catch (e: Throwable) {
                // failures in callbacks are ignored
            }
        }
    }

    override fun onShowEcpm(ecpmInfp: com.bytedance.alralin.reward.api.EcpmInfo) {
        dispatchEcpm(
            com.alralin.nounsdk.api.EcpmInfo(
                ecpmInfp.adnName,
                ecpmInfp.ecpm,
                ecpmInfp.slotId,
                ecpmInfp.adRitType,
                ecpmInfp.extra
            )
        )
    }
}
