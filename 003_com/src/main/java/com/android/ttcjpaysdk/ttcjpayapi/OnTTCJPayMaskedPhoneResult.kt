package com.android.ttcjpaysdk.ttcjpayapi

/** The carrier's masked number of this phone, or an error. */
interface OnTTCJPayMaskedPhoneResult {
    fun onResult(maskedPhoneInfo: String?, errNo: String?, errMsg: String?)
}
