/*
 * Drives the TTCJPay SDK singleton for the payment flow. init configures and initializes it, then
 * reports the elapsed time and outcome through EMPayEvent.sendInit. pay sets the request and risk
 * parameters and an observer wrapper, then executes. Both go through getCJInstance, which
 * reapplies the context, app id, device id and environment on every call. EMObserver relays SDK
 * callbacks to the caller's observer and releases the singleton once a final result arrives.
 */
package com.alralin.empay.utils

import android.os.SystemClock
import android.webkit.WebView
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.alralin.empay.init.EMInfo
import java.lang.ref.WeakReference
import org.json.JSONObject

object TTPayHelper {

    private const val TAG = "TTPayHelper"

    fun init() {
        val startTime = SystemClock.elapsedRealtime()
        var errCode = 0
        var errMsg = "success"
        try {
            getCJInstance()
                .setMonitor(EMMonitor())
                .setIsUsingGecko(false)
                .setIsUsingTTNet(false)
                .init()
        } catch (e: Exception) {
            // Failure is reported as code 1 with the full stack trace as the message, while
            // success keeps 0 and "success". The event is sent in both cases, and elapsedRealtime
            // keeps wall-clock changes from skewing the duration.
            errCode = 1
            errMsg = e.stackTraceToString()
            EMPayLog.e(TAG, "empay init error: ", e)
        }
        EMPayEvent.sendInit(SystemClock.elapsedRealtime() - startTime, errCode, errMsg)
    }

    /**
     * Unlike init, this method has no try/catch, so SDK exceptions reach the caller.
     */
    fun pay(params: Map<String, String>?, observer: TTCJPayObserver?) {
        getCJInstance()
            .setRequestParams(params)
            .setRiskInfoParams(riskInfo())
            .setObserver(EMObserver(observer))
            .execute()
    }

    private fun riskInfo(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            EMInfo.config?.getRiskInfo()?.forEach { (k, v) ->
                put(k, v)
            }
        }
    }

    private fun getCJInstance(): TTCJPayUtils {
        return TTCJPayUtils.getInstance()
            .setContext(EMInfo.context)
            .setAid(EMInfo.config?.getAppId())
            .setDid(EMInfo.config?.getDid())
            .apply {
                // The first value of onPpeOrBoe selects the server type (1 maps to 0, 2 maps to
                // 2), and the second is passed to setBoeEnv. Any other first value leaves both
                // settings as they were on the singleton.
                EMInfo.config?.onPpeOrBoe()?.let {
                    when (it.first) {
                        1 -> {
                            setServerType(0)
                            setBoeEnv(it.second)
                        }

                        2 -> {
                            setServerType(2)
                            setBoeEnv(it.second)
                        }
                    }
                }
            }
    }

    private class EMMonitor : TTCJPayMonitor {
        override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extra: JSONObject?) {
            EMPayLog.d(TAG, "monitorEvent: $serviceName, $category, $metric, $extra")
        }
    }

    private class EMObserver(private val observer: TTCJPayObserver?) : TTCJPayObserver {
        override fun onPayCallback(result: TTCJPayResult?) {
            EMPayLog.d(TAG, "onPayCallback: ${result?.code}, ${result?.describeContents()}, ${result?.callBackInfo}")
            // Intermediate processing results are only logged. Any other code, including a null
            // result, is forwarded to the caller's observer, and then the singleton is released
            // with releaseAll.
            if (result?.code != CJPayCallBackCenter.CODE_PROCESSING) {
                observer?.onPayCallback(result)
                TTCJPayUtils.getInstance().releaseAll()
            }
        }

        override fun onEvent(name: String?, params: MutableMap<String, String>?) {
            EMPayLog.d(TAG, "onEvent: $name, $params")
            observer?.onEvent(name, params)
        }

        override fun onWebViewInit(webRef: WeakReference<WebView>?) {
            EMPayLog.d(TAG, "onWebViewInit: $webRef")
            observer?.onWebViewInit(webRef)
        }

        override fun onMonitor(name: String?, code: Int, json: JSONObject?) {
            EMPayLog.d(TAG, "onMonitor: $name, $code, $json")
            observer?.onMonitor(name, code, json)
        }
    }
}
