/*
 * Reports an Alipay independent-sign result through TimeTask task 0, passing the code as a string
 * and the message as parameters; if that throws, task 112 is reported instead.
 */
package com.android.ttcjpaysdk.ttcjpayapi

import com.android.ttcjpaysdk.base.service.ICJPayAliPaymentService
import com.alralin.nounsdk.proguard.timetrack.TimeTask

object AliPayIndependentSignCallback : ICJPayAliPaymentService.OnSignResultCallback {
    override fun onResult(code: Int, msg: String?) {
        try {
            val task = TimeTask.getInstance().getTask(0)
            task?.withParams(mapOf("code" to code.toString(), "msg" to msg))?.report()
        } catch (e: Exception) {
            val errorTask = TimeTask.getInstance().getTask(112)
            errorTask?.report()
        }
    }
}
