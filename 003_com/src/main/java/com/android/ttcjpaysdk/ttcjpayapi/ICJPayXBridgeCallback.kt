package com.android.ttcjpaysdk.ttcjpayapi

/**
 * Where an XBridge pay method sends its answer to the page: success or fail, each with the
 * fields the page gets.
 */
interface ICJPayXBridgeCallback {
    fun success(ret: Map<String, Any?>)

    fun fail(ret: Map<String, Any?>)
}
