/*
 * Answers the "ttcjpay.isAppInstalled" bridge call by mapping open_url to a package name and
 * reporting whether that package is installed. The reply is {installed: 1 or 0}. An empty or
 * absent open_url fails with errorCode "-1".
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.bytedance.sdk.xbridge.annotations.XBridgeMethod
import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod
import com.alralin.nounsdk.proguard.device.TfccKeyProvider
import org.json.JSONObject

@XBridgeMethod(name = "ttcjpay.isAppInstalled")
class IsAppInstalledMethod: BaseCJPayBridgeMethod() {
    private val bridgeName = "ttcjpay.isAppInstalled"

    override fun getName(): String {
        return bridgeName
    }

    override fun execute(
        context: Context,
        params: JSONObject,
        callback: ICJPayXBridgeCallback
    ) {
        val open_url = params.optString("open_url")
        if (!TextUtils.isEmpty(open_url)) {
            // Any scheme other than WeChat or CMB is checked against Alipay.
            val packageName = if (TextUtils.equals("weixin://", open_url)) {
                "com.tencent.mm"
            } else if (TextUtils.equals("cmbmobilebank://", open_url)) {
                "cmb.pb"
            } else {
                "com.eg.android.AlipayGphone"
            }
            val isAppInstalled: Boolean = TfccKeyProvider.isAppInstalled(context, packageName)
            val tmpDic = hashMapOf<String, Any>()
            try {
                // Sent as an integer flag rather than a boolean, for example 1 when the package is
                // found.
                tmpDic["installed"] = if (isAppInstalled) 1 else 0
                callback.success(tmpDic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val tmpDic = hashMapOf<String, Any>()
            try {
                tmpDic["errorMsg"] = "open_url is required"
                tmpDic["errorCode"] = "-1"
                callback.fail(tmpDic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
