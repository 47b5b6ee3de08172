package com.alralin.nounsdk.proguard.pedometer

/** Told why the pedometer can't count. */
interface PedometerErrorListener {
    fun onError(code: Int, msg: String)
}

/** Told whether the step sensor works, once init has tried it. */
interface PedometerStatusListener {
    fun onStatus(supported: Boolean)
}

/** Told each new step count. */
interface PedometerDataListener {
    fun onData(steps: Int)
}
