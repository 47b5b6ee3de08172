/*
 * Sends encryption telemetry events, each built from an enigma_type plus event fields merged into
 * the common log parameters. source and field are shared state: reportCall overwrites them, and
 * every event sent afterwards carries them until the next reportCall. Each event is written to
 * LogWriter and also sent to AnalyticsReporter, once as a single event and once as a batch of one.
 */
package com.alralin.nounsdk.proguard.crypto2

import com.bytedance.sdk.empay.proguard.animation.ApiHost
import com.alralin.nounsdk.proguard.logging.LogWriter
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import org.json.JSONException
import org.json.JSONObject

object EnigmaLogger {
    var source: String? = null
    var field: String? = null

    val reporter: Reporter = Reporter()

    class Reporter {
        fun reportCall(type: String, source: String?, field: String?) {
            EnigmaLogger.source = source
            EnigmaLogger.field = field
            val extra = JSONObject()
            // JSON errors are swallowed, so the event is still sent, possibly missing fields.
            try {
                extra.put("enigma_type", type)
            } catch (t: Exception) {
            }
            send("wallet_rd_enigma_call", extra)
        }

        fun reportError(type: String, errorCode: String?, errorMsg: String?) {
            val extra = JSONObject()
            try {
                extra.put("enigma_type", type)
                // Passing null to JSONObject.put removes the key, so a null code or message simply
                // leaves that key out.
                extra.put("error_code", errorCode)
                extra.put("error_msg", errorMsg)
            } catch (t: Exception) {
            }
            send("wallet_rd_enigma_error", extra)
        }

        fun reportParamsError(type: String?, vararg errorParams: String) {
            val extra = JSONObject()
            try {
                extra.put("enigma_type", type)
                extra.put("error_params", errorParams.toList())
            } catch (t: Exception) {
            }
            send("wallet_rd_enigma_params_error", extra)
        }

        fun reportResult(type: String?, result: Int) {
            val extra = JSONObject()
            try {
                extra.put("enigma_type", type)
                extra.put("enigma_result", result)
            } catch (t: Exception) {
            }
            send("wallet_rd_enigma_result", extra)
        }

        private fun send(eventName: String, params: JSONObject) {
            val jsonObject = ApiHost.getCommonLogParams("", "")

            try {
                // Reading the type here initializes EncryptUtil if it has not been initialized
                // yet, and that initialization chooses its encryptor.
                jsonObject.put("enigma_version", EncryptUtil.getEncryptType())
                jsonObject.put("enigma_source", EnigmaLogger.source)
                jsonObject.put("enigma_field", EnigmaLogger.field)
                // Event keys are copied after the common ones, so on a duplicate key the event's
                // value wins.
                val keys = params.keys()
                while (keys.hasNext()) {
                    // A failing key is skipped without stopping the loop.
                    try {
                        val key = keys.next() as String
                        jsonObject.put(key, params.get(key))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (_: Exception) {
            }

            LogWriter.log(eventName, jsonObject.toString(), true)
            AnalyticsReporter.getInstance().onEvent(eventName, jsonObject)
            AnalyticsReporter.getInstance().onEventBatch(eventName, arrayOf(jsonObject))
        }
    }
}
