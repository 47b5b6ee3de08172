package com.bytedance.sdk.empay.proguard.payresult

import android.content.res.Configuration
import android.support.v7.widget.RecyclerView
import android.view.View
import com.android.ttcjpaysdk.base.framework.ContextViewPair
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

/**
 * The confirm page's view: the amount, the method list and the confirm button over [contentView].
 * The page that holds it calls initActions once after construction, then bindData with each
 * checkout answer; taps go back to it through the [ActionListener].
 */
abstract class BaseConfirmView(contentView: View) : ContextViewPair(contentView) {

    /** The page's answers to the view's taps. */
    interface ActionListener {
        fun onConfirm()
    }

    private var actionListener: ActionListener? = null
    private var responseBean: CounterResponseBean? = null
    private var backClicked = false

    /**
     * Which kind of method the confirm button acts on, set by the page: 2 the wallet's own
     * methods, 3 and 4 the add-card rows (the button then adds a card), others the default.
     */
    private var methodShowType = 0

    abstract fun getLayoutId(): Int

    abstract fun initActions()

    abstract fun bindData(responseBean: CounterResponseBean?)

    abstract fun showTime(time: String)

    abstract fun setBackVisible(isVisible: Boolean)

    abstract fun setLoadingVisible(isVisible: Boolean)

    abstract fun setBackViewVisible(isVisible: Boolean)

    abstract fun hideLoading()

    abstract fun setConfirmEnabled(isEnabled: Boolean)

    abstract fun getPaymentListView(): RecyclerView?

    abstract fun updateConfirmText(clearText: Boolean)

    abstract fun onConfigurationChanged(newConfig: Configuration?)

    abstract fun updateTitle()

    abstract fun getConfirmRootView(): View?

    abstract fun isLoadingSupported(): Boolean

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    fun getActionListener(): ActionListener? = actionListener

    fun setResponseBean(bean: CounterResponseBean?) {
        responseBean = bean
    }

    fun getResponseBean(): CounterResponseBean? = responseBean

    /** True once the user left through the view's back button. */
    fun isBackClicked(): Boolean = backClicked

    fun setBackClicked(clicked: Boolean) {
        backClicked = clicked
    }

    fun setMethodShowType(type: Int) {
        methodShowType = type
    }

    fun getMethodShowType(): Int = methodShowType
}
