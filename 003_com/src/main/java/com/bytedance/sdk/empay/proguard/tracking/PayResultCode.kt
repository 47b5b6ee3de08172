/*
 * Defines payment result codes as pairs of a numeric code string and a Chinese message. toJson
 * turns one pair into a JSON string, for example CANCEL becomes
 * {"code":"1","msg":"支付取消","extra":""}.
 */
package com.bytedance.sdk.empay.proguard.tracking

import android.util.Pair
import com.bytedance.sdk.empay.proguard.util.putSafely
import org.json.JSONObject

/**
 * 支付结果码
 */
object PayResultCode {
    val SUCCESS: Pair<String, String> = Pair("0", "支付成功")
    val CANCEL: Pair<String, String> = Pair("1", "支付取消")
    val FAILURE: Pair<String, String> = Pair("2", "支付失败，可能有多种原因")
    /**
     * Private codes can only be passed to toJson from inside this object.
     */
    private val ORDER_PARAM_FAILED: Pair<String, String> = Pair("3", "获取下单参数失败")
    val ORDER_FAILED: Pair<String, String> = Pair("4", "下单失败")
    val VERSION_TOO_LOW: Pair<String, String> = Pair("5", "抖音版本过低，需要用户升级")
    private val PARAM_ERROR: Pair<String, String> = Pair("6", "传参错误")

    /**
     * extra defaults to an empty string, so the "extra" key is always present.
     */
    fun toJson(result: Pair<String, String>, extra: String = ""): String {
        val obj = JSONObject()
        obj.putSafely("code", result.first)
        obj.putSafely("msg", result.second)
        obj.putSafely("extra", extra)
        return obj.toString()
    }
}
