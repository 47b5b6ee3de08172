package com.android.ttcjpaysdk.base

import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayPhoneCarrierService

import com.android.ttcjpaysdk.ttcjpayapi.IBlockDialog
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.alralin.nounsdk.proguard.timetrack.TimeTask
import org.json.JSONObject

/**
 * Holds the host's observer and the result of the running cashier. The cashier sets a result
 * code (and any extra info), then notifyPayResult hands it to the observer once.
 */
class CJPayCallBackCenter private constructor() {
    private var observer: TTCJPayObserver? = null
    private val callBackInfo = LinkedHashMap<String, String>()
    private var trackInfo: JSONObject? = null

    @JvmField
    var payResult: TTCJPayResult? = null

    fun setObserver(observer: TTCJPayObserver?) {
        this.observer = observer
    }

    fun getObserver(): TTCJPayObserver? = observer

    private var blockDialog: IBlockDialog? = null

    /** The host's pay entry for H5 orders; null when the host set none. */
    private var generalPay: IGeneralPay? = null

    fun setGeneralPay(pay: IGeneralPay?) {
        generalPay = pay
    }

    fun getGeneralPay(): IGeneralPay? = generalPay

    /** The host's carrier sign-in; null when the host set none. */
    private var phoneCarrierService: TTCJPayPhoneCarrierService? = null

    fun setPhoneCarrierService(service: TTCJPayPhoneCarrierService?) {
        phoneCarrierService = service
    }

    fun getPhoneCarrierService(): TTCJPayPhoneCarrierService? = phoneCarrierService

    /** The host's blocking dialog, if it gave one. */
    fun setBlockDialog(dialog: IBlockDialog?) {
        blockDialog = dialog
    }

    fun getBlockDialog(): IBlockDialog? = blockDialog

    /** The callback of the payment started from another app; a new one replaces the last. */
    private var outerPayCallback: com.android.ttcjpaysdk.base.service.CJOuterPayCallback? = null

    fun setOuterPayCallback(callback: com.android.ttcjpaysdk.base.service.CJOuterPayCallback?) {
        outerPayCallback = callback
    }

    fun getOuterPayCallback(): com.android.ttcjpaysdk.base.service.CJOuterPayCallback? = outerPayCallback

    fun getPayResult(): TTCJPayResult? = payResult

    /** Starts a new run: no result and no extra info yet. */
    fun reset() {
        payResult = null
        callBackInfo.clear()
        trackInfo = null
    }

    fun setResultCode(code: Int): CJPayCallBackCenter {
        payResult = TTCJPayResult(code, LinkedHashMap(callBackInfo))
        return this
    }

    fun setCallBackInfo(info: Map<String, String>?): CJPayCallBackCenter {
        info?.let { callBackInfo.putAll(it) }
        payResult?.callBackInfo = LinkedHashMap(callBackInfo)
        return this
    }

    fun setExtraParams(info: Map<String, String>?): CJPayCallBackCenter = setCallBackInfo(info)

    fun setOrderNo(orderNo: String?): CJPayCallBackCenter = putInfo("order_no", orderNo)

    fun setAppId(appId: String?): CJPayCallBackCenter = putInfo("app_id", appId)

    fun setTraceId(traceId: String?): CJPayCallBackCenter = putInfo("trace_id", traceId)

    fun setSourceId(sourceId: String?): CJPayCallBackCenter = putInfo("source_id", sourceId)

    fun setExtraInfo(extraInfo: String?): CJPayCallBackCenter = putInfo("extra_info", extraInfo)

    fun setTrackInfo(info: JSONObject?): CJPayCallBackCenter {
        trackInfo = info
        return this
    }

    /** The track info of the running order, sent with its third-party pay events. */
    fun getTrackParams(): JSONObject? = trackInfo

    private fun putInfo(key: String, value: String?): CJPayCallBackCenter {
        callBackInfo[key] = value ?: ""
        payResult?.callBackInfo = LinkedHashMap(callBackInfo)
        return this
    }

    /**
     * Hands the result to the observer, once: the result is cleared after. Any result but
     * "processing" (110, a later one follows) ends the pay run.
     */
    fun notifyPayResult() {
        val result = payResult ?: return
        payResult = null
        observer?.onPayCallback(result)
        if (result.code != CODE_PROCESSING) {
            TimeTask.getInstance().end(result.code)
        }
    }

    /** Notifies the result set before, with [callBackInfo] as its extra info. */
    fun notifyPayResult(callBackInfo: Map<String, String>?) {
        setCallBackInfo(callBackInfo)
        notifyPayResult()
    }

    /** Sets [code] and notifies the observer of it. */
    fun sendEvent(code: Int) {
        setResultCode(code).notifyPayResult()
    }

    fun sendEventCode(code: Int) {
        sendEvent(code)
    }

    /** Sets [code] with the fields of [info] as extra info, then notifies. */
    fun sendEvent(code: Int, info: JSONObject?) {
        if (info != null) {
            val map = LinkedHashMap<String, String>()
            for (key in info.keys()) {
                map[key] = info.optString(key)
            }
            setCallBackInfo(map)
        }
        sendEvent(code)
    }

    /** A funnel event for the host: every field of [params] as a string, with the track info. */
    fun onEvent(name: String?, params: JSONObject?) {
        val map = LinkedHashMap<String, String>()
        params?.let { p -> for (key in p.keys()) map[key] = p.optString(key) }
        trackInfo?.let { t -> for (key in t.keys()) if (!map.containsKey(key)) map[key] = t.optString(key) }
        observer?.onEvent(name, map)
    }

    fun sendMonitorEvent(serviceName: String?, json: JSONObject?) {
        observer?.onMonitor(serviceName, 0, json)
    }

    /** The run ended without a result of its own: the host hears "cancelled" (104). */
    fun onPayFinished() {
        if (payResult == null) {
            setResultCode(CODE_CANCEL)
        }
        notifyPayResult()
    }

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_CANCEL = 104
        const val CODE_PROCESSING = 110
        const val CODE_PARAMS_ERROR = 113

        private val INSTANCE = CJPayCallBackCenter()

        @JvmStatic
        fun getInstance(): CJPayCallBackCenter = INSTANCE
    }
}
