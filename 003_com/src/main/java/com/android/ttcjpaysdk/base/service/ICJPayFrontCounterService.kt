package com.android.ttcjpaysdk.base.service

/**
 * The module of the front cashier: preLoad warms it before the user pays.
 */
interface ICJPayFrontCounterService : ICJPayService {
    fun preLoad()
}
