/*
 * Builds a CounterPopupPresenter wired to one CJPayCounterActivity; because the factory is a
 * Function0, each invoke() creates a fresh presenter.
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import com.bytedance.sdk.empay.proguard.presenter.CounterPopupPresenter

class CounterPopupFactory(val activity: CJPayCounterActivity) : Function0<CounterPopupPresenter> {
    override fun invoke(): CounterPopupPresenter {
      return createPopupPresenter()
    }

    fun createPopupPresenter(): CounterPopupPresenter {
        return CounterPopupPresenter().apply {
            setPayHelper(CJPayCounterActivity.getPayHelper(this@CounterPopupFactory.activity))
        }.apply {
            // The listener gets both the new presenter and this factory, so its callbacks act on
            // the same activity whose pay helper was set just above.
            setCallback(CounterPopupListener(this, this@CounterPopupFactory))
        }
    }

}
