/*
 * Declares the view callbacks for the outer-pay authorize flow: a pay result with method and data,
 * one result for each of the two binding beans, and a pay error with code and message.
 */
package com.bytedance.sdk.empay.proguard.authorize

import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindBytePayBean
import com.bytedance.sdk.empay.proguard.mvp.BaseView

/**
 * View callbacks for the outer-pay authorize flow.
 */
interface AuthorizeCallback : BaseView {
    fun onPayResult(method: String?, data: String?)
    fun onAuthorizeBound(bean: CJPayBindAuthorizeBean?)
    fun onBytePayBound(bean: CJPayBindBytePayBean?)
    fun onPayError(resultCode: String?, msg: String?)
}
