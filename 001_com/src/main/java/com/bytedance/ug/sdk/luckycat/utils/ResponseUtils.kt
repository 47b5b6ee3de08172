/*
 * Pulls error codes, messages and rit ids out of server JSON responses, falling back to -1, an
 * empty string or null when the expected fields are absent.
 */
package com.bytedance.ug.sdk.luckycat.utils

import org.json.JSONArray
import org.json.JSONObject

object ResponseUtils {
    private const val TAG = "ResponseUtils"

    /**
     * err_no takes precedence. Otherwise a code string of RC followed by digits is parsed, so
     * "RC1001" gives 1001. A code without the RC prefix, or a code with no field at all, gives -1,
     * and "RCx" also gives -1 because the NumberFormatException is caught below.
     */
    fun getIntErrorCode(response: JSONObject): Int {
        try {
            return if (response.has("err_no")) {
                response.optInt("err_no")
            } else if (response.has("code")) {
                val code = response.optString("code")
                if (code.startsWith("RC")) {
                    code.substringAfter("RC").toInt()
                } else -1
            } else -1
        } catch (t: Throwable) {
            Logger.d(TAG, "getIntErrorCode", t)
            return -1
        }
    }

    /**
     * message wins over err_tips when both are present.
     */
    fun getMessage(response: JSONObject): String {
        return if (response.has("message")) {
            response.optString("message")
        } else if (response.has("err_tips")) {
            response.optString("err_tips")
        } else {
            ""
        }
    }

    /**
     * Returns the id of the first rit_conf entry whose type is 5, skipping non-object entries; a
     * match without an id gives 0. For [{"type":1,"id":7},{"type":5,"id":9}] this returns 9 and
     * getExpressRit returns 7.
     */
    fun getRit(ritConfParent: JSONObject?): Int? {
        if (ritConfParent != null) {
            val jsonArray: JSONArray? = ritConfParent.optJSONArray("rit_conf")
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (i in 0..<jsonArray.length()) {
                        val obj = jsonArray[i]
                        if (obj is JSONObject) {
                            if (obj.optInt("type") == 5) {
                                return obj.optInt("id")
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Same scan as getRit but for type 1.
     */
    fun getExpressRit(ritConfParent: JSONObject?): Int? {
        if (ritConfParent != null) {
            val jsonArray: JSONArray? = ritConfParent.optJSONArray("rit_conf")
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (i in 0..<jsonArray.length()) {
                        val obj = jsonArray[i]
                        if (obj is JSONObject) {
                            if (obj.optInt("type") == 1) {
                                return obj.optInt("id")
                            }
                        }
                    }
                }
            }
        }
        return null
    }
}
