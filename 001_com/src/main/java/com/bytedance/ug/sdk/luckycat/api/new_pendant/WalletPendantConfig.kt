/*
 * Has the same fields and defaults as LevelPendantConfig: an Activity plus optional height, style,
 * entry source and ad-preload flag.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.app.Activity

data class WalletPendantConfig(
    override val context: Activity,
    val heightInPixel: Int = -1,
    val style: PendantStyle = PendantStyle.LIGHT,
    val enterFrom: String = "",
    val adPreloadEnable: Boolean = false,
) : PendantConfig(context)
