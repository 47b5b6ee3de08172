package com.alralin.nounsdk.proguard.bridge6

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.base.runtime.depend.IHostContextDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostLogDepend
import com.bytedance.ies.xbridge.base.runtime.depend.XBaseRuntime
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.sdk.xbridge.cn.protocol.StatefulMethod
import com.alralin.nounsdk.proguard.tracker.BridgeTracker
import com.alralin.nounsdk.proguard.json.JsonConverter
import org.json.JSONObject
import java.util.HashMap

/**
 * CJPay XBridge bridge method base class.
 *
 * Subclasses only need to implement [execute]; this class reads Context from the Provider
 * and injects business params such as did/aid/riskInfoParams.
 */
abstract class BaseCJPayBridgeMethod : XCoreBridgeMethod(), StatefulMethod {

    override fun getAccess(): XBridgeMethod.Access = XBridgeMethod.Access.PRIVATE

    /**
     * Executes the business logic.
     *
     * @param context the current context provided via Provider
     * @param params json parameters after preprocessing (did/aid/riskInfoParams injected by base class when available)
     * @param callback the bridge callback
     */
    abstract fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback)

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        // Without a Context from the Provider, execute cannot run, so the call fails with code 0
        // and empty data before the params are converted.
        val context = provideContext(Context::class.java)
        if (context == null) {
            onFailure(callback, 0, "Context not provided in host", linkedMapOf())
            return
        }
        val preprocessedParams = buildParams(params)
        // Both outcomes go to the same XBridge callback. Failures always report code 0 and message
        // "fail", and the payload is passed through as data.
        execute(context, preprocessedParams, object : ICJPayXBridgeCallback {
            override fun success(ret: Map<String, Any?>) {
                onSuccess(callback, ret)
            }

            override fun fail(ret: Map<String, Any?>) {
                onFailure(callback, 0, "fail", ret)
            }
        })
        // Tracking runs once execute returns, so for a method that answers asynchronously it may
        // be recorded before the callback fires.
        BridgeTracker.track(name, "", BridgeTracker.Type.Lynx, null, "", "")
    }

    /**
     * Resolve host capabilities in the following order:
     * 1. The XBaseRuntime registered with the Provider
     * 2. XBaseRuntime.INSTANCE
     */
    private fun resolveContextDepend(): IHostContextDepend? {
        // A runtime registered with the Provider wins. The global instance is used only when the
        // Provider gives none or its depend is null.
        val fromProvider = provideContext(XBaseRuntime::class.java)?.hostContextDepend
        return fromProvider ?: XBaseRuntime.INSTANCE?.hostContextDepend
    }

    private fun resolveLogDepend(): IHostLogDepend? {
        val fromProvider = provideContext(XBaseRuntime::class.java)?.hostLogDepend
        return fromProvider ?: XBaseRuntime.INSTANCE?.hostLogDepend
    }

    /**
     * Converts XReadableMap to JSONObject and injects business parameters.
     */
    fun buildParams(params: XReadableMap): JSONObject {
        val json = JsonConverter.toJson(params)

        // With no context depend, params pass through without did, aid or riskInfoParams.
        val contextDepend = resolveContextDepend()
        if (contextDepend != null) {
            // JSONObject.put replaces existing values, so these override any did or aid sent by
            // the caller.
            json.put("did", contextDepend.deviceId)
            json.put("aid", contextDepend.appId)

            val riskInfoParams = JSONObject()
            riskInfoParams.put("channel", contextDepend.channel)
            resolveLogDepend()?.let { logDepend ->
                val headers = HashMap<String, Any?>()
                // Common params are collected into a scratch map only to pick out iid, and the
                // rest are dropped.
                logDepend.putCommonParams(headers, true)
                // iid is placed inside riskInfoParams
                if (headers.containsKey("iid")) {
                    riskInfoParams.put("iid", headers["iid"])
                }
            }
            // Whenever a context depend exists, riskInfoParams is set and holds at least channel.
            json.put("riskInfoParams", riskInfoParams)
        }
        return json
    }

    companion object
}
