package com.alralin.nounsdk.proguard.risk

import com.alralin.nounsdk.proguard.util.JsonMapUtils
import org.json.JSONObject

/**
 * Reads the risk params a page sends (riskInfoParams) into the string map the pay services carry;
 * nested values are kept as their JSON text.
 */
object RiskInfoParser {
    @JvmStatic
    fun parse(json: JSONObject?): Map<String, String> = JsonMapUtils.toMap(json)
}
