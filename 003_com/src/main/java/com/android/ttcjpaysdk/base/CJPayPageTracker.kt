package com.android.ttcjpaysdk.base

/**
 * The pay page the user is on now, by its page name, for the events that name their page.
 */
object CJPayPageTracker {
    @Volatile
    private var currentPage: String = ""

    @JvmStatic
    fun setCurrentPage(page: String?) {
        currentPage = page ?: ""
    }

    @JvmStatic
    fun getCurrentPage(): String = currentPage
}
