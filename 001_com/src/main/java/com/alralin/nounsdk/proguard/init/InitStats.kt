/*
 * Holds the timings and outcome of the latest init steps in process-wide fields, and sends them as
 * one "init" event through AccountEventReporter when report is called.
 */
package com.alralin.nounsdk.proguard.init

import com.alralin.nounsdk.proguard.gy.AccountEventReporter
import org.json.JSONObject

object InitStats {
    var duration = 0L
    var ttaccountTime = 0L
    var wxTime = 0L

    var ttaccountResult = false
    /**
     * Only a failed step writes this, so an earlier message stays in place after a later success.
     */
    var ttaccountErr: String? = ""
    var wxResult = false
    var wxErr: String? = ""

    fun report() {
        AccountEventReporter.reportEvent(
            "init", JSONObject().apply {
                putOpt("duration", duration)
                putOpt("ttaccount_time", ttaccountTime)
                putOpt("ttaccount_result", ttaccountResult)
                putOpt("ttaccount_err", ttaccountErr)
                putOpt("wx_time", wxTime)
                putOpt("wx_result", wxResult)
                putOpt("wx_err", wxErr)
            })
    }
}
