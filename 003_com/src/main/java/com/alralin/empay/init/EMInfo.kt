/*
 * Holds shared state for the whole process: a Handler on the main thread, plus the Context and
 * EMPayConfig that callers assign.
 */
package com.alralin.empay.init

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alralin.empay.EMPayConfig

@SuppressLint("StaticFieldLeak")
object EMInfo {
    val mainH: Handler = Handler(Looper.getMainLooper())
    var context: Context? = null
    var config: EMPayConfig? = null
}
