package com.bytedance.sdk.empay.proguard.presenter

import android.os.Bundle
import android.view.View
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.bytedance.sdk.empay.proguard.cashdesk.CashDeskHolder

/**
 * What the cashier's main page and its popup share: the pay helper that holds the cashier's state,
 * and the first fill of the page from it.
 */
abstract class CounterPage : BaseFragment() {

    private var helper: CashDeskHolder? = null

    protected val payHelper: CashDeskHolder?
        get() = helper

    fun setPayHelper(helper: CashDeskHolder?) {
        this.helper = helper
    }

    fun getCashDeskHolder(): CashDeskHolder? = payHelper

    override fun preloadData() {}

    override fun initData(view: View, savedInstanceState: Bundle?) {
        refreshData()
    }

    abstract fun refreshData()
}
