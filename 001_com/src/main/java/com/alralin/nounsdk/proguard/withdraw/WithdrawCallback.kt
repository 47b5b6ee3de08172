/*
 * Receives the outcome of a withdrawal: a response, an error code with message, or a cancellation.
 */
package com.alralin.nounsdk.proguard.withdraw

internal interface WithdrawCallback {
    fun onSuccess(res: WithdrawResp)
    fun onFailure(errCode: Int, errStr: String)
    fun onCancel()
}
