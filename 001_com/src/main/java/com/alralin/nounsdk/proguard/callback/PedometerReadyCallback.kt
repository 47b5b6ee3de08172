package com.alralin.nounsdk.proguard.callback

/**
 * Called once the pedometer's init has finished, whether or not the device can count steps.
 */
interface PedometerReadyCallback {
    fun onReady()
}
