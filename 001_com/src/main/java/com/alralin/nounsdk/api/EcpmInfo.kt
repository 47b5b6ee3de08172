/*
 * Carries one ad network's eCPM report parsed from JSON; missing keys become empty strings and
 * extra keeps its empty default.
 */
package com.alralin.nounsdk.api

import org.json.JSONObject

data class EcpmInfo(
    val adnName: String,
    val ecpm: String,
    val slotId: String,
    val adRitType: String,
    val extra: JSONObject = JSONObject()
) {
    companion object {
        fun fromJSONString(info: String?): EcpmInfo? {
            if (info.isNullOrEmpty()) return null
            // Malformed JSON makes the JSONObject constructor throw, and runCatching turns that
            // into a null result instead of a crash.
            return runCatching {
                val json = JSONObject(info)
                EcpmInfo(
                    adnName = json.optString("adnName"),
                    slotId = json.optString("slotID"),
                    ecpm = json.optString("ecpm"),
                    adRitType = json.optString("adnRitType")
                )
            }.getOrNull()
        }
    }
}
