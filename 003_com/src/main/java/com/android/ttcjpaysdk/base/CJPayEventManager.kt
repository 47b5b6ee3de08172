package com.android.ttcjpaysdk.base

import android.content.Context
import org.json.JSONObject
import com.bytedance.sdk.empay.proguard.loading.BrandLoadingController

/**
 * The cashier's funnel events and monitor reports. Each event carries the running order's common
 * fields (app, merchant, trade) and goes to the host through CJPayCallBackCenter.
 */
class CJPayEventManager private constructor() {
    private var appId: String = ""
    private var merchantId: String = ""
    private var tradeNo: String = ""
    private var service: String = ""
    private var openSchemeCallback: OpenSchemeCallback? = null
    private var openSchemeWithContextCallback: OpenSchemeWithContextCallback? = null

    /** How the host opens a scheme URL of a pay page. */
    interface OpenSchemeCallback {
        fun openScheme(url: String?)
    }

    interface OpenSchemeWithContextCallback {
        fun openScheme(context: Context?, url: String?)
    }

    fun setOpenSchemeCallback(callback: OpenSchemeCallback?) {
        openSchemeCallback = callback
    }

    fun getOpenSchemeCallback(): OpenSchemeCallback? = openSchemeCallback

    fun setOpenSchemeWithContextCallback(callback: OpenSchemeWithContextCallback?) {
        openSchemeWithContextCallback = callback
    }

    fun getOpenSchemeWithContextCallback(): OpenSchemeWithContextCallback? = openSchemeWithContextCallback

    fun setAppId(appId: String?) {
        this.appId = appId ?: ""
    }

    fun setMerchantId(merchantId: String?) {
        this.merchantId = merchantId ?: ""
    }

    fun setTradeNo(tradeNo: String?) {
        this.tradeNo = tradeNo ?: ""
    }

    fun setService(service: String?) {
        this.service = service ?: ""
    }

    /** The fields every event of the running order carries. */
    fun getCommonParams(): JSONObject {
        val json = JSONObject()
        json.put("app_id", appId)
        json.put("merchant_id", merchantId)
        json.put("trade_no", tradeNo)
        if (service.isNotEmpty()) {
            json.put("service", service)
        }
        return json
    }

    fun onEvent(name: String?, params: JSONObject?) {
        onEvent(name, arrayOf(params))
    }

    /** Sends one event with the fields of all [params] merged, after the common fields. */
    fun onEvent(name: String?, params: Array<JSONObject?>?) {
        val merged = getCommonParams()
        params?.forEach { p ->
            p ?: return@forEach
            for (key in p.keys()) {
                merged.put(key, p.opt(key))
            }
        }
        CJPayCallBackCenter.getInstance().onEvent(name, merged)
    }

    fun onEvent(name: String?, params: JSONObject?, trackInfo: JSONObject?, ext: JSONObject?) {
        onEvent(name, arrayOf(params, trackInfo, ext))
    }

    fun onEventWithTrackInfo(name: String?, params: JSONObject?, trackInfo: JSONObject?) {
        onEvent(name, arrayOf(params, trackInfo))
    }

    fun sendEvent(name: String?, params: JSONObject?) {
        onEvent(name, params)
    }

    /** A copy of an event for the monitor, so the host's monitor sees it too. */
    fun notifyEvent(name: String?, params: JSONObject?) {
        CJPayCallBackCenter.getInstance().sendMonitorEvent(name, params)
    }

    fun onMonitor(name: String?, params: JSONObject?) {
        CJPayCallBackCenter.getInstance().sendMonitorEvent(name, params)
    }

    fun onMonitor(name: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
        val json = JSONObject()
        json.put("category", category ?: JSONObject())
        json.put("metric", metric ?: JSONObject())
        json.put("extra", extra ?: JSONObject())
        CJPayCallBackCenter.getInstance().sendMonitorEvent(name, json)
    }

    private var brandLoadingController: BrandLoadingController? = null

    /** The host's own loading look for the pay pages; null keeps the pages' own layout. */
    fun setBrandLoadingController(controller: BrandLoadingController?) {
        brandLoadingController = controller
    }

    fun getBrandLoadingController(): BrandLoadingController? = brandLoadingController

    /** A method-level monitor event of a page: which method, in which state, with its stacks. */
    fun monitorMethodEvent(page: String?, method: String?, stack: String?, state: String?, networkStack: String?) {
        val json = JSONObject()
        json.put("page_name", page ?: "")
        json.put("method", method ?: "")
        json.put("state", state ?: "")
        json.put("stack", stack ?: "")
        json.put("network_stack", networkStack ?: "")
        CJPayCallBackCenter.getInstance().sendMonitorEvent("wallet_rd_method_monitor", json)
    }

    fun setResultCode(code: Int): CJPayCallBackCenter = CJPayCallBackCenter.getInstance().setResultCode(code)

    fun notifyPayResult() {
        CJPayCallBackCenter.getInstance().notifyPayResult()
    }

    companion object {
        private val INSTANCE = CJPayEventManager()

        @JvmStatic
        fun getInstance(): CJPayEventManager = INSTANCE
    }
}
