/*
 * Wraps another AccountCallback so that each login outcome is first sent through
 * AuthReporter.reportLogin and then forwarded unchanged. The start time is fixed when the wrapper
 * is constructed, so duration runs from construction to the callback.
 */
package com.alralin.nounsdk.proguard.account3

import android.os.SystemClock
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.login3.LoginType
import com.alralin.nounsdk.proguard.user.UserInfo2

/**
 * Reports the outcome and duration of a login attempt, then forwards it to [nextCallback].
 */
class ReportingLoginCallback(
    val type: LoginType,
    private val nextCallback: AccountCallback?,
) : AccountCallback {

    /**
     * elapsedRealtime is monotonic, so wall-clock changes do not skew the cost. Every callback on
     * one wrapper is measured from this same start.
     */
    private val startedAt: Long = SystemClock.elapsedRealtime()

    override fun onSuccess(nounUser: UserInfo2) {
        val cost = SystemClock.elapsedRealtime() - startedAt
        AuthReporter.reportLogin(
            type = type,
            duration = cost,
            result = true,
            code = 0,
            msg = "success",
            user = nounUser,
        )
        nextCallback?.onSuccess(nounUser)
    }

    override fun onFailure(code: Int, msg: String) {
        // Failures pass no user, so the event has no uid.
        val cost = SystemClock.elapsedRealtime() - startedAt
        AuthReporter.reportLogin(
            type = type,
            duration = cost,
            result = false,
            code = code,
            msg = msg,
            user = null,
        )
        nextCallback?.onFailure(code, msg)
    }
}
