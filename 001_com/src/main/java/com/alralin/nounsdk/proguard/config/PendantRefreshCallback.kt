/*
 * Callback handing over the current pendant views and refreshables together for an update.
 */
package com.alralin.nounsdk.proguard.config

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

interface PendantRefreshCallback {
    fun onUpdate(pendants: List<IPendantView>, refreshables: List<IRefreshable>)
}
