/*
 * Turns payment outcomes into TimeTask reports and forwards tracking events, tagging each event
 * with the ext string given at construction. Cancel, failure and success each look up the task by
 * the result code itself, so a code with no task reports nothing.
 */
package com.android.ttcjpaysdk.ttcjpayapi

import android.content.Context

import com.android.ttcjpaysdk.base.service.ICJPayBasisPaymentService
import com.alralin.nounsdk.proguard.cjpay.CJPayEventReporter
import com.alralin.nounsdk.proguard.timetrack.TimeTask

class PayResultCallback(val ext: String?) : ICJPayBasisPaymentService.OnPayResultCallback{
    override fun onCancel(resultCode: Int) {
        TimeTask.getInstance().getTask(resultCode)?.report()
    }

    override fun onDisplayCMBEnterToast(context: Context?, enterInfo: String?) {

    }

    override fun onEvent(event: String, jsonData: String?) {
        CJPayEventReporter.reportEvent(event, jsonData, ext)
    }

    override fun onFailure(resultCode: Int) {
        TimeTask.getInstance().getTask(resultCode)?.report()

    }

    /**
     * Reports the fixed task 102 whatever the error text or context.
     */
    override fun onShowErrorInfo(context: Context?, errorInfo: String?) {
        TimeTask.getInstance().getTask(102)?.report()
    }

    override fun onSuccess(resultCode: Int) {
        TimeTask.getInstance().getTask(resultCode)?.report()

    }
}
