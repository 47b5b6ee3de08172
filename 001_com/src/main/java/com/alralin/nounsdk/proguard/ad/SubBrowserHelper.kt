package com.alralin.nounsdk.proguard.ad

/**
 * Remembers that the task page opened a sub-browser (another page on top of it), so the page can
 * show one screen ad when the user comes back from it.
 */
class SubBrowserHelper private constructor() {

    @Volatile
    private var fromSubBrowser = false

    fun setIsFromSubBrowser(value: Boolean) {
        fromSubBrowser = value
    }

    fun getIsFromSubBrowser(): Boolean = fromSubBrowser

    companion object {
        @JvmStatic
        val instance: SubBrowserHelper by lazy { SubBrowserHelper() }
    }
}
