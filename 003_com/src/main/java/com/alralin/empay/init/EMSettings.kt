package com.alralin.empay.init

/**
 * Order polling settings: the host's, where EMPayConfig.getSettings gives some, else the defaults.
 */
object EMSettings {
    private const val DEFAULT_CHECK_INTERVAL = 1000L
    private const val DEFAULT_CHECK_COUNT = 10

    fun checkOrderTimeInterval(): Long {
        return EMInfo.config?.getSettings()?.checkOrderTimeInterval()
            ?.takeIf { it > 0 } ?: DEFAULT_CHECK_INTERVAL
    }

    fun checkOrderCount(): Int {
        return EMInfo.config?.getSettings()?.checkOrderCount()
            ?.takeIf { it > 0 } ?: DEFAULT_CHECK_COUNT
    }
}
