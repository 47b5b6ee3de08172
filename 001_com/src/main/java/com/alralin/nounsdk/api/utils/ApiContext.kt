/*
 * Holds an application context for other code to look up, along with a separately settable appid.
 */
package com.alralin.nounsdk.api.utils

import android.annotation.SuppressLint
import android.content.Context

object ApiContext {
    @SuppressLint("StaticFieldLeak")
    private var sContext: Context? = null

    fun setContext(context: Context?) {
        // Only the first non-null context is kept; later calls never replace it.
        if (context != null && sContext == null) {
            sContext = context.applicationContext
        }
    }

    var appid: String? = null

    fun getContext(): Context? {
        return sContext
    }
}
