/*
 * Builds a CounterPresenter for one CJPayCounterActivity; as a Function0, the factory returns a
 * new presenter on every invoke().
 */
package com.android.ttcjpaysdk.integrated.counter.activity

import com.bytedance.sdk.empay.proguard.presenter.CounterPresenter

class CounterPresenterFactory(val activity: CJPayCounterActivity) : Function0<CounterPresenter> {
    override fun invoke(): CounterPresenter {
        return createCounterPresenter()
    }

    fun createCounterPresenter(): CounterPresenter {
        return CounterPresenter().apply {
            setPayHelper(CJPayCounterActivity.getPayHelper(this@CounterPresenterFactory.activity))
        }.apply {
            // The pay helper is set first; the listener then receives this presenter and this
            // factory, so its callbacks reach the same activity.
            setCallback(CounterPresenterListener(this, this@CounterPresenterFactory))
        }
    }

}
