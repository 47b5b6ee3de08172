package com.android.ttcjpaysdk.base

/**
 * The pay modules that have started in this process, by package name, and the pay pages in view.
 */
class CJPayModuleRegistry private constructor() {
    private val modules = LinkedHashSet<String>()

    /** Keeps the host's application context for the modules, when the host has not set one yet. */
    fun init(context: android.content.Context?) {
        if (context != null && CJPayBaseConfig.applicationContext == null) {
            CJPayBaseConfig.applicationContext = context.applicationContext
        }
    }

    /** Records the module of [packageName] as started, as each module does when it comes up. */
    fun scan(packageName: String?) {
        registerModule(packageName)
    }

    @Synchronized
    fun registerModule(name: String?) {
        if (!name.isNullOrEmpty()) {
            modules.add(name)
        }
    }

    @Synchronized
    fun isRegistered(name: String?): Boolean = modules.contains(name)

    private val shownPages = LinkedHashSet<String>()

    /** A pay page (by its class) came into view. */
    @Synchronized
    fun onPageShow(page: String?) {
        if (!page.isNullOrEmpty()) {
            shownPages.add(page)
        }
    }

    @Synchronized
    fun onPageHide(page: String?) {
        shownPages.remove(page)
    }

    @Synchronized
    fun isPageShown(page: String?): Boolean = shownPages.contains(page)

    companion object {
        private val INSTANCE = CJPayModuleRegistry()

        @JvmStatic
        fun getInstance(): CJPayModuleRegistry = INSTANCE
    }
}
