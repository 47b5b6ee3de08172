package com.android.ttcjpaysdk.ttcjpayapi

/**
 * The wallet's authorization answer, its fields as the wallet sent them.
 */
interface TTCJPayAlipayAuthCallback {
    fun onAuthResult(authResult: MutableMap<String, String>?)
}
