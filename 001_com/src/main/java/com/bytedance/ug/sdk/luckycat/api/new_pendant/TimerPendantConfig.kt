/*
 * Accepts any Context rather than only an Activity, plus a required ad-preload flag.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

data class TimerPendantConfig(
    override val context: Context,
    val enablePreloadAd: Boolean
) : PendantConfig(context)
