package com.alralin.nounsdk.proguard.pedometer

/**
 * Told the steps counted since the pedometer started, on each change.
 */
interface StepListener {
    fun onStep(stepCount: Int)
}
