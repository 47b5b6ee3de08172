package com.android.ttcjpaysdk.base

/**
 * The pay modules that have started in this process, by package name.
 */
class CJPayModuleRegistry private constructor() {
    private val modules = LinkedHashSet<String>()

    @Synchronized
    fun registerModule(name: String?) {
        if (!name.isNullOrEmpty()) {
            modules.add(name)
        }
    }

    @Synchronized
    fun isRegistered(name: String?): Boolean = modules.contains(name)

    companion object {
        private val INSTANCE = CJPayModuleRegistry()

        @JvmStatic
        fun getInstance(): CJPayModuleRegistry = INSTANCE
    }
}
