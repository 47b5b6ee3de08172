/*
 * Runs a block only when the AB library class can be loaded, turning any throwable or a missing
 * library into null.
 */
@file:JvmName("SafeCall")

package com.bytedance.sdk.empay.proguard.experiment

fun <T> safeCall(originalCall: () -> T): T? {
    return if (ExperimentSettings.isAbAvailable()) {
        try {
            originalCall()
        } catch (e: Throwable) {
            null
        }
    } else {
        null
    }
}
