package com.bytedance.sdk.empay.proguard.presenter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alralin.empay.R
import com.android.ttcjpaysdk.base.alipay.AlipayPaymentManager
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.android.ttcjpaysdk.base.framework.event.JsonResultEvent
import com.android.ttcjpaysdk.base.json.CJPayJsonParser
import com.android.ttcjpaysdk.base.network.NetworkCallback
import com.android.ttcjpaysdk.base.paymentbasis.BasePayment
import com.android.ttcjpaysdk.base.paymentbasis.PayFlow
import com.android.ttcjpaysdk.base.paymentbasis.PayResultListener
import com.android.ttcjpaysdk.base.wxpay.WxPayManager
import com.android.ttcjpaysdk.integrated.counter.data.TradeConfirmResponseBean
import com.android.ttcjpaysdk.ttcjpayapi.PayResultCallback
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.paylog.AppNotInstalledException
import org.json.JSONObject

/**
 * The confirm page of a method paid outside the wallet (the other wallet apps, income): it shows
 * the chosen method, confirms the trade and hands the answer's order (sdk_info) to that app's SDK.
 * The counter gets the outcome as a JsonResultEvent: "0" paid (the result page), "3" left unpaid in
 * the app (back to the methods), "1" a refused confirm or a failed pay (with pay_type and code).
 */
class PaymentPresenter : BaseFragment() {

    /** The counter's side of the confirm page. */
    interface OrderPoller {
        fun toConfirm()
        fun getCheckList(): String
    }

    private var shareData: CashDeskHolder? = null
    private var methodView: TextView? = null
    private var confirmView: TextView? = null
    private val model = CounterModel()

    fun bindShareData(data: CashDeskHolder?) {
        shareData = data
    }

    /** The counter hands its poller over; this page tells its outcome by JsonResultEvent instead. */
    fun setOrderPoller(poller: OrderPoller?) {}

    override fun getLayoutId(): Int = R.layout.cj_pay_fragment_counter_confirm

    override fun initViews(view: View) {
        methodView = view.findViewById(R.id.cj_pay_counter_confirm_method)
        confirmView = view.findViewById(R.id.cj_pay_counter_confirm_button)
    }

    override fun preloadData() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        methodView?.text = shareData?.selectedPaymentMethod?.title ?: ""
    }

    override fun bindListeners(view: View) {
        confirmView?.setOnClickListener { confirm() }
    }

    private fun confirm() {
        val checkout = CashDeskHolder.checkoutResponseBean ?: return
        val payType = shareData?.selectedPaymentMethod?.paymentType ?: return
        confirmView?.isEnabled = false
        val merchant = checkout.data.merchant_info
        val biz = JSONObject().put("trade_no", checkout.data.trade_info.trade_no)
            .put("out_trade_no", checkout.data.trade_info.out_trade_no)
            .put("pay_type", payType).put("merchant_id", merchant.merchant_id)
        model.tradeConfirm(biz, merchant.app_id, merchant.merchant_id, object : NetworkCallback {
            override fun onSuccess(jsonObject: JSONObject?) {
                val response = jsonObject?.optJSONObject("response") ?: JSONObject()
                onConfirmed(payType, response.put("pay_type", payType))
            }

            override fun onFailure(jsonObject: JSONObject?) {
                finish("1", JSONObject().put("pay_type", payType))
            }
        })
    }

    private fun onConfirmed(payType: String, response: JSONObject) {
        val bean = CJPayJsonParser.fromJson(response, TradeConfirmResponseBean::class.java)
        val activity = activity
        if (bean == null || bean.code != "CD000000" || activity == null) {
            finish("1", response)
            return
        }
        CashDeskHolder.tradeConfirmResponseBean = bean
        val sdkInfo = bean.data.pay_params.sdk_info
        try {
            if (payType == "wx") {
                // the chat app's answer comes back through its entry activity to this flow
                WxPayManager.getInstance().startPay(activity, JSONObject(sdkInfo).optString("appid"), sdkInfo,
                    object : PayFlow {
                        override fun onPayStart(payment: BasePayment) {}
                        override fun onPayEnd(payment: BasePayment, result: Int) = onWalletResult(result, response)
                    }, PayResultCallback(null))?.execute()
            } else {
                AlipayPaymentManager.getInstance().pay(activity, payType, sdkInfo, { result, _ ->
                    onWalletResult(result, response)
                }, PayResultCallback(null))?.execute()
            }
        } catch (e: AppNotInstalledException) {
            // the app is not there: a failed pay, and the user is told why
            ScreenUtils.showToast(activity, activity.getString(R.string.cj_pay_wx_not_installed))
            finish("1", response)
        } catch (t: Throwable) {
            // its order can't be read: a failed pay
            finish("1", response)
        }
    }

    private fun onWalletResult(result: Int, response: JSONObject) {
        when (result) {
            PayResultListener.RESULT_SUCCESS -> finish("0", response)
            PayResultListener.RESULT_CANCEL -> finish("3", response)
            else -> finish("1", response)
        }
    }

    private fun finish(key: String, params: JSONObject) {
        confirmView?.isEnabled = true
        EventBus.post(JsonResultEvent(key, params))
    }
}
