/*
 * One login-related action that reports its result through an optional AccountCallback.
 */
package com.alralin.nounsdk.proguard.task

import com.alralin.nounsdk.proguard.callback.AccountCallback

interface AccountTask {
    fun execute(cb: AccountCallback?)
}
