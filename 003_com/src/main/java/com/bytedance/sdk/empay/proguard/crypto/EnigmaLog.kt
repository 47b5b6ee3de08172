/*
 * Builds analytics events for crypto calls and sends each one to PayLogger and CJPayEventManager.
 * reportCall stores the source and field in shared companion state. sendLog adds them, along with
 * the engine type from CryptoHelper, to every event, so the values from the latest reportCall
 * apply to every event until the next one.
 */
package com.bytedance.sdk.empay.proguard.crypto

import com.android.ttcjpaysdk.base.CJPayEventManager
import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade.CryptoHelper
import com.bytedance.sdk.empay.proguard.log.PayLogger
import org.json.JSONException
import org.json.JSONObject

class EnigmaLog {

    companion object EnigmaReporter {

        /**
         * Null until the first reportCall, and overwritten by each later one.
         */
        private var enigmaSource: String? = null
        private var enigmaField: String? = null

        fun reportCall(type: String, source: String?, field: String?) {
            enigmaSource = source
            enigmaField = field
            val eventParams = JSONObject()
            try {
                eventParams.put("enigma_type", type)
            } catch (_: Exception) {
            }
            sendLog("wallet_rd_enigma_call", eventParams)
        }

        fun reportParamsError(type: String?, vararg errorParams: String) {
            val eventParams = JSONObject()
            try {
                eventParams.put("enigma_type", type)
                // The error names are stored as a list, which is empty when no names are passed.
                eventParams.put("error_params", errorParams.toList())
            } catch (_: Exception) {
            }
            sendLog("wallet_rd_enigma_params_error", eventParams)
        }

        fun reportError(type: String, errorCode: String?, errorMsg: String?) {
            val eventParams = JSONObject()
            try {
                eventParams.put("enigma_type", type)
                eventParams.put("error_code", errorCode)
                eventParams.put("error_msg", errorMsg)
            } catch (_: Exception) {
            }
            sendLog("wallet_rd_enigma_error", eventParams)
        }

        fun reportResult(type: String?, result: Int) {
            val eventParams = JSONObject()
            try {
                eventParams.put("enigma_type", type)
                eventParams.put("enigma_result", result)
            } catch (_: Exception) {
            }
            sendLog("wallet_rd_enigma_result", eventParams)
        }

        /**
         * Caller params are copied after the common fields, so a caller key overwrites a common
         * field with the same name.
         */
        private fun sendLog(eventName: String, eventParams: JSONObject) {
            val logData = ApiHost.getCommonLogParams("", "")
            try {
                logData.put("enigma_version", CryptoHelper.getType())
                logData.put("enigma_source", enigmaSource)
                logData.put("enigma_field", enigmaField)

                for (key in eventParams.keys()) {
                    // A key that fails is skipped, so the remaining keys are still copied.
                    try {
                        logData.put(key, eventParams[key])
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (_: Exception) {
            }

            // The event is sent even if building logData failed partway, with whatever fields were
            // added before the failure.
            PayLogger.info(eventName, logData.toString(), true)
            CJPayEventManager.getInstance().sendEvent(eventName, logData)
            CJPayEventManager.getInstance().notifyEvent(eventName, logData)
        }
    }
}
