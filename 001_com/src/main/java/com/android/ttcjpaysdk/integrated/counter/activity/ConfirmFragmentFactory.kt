/*
 * Builds the confirm fragment, gives it the activity's pay data, and attaches a listener that
 * sends each fragment event to the counter activity or to the services the activity holds. Most
 * callbacks forward directly. A few add their own logic. The fingerprint query asks the verify
 * service using the current user's id. Confirm advances only for certain payment types. A timeout
 * stops verification on the fragment before the activity handles it. Every invoke or
 * createFragment call creates a fresh fragment.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import android.content.Context
import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.service.ICJPayVerifyService
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayConfirmFragment
import com.alralin.nounsdk.proguard.context.ContextProvider
import com.alralin.nounsdk.proguard.context.UserInfoStore
import com.alralin.nounsdk.proguard.outerpay.OuterPayStartState
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import com.alralin.nounsdk.proguard.timetrack.OuterPayContext
import org.json.JSONObject

/**
 * Builds the confirm fragment and wires its listener to the counter activity.
 */
internal class ConfirmFragmentFactory(private val activity: CJPayCounterActivity) : () -> CJPayConfirmFragment {

    override fun invoke(): CJPayConfirmFragment {
        return createFragment()
    }

    fun createFragment(): CJPayConfirmFragment {
        val fragment = CJPayConfirmFragment()
        fragment.setPayData(activity.payData)
        fragment.setListener(object : CJPayConfirmFragment.Listener {
            override fun canPay(): Boolean {
                return activity.checkCanPay()
            }

            override fun onCheckoutResponse(json: JSONObject?) {
                // Same handling as in the method fragment. The checkout JSON, which may be null,
                // is forwarded together with the serialized outer-pay context. It is dropped when
                // the activity has no counter service.
                val context: OuterPayContext = ContextProvider.getContext()
                val counterService: ICJPayCounterService? = activity.counterService
                if (counterService != null) {
                    counterService.setCheckoutResponseBean(json, OuterPayContext.toJson(context))
                }
            }

            // The code argument is not examined. Any code value clears the activity's stored
            // response JSON.
            override fun onCode(code: Int) {
                activity.setResponseJson(null)
            }

            // Returns null rather than false when the activity has no verify service, so a missing
            // service is distinguishable from fingerprint being disabled.
            override fun isFingerprintEnabled(): Boolean? {
                val verifyService: ICJPayVerifyService? = activity.verifyService
                if (verifyService != null) {
                    // The fragment's host activity serves as the context. Android returns null
                    // here while the fragment is detached, and that null is passed on as is.
                    val hostContext: Context? = fragment.activity
                    return verifyService.isLocalEnableFingerprint(
                        hostContext,
                        UserInfoStore.getUserInfo(OuterPayStartState.current).uid,
                        true
                    )
                }
                return null
            }

            override fun onStartVerify() {
                activity.startDefaultVerify()
            }

            override fun onShowMethods() {
                activity.showMethodFragment()
            }

            override fun onConfirm() {
                // Each step is null-safe. A missing start state, payment method info or payment
                // type ends the call with no action.
                val startState: OuterPayStartState? = fragment.getStartState()
                val paymentMethodInfo: PaymentMethodInfo? = startState?.paymentMethodInfo
                val payType: String? = paymentMethodInfo?.paymentType
                // For example, a payment type of "wx" calls showConfirmOrResult, while any
                // unlisted type leaves the confirm page as it is.
                if (payType != null) {
                    // Only these payment types move on from the confirm page.
                    when (payType) {
                        "dypay", "wx", "alipay", "income" -> activity.showConfirmOrResult()
                    }
                }
            }

            override fun onUpdateFlag() {
                activity.updateFlag()
            }

            override fun onTimeout() {
                // Verification is stopped on the fragment first, and then the activity runs its
                // timeout handling.
                fragment.stopVerify()
                activity.handleTimeout()
            }

            override fun onShowDialog() {
                activity.setDialogShowing(true)
            }

            override fun onRefresh() {
                activity.refreshCashier()
            }

            override fun onReset() {
                activity.resetState()
            }

            override fun onNextStep() {
                activity.showNextStep()
            }

            override fun onExit() {
                // Uses the same exit order as the method fragment: report the event, then exit the
                // counter.
                AnalyticsReporter.getInstance().report(104)
                activity.exitCounter()
            }
        })
        return fragment
    }
}
