@file:JvmName("TaskStateSwitchMap")

package com.alralin.nounsdk.proguard.experiment

/**
 * Runs [originalCall] only when the AB provider is present; returns null otherwise or when the call throws.
 */
fun <T> runSafely(originalCall: () -> T): T? {
    // Catching Throwable also swallows errors such as a class missing at call time.
    if (ExperimentSettings.hasAbProvider()) {
        try {
            return originalCall()
        } catch (ignored: Throwable) {
        }
    }
    return null
}
