package com.android.ttcjpaysdk.ttcjpayapi

/**
 * The host's phone-carrier sign-in: which carrier the SIM is on, the masked number, and a token.
 * Set by the host on CJPayCallBackCenter; without it the pages get "no phone info".
 */
interface TTCJPayPhoneCarrierService {
    val currentPhoneCarrier: String?

    fun getMaskedPhoneInfo(callback: OnTTCJPayMaskedPhoneResult)

    fun getAuthToken(callback: OnTTCJPayAuthTokenResult)
}
