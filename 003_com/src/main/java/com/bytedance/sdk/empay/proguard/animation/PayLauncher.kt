/*
 * Starts a payment through a pay class that is looked up by name at runtime. payWithCallback
 * checks the params JSON, reads the track info and the loading flag from the optional event data,
 * and then calls invokeDyPay. invokeDyPay builds the pay object for the Activity and passes it a
 * dynamic proxy of the callback interface, whose calls go to a PayResultHandler wrapping the
 * caller's callback. Any failure along the way reaches the callback as result code 2 with the
 * exception message.
 */
package com.bytedance.sdk.empay.proguard.animation

import android.app.Activity
import com.android.ttcjpaysdk.base.CJPayBaseConfig
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import org.json.JSONObject
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * 支付启动工具
 */
class PayLauncher private constructor() {
    
    companion object {
        @JvmField
        val instance = PayLauncher()
    }
    
    fun payWithCallback(
        params: String?, 
        config: CJPayBaseConfig?, 
        callback: IH5PayCallback?, 
        eventDataJson: String?
    ) {
        try {
            // 校验参数是否为合法JSON
            JSONObject(params)
            var showLoading = true
            if (eventDataJson != null && eventDataJson.isNotEmpty()) {
                val eventData = JSONObject(eventDataJson)
                CJPayCallBackCenter.getInstance().setTrackInfo(eventData.optJSONObject("track_info"))
                // Loading is turned off only when the key is present and reads as 0. optInt also
                // yields 0 for a value that is not a number, so such a value turns loading off as
                // well.
                if (eventData.has("show_loading") && eventData.optInt("show_loading") == 0) {
                    showLoading = false
                }
            }
            // A missing config, or a context that is not an Activity, passes null to the pay
            // constructor.
            instance.invokeDyPay(
                config?.getContext() as? Activity, 
                params, 
                showLoading, 
                PayResultHandler(callback)
            )
        } catch (e: Exception) {
            // Params or event data that can't be read, or a pay that can't be started, end the pay as failed.
            callback?.onResult(2, e.message ?: "")
        }
    }
    
    fun invokeDyPay(activity: Activity?, params: String?, showLoading: Boolean, invocationHandler: InvocationHandler) {
        try {
            // Resolved by name at runtime. If these classes are absent, or the call fails, the
            // catch hands the failure on to the caller.
            val dyPayClass = Class.forName("com.ss.android.dypay.api.DyPay")
            val callbackClass = Class.forName("com.ss.android.dypay.api.IDyPayResultCallback")
            
            val dyPayInstance = dyPayClass.getConstructor(Activity::class.java)
                .newInstance(activity)
                
            val payMethod = dyPayClass.getDeclaredMethod(
                "pay", 
                String::class.java, 
                callbackClass, 
                java.lang.Boolean.TYPE
            )
            
            payMethod.invoke(
                dyPayInstance,
                params,
                Proxy.newProxyInstance(
                    callbackClass.getClassLoader(), 
                    arrayOf(callbackClass), 
                    invocationHandler
                ),
                showLoading
            )
        } catch (e: Exception) {
            throw e
        }
    }
}
