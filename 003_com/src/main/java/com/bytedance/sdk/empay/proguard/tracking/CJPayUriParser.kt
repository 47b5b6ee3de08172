package com.bytedance.sdk.empay.proguard.tracking

import android.net.Uri

/**
 * Reads the pay data an outside app or browser hands over in its launch URI: each query parameter
 * becomes one entry (decoded; a repeated name keeps its first value).
 */
class CJPayUriParser private constructor() {

    fun parse(uri: Uri?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        if (uri == null || uri.isOpaque) return result
        for (name in uri.queryParameterNames) {
            result[name] = uri.getQueryParameter(name) ?: ""
        }
        return result
    }

    companion object {
        private val INSTANCE = CJPayUriParser()

        @JvmStatic
        fun getInstance(): CJPayUriParser = INSTANCE
    }
}
