/*
 * Bridges WeChat Open SDK callbacks into the payment manager. handleIntent hands an incoming
 * intent to the WeChat API of the current WxPayPayment, and handleResp routes a pay response to
 * the payment registered under its prepayId.
 */
package com.alralin.empay

import android.content.Intent
import com.android.ttcjpaysdk.base.wxpay.WxPayManager
import com.android.ttcjpaysdk.base.wxpay.WxPayPayment
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

object EMWXHandler {

    /**
     * Does nothing for a null intent, or when the current payment is not a WxPayPayment.
     */
    fun handleIntent(intent: Intent?, wxapi: IWXAPIEventHandler) {
        intent?.let {
            (WxPayManager.getInstance().getCurrentPayment() as? WxPayPayment)?.getWxApi()?.handleIntent(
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
                    // Looks the payment up by prepayId, so a response whose payment is not
                    // registered falls through to false.
                    val pay = WxPayManager.getInstance().getPayment(payResp.prepayId)
                    pay?.let {
                        // The error code is passed on as a string. Any matching payment is
                        // notified, but true is returned only when it is a WxPayPayment.
                        pay.onResult(payResp.errCode.toString())
                        return pay is WxPayPayment
                    }
                }
            }
        }
        // A null response, a type other than 5, a response that is not a PayResp, or no matching
        // payment all return false, leaving handling to the caller.
        return false
    }
}
