/*
 * Holds four optional pedometer listeners, filled in through Builder. The constructor is private,
 * so build is the only way to get one, and the fields can't be changed afterwards.
 */
package com.alralin.nounsdk.proguard.setup

import com.alralin.nounsdk.proguard.callback.PedometerReadyCallback
import com.alralin.nounsdk.proguard.pedometer.PedometerDataListener
import com.alralin.nounsdk.proguard.pedometer.PedometerErrorListener
import com.alralin.nounsdk.proguard.pedometer.PedometerStatusListener

/**
 * The listeners the pedometer reports to; all of them optional.
 */
class PedometerInitConfig private constructor(
    val errorListener: PedometerErrorListener?,
    val statusListener: PedometerStatusListener?,
    val dataListener: PedometerDataListener?,
    val readyCallback: PedometerReadyCallback?,
) {
    /**
     * Each setter returns the builder for chaining. A listener that is never set stays null, and
     * calling the same setter twice keeps the later value.
     */
    class Builder {
        private var errorListener: PedometerErrorListener? = null
        private var statusListener: PedometerStatusListener? = null
        private var dataListener: PedometerDataListener? = null
        private var readyCallback: PedometerReadyCallback? = null

        fun setErrorListener(listener: PedometerErrorListener) = apply { errorListener = listener }
        fun setStatusListener(listener: PedometerStatusListener) = apply { statusListener = listener }
        fun setDataListener(listener: PedometerDataListener) = apply { dataListener = listener }
        fun setReadyCallback(callback: PedometerReadyCallback) = apply { readyCallback = callback }

        /**
         * Copies the builder's current values, so the builder can be changed and built again
         * without touching configs already made.
         */
        fun build() = PedometerInitConfig(errorListener, statusListener, dataListener, readyCallback)
    }
}
