/*
 * Describes one experiment and resolves its value, preferring the live AB library answer and
 * otherwise a default taken from cached settings.
 */
package com.bytedance.sdk.empay.proguard.experiment

import com.bytedance.dataplatform.config.ExperimentKey

data class ExperimentValue<T>(
    val key: String,
    val type: Class<T>,
    val defaultValue: T,
    val fallbackValue: T,
    val serverKey: String = "",
) {
    /**
     * Both secondary constructors call getSetting twice with the same arguments, so defaultValue
     * and fallbackValue start equal: the cached setting for key, or the passed default when the
     * cache lacks it.
     */
    constructor(
        key: String,
        type: Class<T>,
        defaultValue: T
    ) : this(
        key = key,
        type = type,
        defaultValue = ExperimentSettings.getSetting(key, type, defaultValue),
        fallbackValue = ExperimentSettings.getSetting(key, type, defaultValue),
    )

    constructor(
        key: String,
        serverKey: String,
        type: Class<T>,
        defaultValue: T
    ) : this(
        key = key,
        type = type,
        defaultValue = ExperimentSettings.getSetting(key, type, defaultValue),
        fallbackValue = ExperimentSettings.getSetting(key, type, defaultValue),
        serverKey = serverKey,
    )

    /**
     * defaultValue is handed to the library as its default. fallbackValue is used only when
     * safeCall returns null, which covers a missing library, a thrown error or a null result.
     * refresh is passed straight to getValue.
     */
    fun resolve(refresh: Boolean = false): T {
        return safeCall {
            ExperimentKey(key, type, defaultValue)
                .setSticky(false)
                .getValue(refresh)
        } ?: fallbackValue
    }

    override fun toString(): String {
        return "CJPayExperimentValue(key=" + key + ", type=" + type + ", defaultValue1=" + defaultValue +
            ", defaultValue2=" + fallbackValue + ", serverKey=" + serverKey + ")"
    }

}
