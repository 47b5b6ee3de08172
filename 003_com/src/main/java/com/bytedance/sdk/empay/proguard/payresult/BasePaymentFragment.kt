package com.bytedance.sdk.empay.proguard.payresult

import android.view.View
import com.android.ttcjpaysdk.base.framework.ContextViewPair
import com.android.ttcjpaysdk.base.ui.widget.ExtendRecyclerView
import com.android.ttcjpaysdk.integrated.counter.data.CounterResponseBean

/**
 * A page of the cashier drawn over [contentView] (the method list...). The holder calls bindEvents
 * once after construction and bindData with each checkout answer; a close from the page reaches
 * the holder through the [CloseListener].
 */
abstract class BasePaymentFragment(contentView: View) : ContextViewPair(contentView) {

    /** Told when the page is closed by the user; [source] says from where (2: the back button). */
    interface CloseListener {
        fun onClose(source: Int)
    }

    private var closeListener: CloseListener? = null

    abstract fun getLayoutId(): Int

    abstract fun bindEvents()

    protected abstract fun onBindData(bean: CounterResponseBean?)

    abstract fun getRecyclerView(): ExtendRecyclerView

    fun bindData(bean: CounterResponseBean?) {
        onBindData(bean)
    }

    fun setCloseListener(listener: CloseListener?) {
        closeListener = listener
    }

    /** A close is told only to a holder that listens for it. */
    protected fun shouldNotifyClose(): Boolean = closeListener != null

    protected fun notifyClose(source: Int) {
        closeListener?.onClose(source)
    }
}
