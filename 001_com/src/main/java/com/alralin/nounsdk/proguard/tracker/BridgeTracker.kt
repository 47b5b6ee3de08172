/*
 * Turns each bridge call's details into one JSON record and hands it to the pay event manager.
 */
package com.alralin.nounsdk.proguard.tracker

import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * 收银台桥方法调用埋点：每次调用记一条 wallet_rd_bridge_invoke 事件。
 */
object BridgeTracker {

    /** 调用方容器类型 */
    enum class Type { Web, Lynx }

    @JvmStatic
    fun track(
        method: String,
        url: String?,
        type: Type,
        params: JSONObject?,
        code: String?,
        msg: String?,
    ) {
        val obj = JSONObject()
        obj.put("method", method)
        // A null url, code or msg becomes an empty string, so those keys appear on every record;
        // params is left out when null.
        obj.put("url", url ?: "")
        obj.put("container_type", type.name)
        params?.let { obj.put("params", it) }
        obj.put("code", code ?: "")
        obj.put("msg", msg ?: "")
        CJPayEventManager.getInstance().onEvent("wallet_rd_bridge_invoke", obj)
    }
}
