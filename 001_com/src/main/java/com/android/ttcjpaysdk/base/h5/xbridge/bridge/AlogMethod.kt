/*
 * Writes a log line for the "ttcjpay.alog" bridge call through LogWriter, choosing the method by
 * the level parameter.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.logging.LogWriter
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.alog")
class AlogMethod : BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.alog"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val level = params.optString("level")
        val tag = params.optString("tag")
        val log = params.optString("log")
        // True only when the tag is empty or absent.
        val useTTNet = TextUtils.isEmpty(tag)
        // Matching is exact and case-sensitive, so "warn", "" or a missing level all fall to
        // debug.
        when (level) {
            "INFO" -> LogWriter.info(tag, log, useTTNet)
            "WARN" -> LogWriter.warn(tag, log, useTTNet)
            "ERROR" -> LogWriter.error(tag, log, useTTNet)
            else -> LogWriter.debug(tag, log, useTTNet)
        }
    }
}
