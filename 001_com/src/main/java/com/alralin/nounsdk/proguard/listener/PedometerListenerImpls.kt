/*
 * Three pedometer listeners that only write what they receive to the debug log: each error with
 * its code and message, whether the step sensor is supported, and each step count.
 */
package com.alralin.nounsdk.proguard.listener

import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.pedometer.PedometerDataListener
import com.alralin.nounsdk.proguard.pedometer.PedometerErrorListener
import com.alralin.nounsdk.proguard.pedometer.PedometerStatusListener

/**
 * One tag shared by all three listeners, so their lines can be filtered together.
 */
private const val TAG = "Pedometer"

/** Logs the pedometer's errors. */
class ErrorListenerImpl : PedometerErrorListener {
    override fun onError(code: Int, msg: String) {
        Logger.d(TAG, "error $code: $msg")
    }
}

/** Logs whether the step sensor works. */
class StatusListenerImpl : PedometerStatusListener {
    override fun onStatus(supported: Boolean) {
        Logger.d(TAG, "supported: $supported")
    }
}

/** Logs the step counts. */
class DataListenerImpl : PedometerDataListener {
    override fun onData(steps: Int) {
        Logger.d(TAG, "steps: $steps")
    }
}
