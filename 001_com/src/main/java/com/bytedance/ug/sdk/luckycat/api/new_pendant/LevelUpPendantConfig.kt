/*
 * Pairs the Activity with an optional entry source for a PendantConfig.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.app.Activity

data class LevelUpPendantConfig(
    override val context: Activity,
    val enterFrom: String = "",
) : PendantConfig(context)
