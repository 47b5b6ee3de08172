/*
 * Answers ttcjpay.getSettings by returning the settings JSON from CJPaySettingsManager under
 * "data", together with a "plugins" object. That object flags, as 1 or 0, whether an OCR service
 * is registered and whether a face-verify class can be loaded. When there is no settings JSON, or
 * anything throws, callback.fail gets the map built so far.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.service.CJPayServiceManager
import com.android.ttcjpaysdk.base.service.ICJPayOCRService
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.util.JsonUtils2
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.getSettings")
class GetSettingsBridge(private val bridgeName: String) : BaseCJPayBridgeMethod() {

    /**
     * The no-argument constructor fixes the bridge name to ttcjpay.getSettings.
     */
    constructor() : this("ttcjpay.getSettings")

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val ret = HashMap<String, Any>()
        try {
            val settingsJson = CJPaySettingsManager.getInstance().getSettingsJson()
            if (settingsJson != null) {
                ret["data"] = settingsJson

                var pluginObject = JSONObject()
                // ocr is 1 only when resolveContextDepend finds an ICJPayOCRService; face_verify
                // is 1 only when resolveLogDepend can load its class by name.
                JsonUtils2.put(pluginObject, "ocr", if (resolveContextDepend()) 1 else 0)
                JsonUtils2.put(pluginObject, "face_verify", if (resolveLogDepend()) 1 else 0)
                ret["plugins"] = pluginObject
                callback.success(ret)
            } else if (CJPaySettingsManager.getInstance().getSettingsJson() == null){
                callback.fail(ret)
            }
        } catch (e: Exception) {
            callback.fail(ret)
        }

    }

    /**
     * True exactly when CJPayServiceManager returns an ICJPayOCRService instance.
     */
    private fun resolveContextDepend(): Boolean {
        if (CJPayServiceManager.getInstance().getIService(ICJPayOCRService::class.java) != null) {
            return true
        }
        return false
    }

    /**
     * Class.forName throws when the class is absent, so reaching the return means it loaded and
     * the result is true; the catch turns absence into false.
     */
    private fun resolveLogDepend(): Boolean {
        try {
            val clazz: Class<*> = Class.forName("com.ss.android.bytedcert.manager.BytedCertManager")
            return clazz != null
        } catch (ignored: Exception) {
        }
        return false
    }
}
