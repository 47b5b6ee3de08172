/*
 * Defines the fixed code and message pairs reported to an outer pay caller, and turns one of them
 * into a JSON result string. The codes run from "0" for success to "6" for a parameter error.
 */
package com.alralin.nounsdk.proguard.outerpay

import android.util.Pair

import com.alralin.nounsdk.proguard.util.JsonUtils2

import org.json.JSONObject

object OuterPayResult {
    val success: Pair<String, String> = Pair("0", "支付成功")
    val cancel: Pair<String, String> = Pair("1", "支付取消")
    val failure: Pair<String, String> = Pair("2", "支付失败，可能有多种原因")
    private val orderParamFailed: Pair<String, String> = Pair("3", "获取下单参数失败")
    val orderFailed: Pair<String, String> = Pair("4", "下单失败")
    val lowVersion: Pair<String, String> = Pair("5", "抖音版本过低，需要用户升级")
    private val paramError: Pair<String, String> = Pair("6", "传参错误")

    /**
     * Builds a JSON object with the keys code, msg and extra. The code and msg come from the
     * chosen pair, and extra is an empty string unless the caller passes one. For example, passing
     * cancel gives code "1" with the cancel message.
     */
    fun buildResultJson(result: Pair<String, String>, extra: String = ""): String {
        val json = JSONObject()
        JsonUtils2.put(json, "code", result.first)
        JsonUtils2.put(json, "msg", result.second)
        JsonUtils2.put(json, "extra", extra)
        return json.toString()
    }
}
