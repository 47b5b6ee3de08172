/*
 * Builds a payment-method fragment, hands it the activity's pay data, and attaches a listener
 * whose callbacks forward to the counter activity. Each call to invoke or createFragment creates a
 * new fragment and listener. Nothing is cached between calls. The one callback with its own steps
 * is the return to confirm. It clears the fragment's pending-confirm flag, resets loading and the
 * card number on the activity, refreshes the confirm fragment, and only then shows it.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import com.android.ttcjpaysdk.base.service.ICJPayCounterService
import com.android.ttcjpaysdk.base.ui.data.IconTips
import com.android.ttcjpaysdk.integrated.counter.fragment.CJPayMethodFragment
import com.alralin.nounsdk.proguard.context.ContextProvider
import com.alralin.nounsdk.proguard.outerpay.OuterPayStartState
import com.alralin.nounsdk.proguard.timetrack.AnalyticsReporter
import com.alralin.nounsdk.proguard.timetrack.OuterPayContext
import org.json.JSONObject

/**
 * Builds the payment method fragment and wires its listener to the counter activity.
 */
internal class CompleteFragmentInitializer(private val activity: CJPayCounterActivity) : () -> CJPayMethodFragment {

    /**
     * Lets the activity use this object as a plain factory function. Every call delegates to
     * createFragment, so it never returns an earlier fragment.
     */
    override fun invoke(): CJPayMethodFragment {
        return createFragment()
    }

    fun createFragment(): CJPayMethodFragment {
        val fragment = CJPayMethodFragment()
        fragment.setPayData(activity.payData)
        fragment.setListener(object : CJPayMethodFragment.Listener {
            override fun getIconTips(): IconTips? {
                return activity.getIconTips()
            }

            override fun setIconTips(iconTips: IconTips?) {
                activity.showIconTips(iconTips)
            }

            override fun getButtonText(): String {
                return activity.getButtonText()
            }

            override fun getDefaultText(): String {
                return activity.getDefaultText()
            }

            override fun onBackToConfirm() {
                // The start state can be null. In that case the flag reset is skipped and only the
                // activity-side reset below runs.
                val startState: OuterPayStartState? = fragment.getStartState()
                if (startState != null) {
                    startState.pendingConfirm = false
                }
                activity.setLoading(false)
                // The card number is cleared with an empty string rather than null.
                activity.setCardNo("")
                // The confirm fragment's payment method and controls are refreshed before
                // showConfirmFragment runs, so it is already updated when it appears.
                activity.confirmFragment.refreshPaymentMethod()
                activity.confirmFragment.renderControl()
                activity.showConfirmFragment()
            }

            override fun onRetry() {
                activity.updateFlag()
            }

            override fun getMessage(): String {
                return activity.getMessage()
            }

            override fun isPayAgainEnabled(): Boolean {
                return activity.isPayAgainEnabled()
            }

            override fun isVisible(): Boolean {
                return activity.isVisible()
            }

            override fun isAnimating(): Boolean {
                return activity.isAnimating()
            }

            override fun onExit() {
                // The analytics event is reported before the activity exits, so it is sent even
                // though the counter closes right after.
                AnalyticsReporter.getInstance().report(104)
                activity.exitCounter()
            }

            override fun onCheckoutResponse(json: JSONObject?) {
                // The current outer-pay context is read on each response and serialized to JSON.
                // It is passed alongside the checkout JSON, which may itself be null. If the
                // activity has no counter service, the response is dropped without error.
                val context: OuterPayContext = ContextProvider.getContext()
                val counterService: ICJPayCounterService? = activity.counterService
                if (counterService != null) {
                    counterService.setCheckoutResponseBean(json, OuterPayContext.toJson(context))
                }
            }
        })
        return fragment
    }
}
