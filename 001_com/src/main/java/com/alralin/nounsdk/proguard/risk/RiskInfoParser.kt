package com.alralin.nounsdk.proguard.risk

import org.json.JSONObject

/**
 * Reads the risk params a page sends (riskInfoParams) into the string map the pay services carry;
 * nested values are kept as their JSON text.
 */
object RiskInfoParser {
    @JvmStatic
    fun parse(json: JSONObject?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        json?.keys()?.forEach { key -> map[key] = json.opt(key)?.toString() ?: "" }
        return map
    }
}
