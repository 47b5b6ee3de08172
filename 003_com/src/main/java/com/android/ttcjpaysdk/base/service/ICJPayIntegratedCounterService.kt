package com.android.ttcjpaysdk.base.service

/**
 * The module of the integrated cashier: preLoad warms it before the user pays.
 */
interface ICJPayIntegratedCounterService : ICJPayService {
    fun preLoad()
}
