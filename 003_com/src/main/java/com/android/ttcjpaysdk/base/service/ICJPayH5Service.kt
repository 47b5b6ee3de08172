package com.android.ttcjpaysdk.base.service

import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder

/**
 * The H5 module: opens a pay web page, or the H5 cash desk for an order.
 */
interface ICJPayH5Service : ICJPayService {
    fun startH5(builder: H5ParamBuilder?)

    fun startH5CashDesk(builder: H5ParamBuilder?)
}
