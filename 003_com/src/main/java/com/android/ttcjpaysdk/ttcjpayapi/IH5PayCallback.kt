package com.android.ttcjpaysdk.ttcjpayapi

/**
 * The end of an app-to-app payment started from an H5 page: 0 paid, 2 cancelled or failed,
 * 4 processing, with the error text.
 */
interface IH5PayCallback {
    fun onResult(resultCode: Int, msg: String?)
}
