/*
 * Abstract base for a counter page built on an existing view: construction inflates the given
 * layout into that view, and subclasses supply setup, data, loading and error display, and
 * lifecycle hooks. The polling task, order poller, trade query result and listeners are shared
 * mutable fields. Calling release stops polling and reports loading as hidden.
 */
package com.bytedance.sdk.empay.proguard.payresult

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.ContextViewPair
import com.android.ttcjpaysdk.integrated.counter.data.TradeQueryBean
import com.bytedance.sdk.empay.proguard.presenter.PaymentPresenter
import com.bytedance.sdk.empay.proguard.cashier3.PollingTask

abstract class CounterBasePage(

    contentView: View, resId: Int

) : ContextViewPair(contentView) {

    var presenter: PollingTask? = null
    var payInfo: PaymentPresenter.OrderPoller? = null
    var tradeQueryBean: TradeQueryBean? = null
    var isInProgress = false
    var loadingListener: LoadingListener? = null
    var errorListener: MessageListener? = null
    var resultMessage: String? = null

    interface MessageListener {
        fun onMessage(errorMessage: String)
    }

    interface LoadingListener {
        fun onLoadingChanged(isShowing: Boolean)
    }

    init {
        // The content view must be a ViewGroup, or the cast throws; with a non-null root, inflate
        // attaches the layout to it.
        LayoutInflater.from(context).inflate(resId, contentView as ViewGroup)
    }

    abstract fun initView()

    abstract fun initListeners()

    abstract fun initData()

    abstract fun refreshPage()

    abstract fun showMessage(errorMessage: String)

    open fun release() {
        // The null-safe calls make release do nothing for whichever of the presenter or listener
        // is unset.
        presenter?.stop()
        loadingListener?.onLoadingChanged(false)
    }

    abstract fun showLoading()

    abstract fun hideLoading()

    abstract fun showError()

    abstract fun setLoading(isInProgress: Boolean)

    abstract fun onResume()

    abstract fun onPause()

    abstract fun onDestroy()
}
