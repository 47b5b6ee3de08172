package com.android.ttcjpaysdk.base.service

import android.content.Context
import org.json.JSONObject

/**
 * Card and identity-card scanning. Each call answers with JSON whose "type" is "0" for a result,
 * "1" when the user typed it in, "2" when scanning failed.
 */
interface ICJPayOCRService : ICJPayService {
    fun startOCR(context: Context, merchantId: String?, appId: String?, ocrRule: String?, trackBaseParam: String?,
                 extraInfo: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack?)

    fun startOCRForIdCard(context: Context, merchantId: String?, appId: String?, compressSize: Int, trackBaseParam: String?,
                          extraInfo: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack?)

    fun startOCRForIdentity(context: Context, merchantId: String?, appId: String?, compressSize: Int, trackBaseParam: String?,
                            extraInfo: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack?)
}
