/*
 * Configures and drives the TTCJPay SDK singleton for this payment module. Both init and pay first
 * go through getCJInstance, which reapplies the context, app id, device id and any environment
 * choice from EMInfo, so EMInfo must be populated before either call. pay adds request parameters,
 * risk info and a wrapping observer, then executes. The wrapper logs each SDK callback and
 * forwards it to the caller's observer, and it releases the SDK after it forwards a pay result.
 */
package com.alralin.empay.utils

import android.webkit.WebView
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayMonitor
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.alralin.empay.init.EMInfo
import org.json.JSONObject
import java.lang.ref.WeakReference

object TTPayHelper {
    private const val TAG = "TTPayHelper"

    fun init() {
        getCJInstance()
            .setMonitor(EMMonitor())
            .setIsUsingGecko(false)
            .setIsUsingTTNet(false)
            .init()
    }

    fun pay(params: Map<String, String>?, observer: TTCJPayObserver?) {
        getCJInstance()
            .setRequestParams(params)
            .setRiskInfoParams(riskInfo())
            .setObserver(EMObserver(observer))
            .execute()
    }

    /**
     * Returns a fresh mutable copy of the configured risk info, or an empty map when config or its
     * riskInfo is null.
     */
    private fun riskInfo(): Map<String, String> {
        val info = HashMap<String, String>()
        EMInfo.config?.riskInfo?.let {
            for (entry in it.entries) {
                info[entry.key] = entry.value
            }
        }
        return info
    }

    private fun getCJInstance(): TTCJPayUtils {
        val instance = TTCJPayUtils.getInstance()
            .setContext(EMInfo.context)
            .setAid(EMInfo.config?.appId)
            .setDid(EMInfo.config?.did)

        // A first value of 1 selects server type 0 and a first value of 2 selects server type 2,
        // each with the second value as the Boe environment. Any other value, or a null pair,
        // leaves the server settings as they were.
        EMInfo.config?.onPpeOrBoe()?.let {
            when (it.first) {
                1 -> {
                    instance.setServerType(0)
                        .setBoeEnv(it.second)
                }
                2 -> {
                    instance.setServerType(2)
                        .setBoeEnv(it.second)
                }
            }
        }
        return instance
    }

    private class EMMonitor : TTCJPayMonitor {
        override fun monitorEvent(
            event: String?,
            logExtra: JSONObject?,
            errorInfo: JSONObject?,
            data: JSONObject?
        ) {
            EMPayLog.d(
                TAG,
                "monitorEvent: $event, $logExtra, $errorInfo, $data"
            )
        }
    }

    private class EMObserver(
        private val observer: TTCJPayObserver?
    ) : TTCJPayObserver {
        override fun onPayCallback(result: TTCJPayResult?) {
            EMPayLog.d(
                TAG,
                "onPayCallback: ${result?.code}, ${result?.describeContents()}, ${result?.callBackInfo}"
            )
            // A result with code 110 is only logged. Any other code, or a null result, is
            // forwarded and then releases the SDK instance.
            if (result?.code != 110) {
                observer?.onPayCallback(result)
                TTCJPayUtils.getInstance().releaseAll()
            }
        }

        override fun onEvent(event: String?, data: MutableMap<String, String>?) {
            EMPayLog.d(TAG, "onEvent: $event, $data")
            observer?.onEvent(event, data)
        }

        override fun onWebViewInit(view: WeakReference<WebView>?) {
            EMPayLog.d(TAG, "onWebViewInit: $view")
            observer?.onWebViewInit(view)
        }

        override fun onMonitor(event: String?, code: Int, data: JSONObject?) {
            EMPayLog.d(TAG, "onMonitor: $event, $code, $data")
            observer?.onMonitor(event, code, data)
        }
    }
}
