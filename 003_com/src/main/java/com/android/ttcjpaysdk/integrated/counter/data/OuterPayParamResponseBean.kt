/*
 * Holds a response code, a message and a JSON params string that can be read back as a string map.
 */
package com.android.ttcjpaysdk.integrated.counter.data

import android.text.TextUtils
import com.android.ttcjpaysdk.base.json.CJPayObject
import org.json.JSONObject

class OuterPayParamResponseBean : CJPayObject {
    @JvmField
    var code: String = ""
    @JvmField
    var msg: String = ""
    @JvmField
    var params: String = ""

    fun getRequestParams() : Map<String, String>? {
        if (TextUtils.isEmpty(this.params)) return null
        val jsonObject = JSONObject(this.params)
        // Every top-level value goes through optString, so {"a":1} gives a -> "1". Empty params
        // return null, and malformed JSON makes the JSONObject constructor throw.
        return jsonObject.keys().asSequence().associateBy({it}, {jsonObject.optString(it)})
    }
}
