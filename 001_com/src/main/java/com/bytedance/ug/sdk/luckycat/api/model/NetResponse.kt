/*
 * Holds a network request's outcome: success flag, status code, message, body and headers.
 */
package com.bytedance.ug.sdk.luckycat.api.model

data class NetResponse(
    val isSuccess: Boolean,
    val code: Int,
    val msg: String?,
    val content: String,
    val header: String,
    val headers: Map<String, String>? = null
) {

    companion object {
        /**
         * DEFAULT is a failed response with CODE_DEFAULT, empty strings and null headers.
         */
        @JvmField
        val DEFAULT = NetResponse(false, CODE_DEFAULT, "", "", "")

        const val CODE_SUCCESS = 200

        const val CODE_DEFAULT = 90001
    }

}
