/*
 * Holds an Activity with an entry source and ad-preload flag, both optional with defaults.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.app.Activity

data class WxPendantConfig(
    override val context: Activity,
    val enterFrom: String = "",
    val adPreloadEnable: Boolean = false,
) : PendantConfig(context)
