/*
 * Runs the two outer-authorize network calls for the page and passes each result to the view
 * callback. Each public method builds an anonymous callback, hands it to the model with the
 * caller's params, and turns success or failure into one rootView call. If the model is not set,
 * no request is sent; if rootView is null when the response arrives, the result is dropped.
 */
package com.bytedance.sdk.empay.proguard.authorizepresenter

import com.android.ttcjpaysdk.base.network.TypedNetworkCallback as NetworkCallback
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindAuthorizeBean
import com.android.ttcjpaysdk.integrated.counter.outerpay.authorize.bean.CJPayBindBytePayBean
import com.bytedance.sdk.empay.proguard.authorize.AuthorizeCallback
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.outerauthorize.AuthorizeModel

/**
 * 外部授权代理层
 * 
 * 负责连接Model和View，处理业务逻辑和数据流转
 */
class AuthorizePresenter : BasePresenter<AuthorizeModel, AuthorizeCallback>() {

    /**
     * 查询绑卡授权页透出信息
     * 
     * @param params 请求参数
     */
    fun queryBindAuthorizeInfo(params: MutableMap<String, String>) {
        // Success passes the bean to the view even when it is null, so onAuthorizeBound must
        // handle a null bean.
        model?.queryBindAuthorizeInfo(params, object : NetworkCallback<CJPayBindAuthorizeBean>() {
            override fun onSuccess(result: CJPayBindAuthorizeBean?) {
                rootView?.onAuthorizeBound(result)
            }
            override fun onFailure(code: String?, msg: String?) {
                // A failed query goes to onPayResult, while a failed bind (below) goes to
                // onPayError, so the view can tell the two failures apart.
                rootView?.onPayResult(code, msg)
            }
        })
    }

    /**
     * BytePay绑定
     * 
     * @param params 请求参数
     */
    fun bindBytePay(params: MutableMap<String, String>) {
        model?.bindBytePay(params, object : NetworkCallback<CJPayBindBytePayBean>() {
            override fun onSuccess(result: CJPayBindBytePayBean?) {
                rootView?.onBytePayBound(result)
            }

            override fun onFailure(code: String?, msg: String?) {
                rootView?.onPayError(code, msg)
            }
        })
    }

}
