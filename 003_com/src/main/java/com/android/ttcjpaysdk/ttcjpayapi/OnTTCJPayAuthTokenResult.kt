package com.android.ttcjpaysdk.ttcjpayapi

/** The carrier's one-tap sign-in token for this phone, or an error. */
interface OnTTCJPayAuthTokenResult {
    fun onResult(token: String?, fromTelecomCarrierType: String?, errNo: String?, errMsg: String?)
}
