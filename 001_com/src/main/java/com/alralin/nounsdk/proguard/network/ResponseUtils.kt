/*
 * Reads an error code and a message from a JSON response body, accepting either of two field names
 * for each.
 */
package com.alralin.nounsdk.proguard.network

import com.alralin.nounsdk.api.utils.NounLogger
import org.json.JSONObject

object ResponseUtils {
    /**
     * 获取返回体中错误码
     */
    fun getIntErrorCode(response: JSONObject): Int {
        return try {
            // err_no takes priority over code. A code such as PC123 gives 123. A code without the
            // PC prefix gives -1, and so does one like PC or PCx whose remainder is not an
            // integer, through the catch below.
            when {
                response.has("err_no") -> {
                    response.optInt("err_no")
                }
                response.has("code") -> {
                    val code = response.optString("code")
                    if (code.startsWith("PC")) {
                        code.substringAfter("PC").toInt()
                    } else -1
                }
                else -> {
                    -1
                }
            }
        } catch (t: Throwable) {
            NounLogger.d("ResponseUtils", "getIntErrorCode: $t")
            -1
        }
    }

    fun getErrorMessage(response: JSONObject): String {
        return when {
            response.has("message") -> {
                response.optString("message")
            }
            response.has("err_tips") -> {
                response.optString("err_tips")
            }
            else -> {
                ""
            }
        }
    }
}
