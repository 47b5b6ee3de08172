package com.android.ttcjpaysdk.base.service

import android.content.Context

/**
 * The basic payment module: app-to-app wallet payments. Its callbacks tell the caller how a
 * payment ended (by result code) and the funnel events on the way.
 */
interface ICJPayBasisPaymentService : ICJPayService {

    interface OnPayResultCallback {
        fun onSuccess(resultCode: Int)

        fun onCancel(resultCode: Int)

        fun onFailure(resultCode: Int)

        fun onEvent(event: String, jsonData: String?)

        fun onShowErrorInfo(context: Context?, errorInfo: String?)

        fun onDisplayCMBEnterToast(context: Context?, enterInfo: String?)
    }

    /** The raw outcome of a payment that could not reach its wallet: a code and the reason. */
    interface OnResultCallback {
        fun onResult(code: Int, result: String?)
    }
}
