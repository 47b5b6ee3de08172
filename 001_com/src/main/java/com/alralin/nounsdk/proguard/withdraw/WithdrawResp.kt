/*
 * Result of a successful withdrawal: the record id from the withdraw API plus the request's type,
 * amount and task key.
 */
package com.alralin.nounsdk.proguard.withdraw

data class WithdrawResp(
        val recordId: String,
        val type: WithdrawType,
        val cashAmount: Int,
        val cashTaskKey: String,
)
