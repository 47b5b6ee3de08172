package com.alralin.nounsdk.proguard.push

import org.json.JSONObject

/**
 * One in-app push as the server sends it: what it shows, the page it opens, when it appears
 * (delaySeconds after the answer) and how long it stays (durationSeconds).
 */
class PushEntity(
    val type: String,
    val title: String,
    val content: String,
    val url: String,
    val buttonText: String,
    val iconUrl: String?,
    val delaySeconds: Int,
    val durationSeconds: Int
) {
    companion object {
        /** Null when the object holds no push (no title and no content). */
        @JvmStatic
        fun fromJson(json: JSONObject?): PushEntity? {
            if (json == null) {
                return null
            }
            val title = json.optString("title")
            val content = json.optString("content")
            if (title.isEmpty() && content.isEmpty()) {
                return null
            }
            return PushEntity(
                json.optString("type"),
                title,
                content,
                json.optString("url"),
                json.optString("button_text"),
                json.optString("icon_url").takeIf { it.isNotEmpty() },
                json.optInt("delay_seconds", 0),
                json.optInt("duration_seconds", 5)
            )
        }
    }
}
