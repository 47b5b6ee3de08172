/*
 * Builds the JSON body of a withdraw request for each channel and sends it, with the caller's URL
 * params, through WithdrawApi, whose callback receives the answer.
 */
package com.alralin.nounsdk.proguard.repository

import com.alralin.nounsdk.proguard.api.WithdrawApi
import com.alralin.nounsdk.proguard.api.WithdrawApi.WithdrawApiCallback
import org.json.JSONObject

/**
 * 提现数据源：把微信或支付宝的授权结果连同金额、任务 key 交给提现接口。
 */
class WithdrawRepository {

    fun requestWxWithdraw(
        cashAmount: Int,
        cashTaskKey: String,
        openId: String,
        accessToken: String,
        urlParams: Map<String, String>,
        callback: WithdrawApiCallback,
    ) {
        // The chat app channel sends both the open id and the access token from its authorization.
        val body = JSONObject().apply {
            put("withdraw_type", "wx")
            put("cash_amount", cashAmount)
            put("task_key", cashTaskKey)
            put("open_id", openId)
            put("access_token", accessToken)
        }
        WithdrawApi.withdraw(body, urlParams, callback)
    }

    fun requestAliWithdraw(
        cashAmount: Int,
        cashTaskKey: String,
        userId: String,
        urlParams: Map<String, String>,
        callback: WithdrawApiCallback,
    ) {
        // The Alipay channel sends only the user id, under alipay_uid, with no token.
        val body = JSONObject().apply {
            put("withdraw_type", "alipay")
            put("cash_amount", cashAmount)
            put("task_key", cashTaskKey)
            put("alipay_uid", userId)
        }
        WithdrawApi.withdraw(body, urlParams, callback)
    }
}
