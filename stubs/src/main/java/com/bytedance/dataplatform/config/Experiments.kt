// Stand-in for the A/B experiment SDK (outside service): no experiment is assigned here, so every key
// gives back the caller's default value.
package com.bytedance.dataplatform.config

class ExperimentKey<T>(val key: String, val type: Class<T>, val defaultValue: T) {
    private var sticky = true

    fun setSticky(sticky: Boolean): ExperimentKey<T> {
        this.sticky = sticky
        return this
    }

    fun getValue(refresh: Boolean): T = defaultValue
}

object Setting {
    @JvmStatic
    fun isSticky(): Boolean = false

    val isSticky: Boolean
        @JvmName("stickyValue") get() = isSticky()
}

fun <T> setting(key: String, type: Class<T>, defaultValue: T, sticky: Boolean): T? = defaultValue
