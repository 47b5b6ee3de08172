/*
 * Bundles an Activity with optional height, style, entry source and ad-preload settings; every
 * field except context has a default.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.app.Activity

data class LevelPendantConfig(
    override val context: Activity,
    val heightInPixel: Int = -1,
    val style: PendantStyle = PendantStyle.LIGHT,
    val enterFrom: String = "",
    val adPreloadEnable: Boolean = false,
) : PendantConfig(context)
