package com.bytedance.ug.sdk.luckycat.api.push

/** The push about to be shown: its type ("coinPush", "task", "signinPush", ...), title and text. */
data class PushModel(
    val type: String?,
    val title: String?,
    val content: String?
)
