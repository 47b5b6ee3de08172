package com.alralin.empay

import android.content.Intent
import com.android.ttcjpaysdk.base.wxpay.b
import com.android.ttcjpaysdk.base.wxpay.c
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

object EMWXHandler {

    /**
     * Does nothing for a null intent, or when the current handler is not c.
     */
    fun handleIntent(intent: Intent?, wxapi: IWXAPIEventHandler) {
        intent?.let {
            (b.a().b() as? c)?.e()?.handleIntent(
                it, wxapi
            )
        }
    }

    /**
     * 给予[this]回调，如果会被进行后续处理就返回true，否则返回false，外部自己处理
     */
    fun handleResp(resp: BaseResp?):Boolean {
        resp?.let {
            // 5 为支付结果回调类型
            if (resp.type == 5) {
                val payResp = resp as? PayResp
                payResp?.let {
                    // The pending payment is looked up by prepayId and receives errCode as a
                    // string. It is notified even when this returns false.
                    val pay = b.a().a(payResp.prepayId)
                    pay?.let {
                        pay.a(payResp.errCode.toString())
                        return pay is c
                    }
                }
            }
        }
        return false
    }
}
