package com.android.ttcjpaysdk.base.service

import android.app.Activity
import android.content.Intent
import com.android.ttcjpaysdk.base.service.CJOuterPayCallback
import org.json.JSONObject

/**
 * The outer-pay service: runs payments and sign-ups started from another app (bind and withdraw,
 * sign only) and the loading and error screens of the outer authorize page.
 */
interface IOuterPayService : ICJPayService {
    fun startOuterProcess(activity: Activity?, intent: Intent?, schemeParams: JSONObject?, callback: CJOuterPayCallback?)

    fun startLoading(activity: Activity?)

    fun hideLoading(activity: Activity?, success: Boolean, message: String?, dismiss: Boolean)

    fun showSingleBtnErrorDialog(activity: Activity?, sourceType: Int, message: String)

    fun onFinishCallback(activity: Activity?, sourceType: Int, code: String, message: String)
}
