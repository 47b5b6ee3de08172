/*
 * Receives WeChat open SDK callbacks and closes at once without showing anything. Each incoming
 * intent goes to EMWXHandler.handleIntent with this activity as the event handler, and the
 * activity then finishes. Responses come back through onResp to EMWXHandler.handleResp.
 */
package com.alralin.empay.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep

import com.alralin.empay.EMWXHandler
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

@Keep
open class EMWXPayActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
        finish()
    }

    private fun handleIntent(intent: Intent?) {
        EMWXHandler.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // 不需要
    }

    override fun onResp(resp: BaseResp?) {
        if (EMWXHandler.handleResp(resp)) {
            finish()
            // Turns off the exit animation, so the closing step is not visible.
            overridePendingTransition(0,0)
        }
    }
}
