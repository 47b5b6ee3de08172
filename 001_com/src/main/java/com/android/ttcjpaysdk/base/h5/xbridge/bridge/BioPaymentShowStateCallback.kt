package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject
import java.util.HashMap

/**
 * The fingerprint service's state answer for ttcjpay.bioPaymentShowState: its fields (e.g. the
 * user's "open" state) join what the bridge already knows of the device, and the page gets both.
 */
internal class BioPaymentShowStateCallback(
    private val dataJson: JSONObject,
    private val resultMap: HashMap<String, Any>,
    private val callback: ICJPayXBridgeCallback
) : ICJPayServiceRetCallBack {
    override fun onResult(result: String?, bs: ByteArray?) {
        try {
            val state = JSONObject(result ?: "{}")
            state.keys().forEach { dataJson.put(it, state.opt(it)) }
        } catch (ignored: Exception) {
        }
        resultMap["data"] = dataJson
        callback.success(resultMap)
    }
}
