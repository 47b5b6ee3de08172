/*
 * Declares the entry point that starts a withdrawal with an optional fallback request.
 */
package com.alralin.nounsdk.proguard.withdraw

internal interface WithdrawStarter {
    fun start(request: WithdrawRequest, second: WithdrawRequest?, callback: WithdrawCallback)

    companion object
}
