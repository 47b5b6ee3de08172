/*
 * Builds payment analytics events and hands them to the configured event sender. Every public send
 * method starts from buildParams, which stamps pay_aid, then adds its own fields. It passes the
 * JSON to send under a name prefixed with "empay_", and the event is silently dropped when
 * EMInfo.config is null. Order-related events also run handleOrder, which copies the order number
 * and status plus selected keys from the order parameter string, and derives combo_type.
 */
package com.alralin.empay.utils

import com.alralin.empay.init.EMInfo
import com.alralin.empay.model.EMOrder
import org.json.JSONObject

object EMPayEvent {

    private const val TAG = "EMPayEvent"
    private const val PRE = "empay_"

    private const val N_INIT = "${PRE}init"
    private const val N_PAY_BEGIN = "${PRE}pay_begin"
    private const val N_PAY = "${PRE}pay"
    private const val N_CREATE_ORDER = "${PRE}create_order"
    private const val N_TTPAY = "${PRE}ttpay"
    private const val N_QUERY_ORDER = "${PRE}query_order"
    private const val N_LOOP_THREAD = "${PRE}loop_thread"


    fun sendInit(duration: Long, code: Int, msg: String) {
        buildParams().apply {
            putOpt("duration", duration)
            putOpt("code", code)
            putOpt("msg", msg)
        }.also {
            send(N_INIT, it)
        }
    }

    fun sendPayBegin(orderParams: String?) {
        buildParams().apply {
            handleOrder(orderParams, null, this)
        }.also {
            send(N_PAY_BEGIN, it)
        }
    }

    fun sendPayResult(orderParams: String?, duration: Long, success: Boolean, code: Int, msg: String?, emOrder: EMOrder?) {
        buildParams().apply {
            putOpt("duration", duration)
            // success is reported as the string "yes" or "no", not as a JSON boolean; a null msg
            // is left out because putOpt skips null values.
            putOpt("success", if (success) "yes" else "no")
            putOpt("err_code", code)
            putOpt("err_msg", msg)
            handleOrder(orderParams, emOrder, this)
        }.also {
            send(N_PAY, it)
        }
    }


    fun sendCreateOrder(orderParams: String?, duration: Long, success: Boolean, code: Int, msg: String?, emOrder: EMOrder?) {
        buildParams().apply {
            putOpt("duration", duration)
            putOpt("success", if (success) "yes" else "no")
            putOpt("err_code", code)
            putOpt("err_msg", msg)
            handleOrder(orderParams, emOrder, this)
        }.also {
            send(N_CREATE_ORDER, it)
        }
    }

    fun sendTTCJPay(orderParams: String?, duration: Long, success: Boolean, code: Int, msg: String?, emOrder: EMOrder?) {
        buildParams().apply {
            putOpt("duration", duration)
            putOpt("success", if (success) "yes" else "no")
            putOpt("err_code", code)
            putOpt("err_msg", msg)
            handleOrder(orderParams, emOrder, this)
        }.also {
            send(N_TTPAY, it)
        }
    }

    fun sendQueryOrder(orderParams: String?, duration: Long, success: Boolean, code: Int, msg: String?, emOrder: EMOrder?, loop: Int) {
        buildParams().apply {
            putOpt("duration", duration)
            putOpt("success", if (success) "yes" else "no")
            putOpt("err_code", code)
            putOpt("err_msg", msg)
            putOpt("loop", loop)
            handleOrder(orderParams, emOrder, this)
        }.also {
            send(N_QUERY_ORDER, it)
        }
    }

    fun sendLoopThread(duration: Long, delay: Long) {
        buildParams().apply {
            putOpt("duration", duration)
            putOpt("delay", delay)
            // wait is derived, not measured: duration 1500 and delay 1000 give 500, and the value
            // goes negative if delay exceeds duration.
            putOpt("wait", duration - delay)
        }.also {
            send(N_LOOP_THREAD, it)
        }
    }


    /**
     * Mutates json in place. Only shortplay_id and combo_id are taken from orderParams, a string
     * of key=value pairs joined by "&"; all other keys are ignored.
     */
    private fun handleOrder(orderParams: String?, emOrder: EMOrder?, json: JSONObject) {
        emOrder?.let {
            json.putOpt("order_no", emOrder.tradeNo)
            json.putOpt("order_status", emOrder.status)
        }
        orderParams?.split("&")?.takeIf { 0 < it.size }?.let {
            it.forEach { p ->
                val arr = p.split("=")
                val key = arr.getOrNull(0)
                val value = arr.getOrNull(1)
                if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
                    return@forEach
                }

                when (key) {
                    "shortplay_id" -> json.putOpt(key, value)
                    "combo_id" -> json.putOpt(key, value)
                }
            }
        }
        // complexType is true when shortplay_id is absent, empty or "0", which gives combo_type
        // "1", while "shortplay_id=42" gives "2". With no order string at all, the type is still
        // written, as "1".
        val complexType = json.optString("shortplay_id", "").takeIf { 0 < it.length && it != "0" }.isNullOrEmpty()
        if (complexType) {
            json.putOpt("combo_type", "1")
        } else {
            json.putOpt("combo_type", "2")
        }
    }


    private fun buildParams(): JSONObject {
        return JSONObject().apply {
            // Falls back to "0" when there is no config or no app id, so pay_aid is present in
            // every event.
            val appId = EMInfo.config?.getAppId() ?: "0"
            putOpt("pay_aid", appId)
        }
    }

    private fun send(eventName: String, params: JSONObject) {
        EMInfo.config?.onEventSender(eventName, params)
    }
}
