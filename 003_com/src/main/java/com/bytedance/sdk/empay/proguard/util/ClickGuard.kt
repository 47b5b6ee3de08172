/*
 * Holds the single click-lock flag shared by all throttled listeners, plus the main-thread handler
 * and task that set it back to true.
 */
package com.bytedance.sdk.empay.proguard.util

import android.os.Handler
import android.os.Looper

class ClickGuard {

    companion object {

        @JvmStatic
        var isEnabled: Boolean = true
            set(value) {
                field = value
            }
        private var debounceMillis = 500L

        @JvmStatic
        val handler = Handler(Looper.getMainLooper())
        @JvmStatic
        val resetTask = Runnable { isEnabled = true }
    }
}
