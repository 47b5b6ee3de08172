package com.alralin.nounsdk.proguard.common

import org.json.JSONObject

/**
 * Reads a reward-server answer's status: index 0 is the code ("RC0000" on success), index 1 the
 * message; a missing key gives "".
 */
object ResponseCodeParser {
    @JvmStatic
    fun parseResponseCode(response: JSONObject): Array<String> =
        arrayOf(response.optString("code"), response.optString("message"))
}
