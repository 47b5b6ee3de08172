package com.android.ttcjpaysdk.ttcjpayapi

import android.app.Activity
import org.json.JSONObject

/**
 * The host's pay entry the H5 pay bridge hands an order to; the result comes back as a code (0
 * paid) and a message.
 */
interface IGeneralPay {
    fun pay(activity: Activity?, sdkInfo: String?, service: Int, subWay: String?, referer: String?, ext: String?,
            source: String?, hostInfo: JSONObject?, callback: IGeneralPayCallback?)

    interface IGeneralPayCallback {
        fun onResult(code: Int, msg: String?)
    }
}
