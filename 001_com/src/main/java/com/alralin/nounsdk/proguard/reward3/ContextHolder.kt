/*
 * Exposes a process-wide Context that is copied from AppContextHolder on first read and then
 * cached; it stays null until that holder has one.
 */
package com.alralin.nounsdk.proguard.reward3

import android.annotation.SuppressLint
import android.content.Context
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder

@SuppressLint("StaticFieldLeak")
object ContextHolder {
    var context: Context? = null
        private set
        get() {
            if (null == field) {
                field = AppContextHolder.context
            }
            return field
        }
}
