/*
 * Pairs one experiment key with a fallback value. The secondary constructors work out the fallback
 * from the cached settings. Then value() asks the experiment provider and returns the fallback if
 * the provider is absent, throws or yields null.
 */
package com.alralin.nounsdk.proguard.experiment

import com.bytedance.dataplatform.config.ExperimentKey

data class ExperimentValue<out T> (
    val key: String,
    val type: Class<@UnsafeVariance T>,
    val defaultValue1: T,
    private val defaultValue2: T,
    private val serverKey: String = ""
) {
    constructor(
        key: String,
        type: Class<@UnsafeVariance T>,
        defaultValue: T
    ) : this(
           key = key,
           type = type,
           defaultValue1 = ExperimentSettings.getSetting(key, type, defaultValue),
           defaultValue2 = ExperimentSettings.getSetting(key, type, defaultValue)
        )

    constructor(
        key: String,
        serverKey: String,
        type: Class<@UnsafeVariance T>,
        defaultValue: T
    ) : this(
           key = key,
           type = type,
           defaultValue1 = ExperimentSettings.getSetting(key, type, defaultValue),
           defaultValue2 = ExperimentSettings.getSetting(key, type, defaultValue),
           serverKey = serverKey
        )

    fun value(sticky: Boolean): T {
        val result = runSafely {
            ExperimentKey(
                key,
                type,
                defaultValue1
            ).setSticky(false).getValue(sticky)
        }
        // Null also comes back when the provider class cannot be loaded. The sticky argument goes
        // to getValue, while the key itself is always marked non-sticky.
        return result ?: defaultValue2
    }

    override fun toString(): String {
        return "CJPayExperimentValue(key=" + key + ", type=" + type + ", defaultValue1=" + defaultValue1 +
            ", defaultValue2=" + defaultValue2 + ", serverKey=" + serverKey + ")"
    }
}
