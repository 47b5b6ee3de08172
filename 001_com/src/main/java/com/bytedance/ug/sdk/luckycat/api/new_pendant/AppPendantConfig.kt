package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

/** The "app" task pendant of one task key; its icon comes from the task settings. */
class AppPendantConfig(
    override val context: Context,
    val taskKey: String
) : PendantConfig(context)
