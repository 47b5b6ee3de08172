/*
 * Maps the ID-card OCR result, which is a bare string, to a code for the page: "0", "1" and "3"
 * become codes 0, 1 and 3. Any other value, or null, still calls success, with an empty map.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import com.android.ttcjpaysdk.base.service.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback

internal class OcrIdCardCallback(private val callback: ICJPayXBridgeCallback) : ICJPayServiceRetCallBack {

    override fun onResult(result: String?, bs: ByteArray?) {
        try {
            val retMap = HashMap<String, Any>()
            if (result != null) {
                when (result) {
                    "0" -> retMap["code"] = 0
                    "1" -> retMap["code"] = 1
                    "3" -> retMap["code"] = 3
                }
            }
            callback.success(retMap)
        } catch (ignored: Exception) {
        }
    }
}
