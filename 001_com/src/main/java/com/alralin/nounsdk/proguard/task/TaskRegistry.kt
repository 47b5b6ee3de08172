/*
 * Maps each LoginType to a fixed AccountTask, WEI_XIN to MainThreadLogin and LOGOUT to TimedLogin.
 * It runs the matching task with the caller's callback wrapped in a ReportingLoginCallback.
 */
package com.alralin.nounsdk.proguard.task

import com.alralin.nounsdk.proguard.account3.ReportingLoginCallback
import com.alralin.nounsdk.proguard.callback.AccountCallback
import com.alralin.nounsdk.proguard.login2.MainThreadLogin
import com.alralin.nounsdk.proguard.login2.TimedLogin
import com.alralin.nounsdk.proguard.login3.LoginType

object TaskRegistry {
    private val handlers = HashMap<LoginType, AccountTask>()

    init {
        handlers[LoginType.WEI_XIN] = MainThreadLogin()
        handlers[LoginType.LOGOUT] = TimedLogin()
    }

    /**
     * Returns null without calling the callback when the type has no handler; otherwise execute is
     * called before the task is returned.
     */
    fun dispatch(type: LoginType, callback: AccountCallback?): AccountTask? {
        val task = handlers[type]
        task?.let {
            val request = createRequest(type, callback)
            it.execute(request)
        }
        return task
    }

    private fun createRequest(type: LoginType, callback: AccountCallback?): ReportingLoginCallback {
        return ReportingLoginCallback(type, callback)
    }
}
