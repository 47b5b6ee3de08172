package com.android.ttcjpaysdk.ttcjpayapi

import com.android.ttcjpaysdk.base.CJPayEventManager
import org.json.JSONObject

/**
 * The end of the SDK's background set-up: reports "wallet_rd_sdk_init" with whether the remote
 * data (settings, offline pages) was set up by this or an earlier run.
 */
class InitCompletion(private val task: TTCJPayInitTask) : Runnable {
    override fun run() {
        val params = JSONObject().put("remote_data_init", if (task.utils.remoteDataHasInit) "1" else "0")
        CJPayEventManager.getInstance().onEvent("wallet_rd_sdk_init", params)
    }
}
