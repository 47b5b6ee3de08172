package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

/** What a pendant is created for; each pendant type has its own subclass with its settings. */
open class PendantConfig(open val context: Context)
