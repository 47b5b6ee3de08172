package com.bytedance.sdk.empay.proguard.outerauthorize

import com.android.ttcjpaysdk.base.network.TypedNetworkCallback as NetworkCallback
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import org.json.JSONObject

/**
 * 外部授权Model类
 * 
 * 负责外部授权相关的网络请求，继承自BaseModel
 */
class AuthorizeModel : BaseModel() {

    /**
     * 查询绑卡授权页透出信息
     * 
     * @param params 请求参数
     * @param callback 回调接口
     */
    fun <T> queryBindAuthorizeInfo(params: Map<String, String>, callback: NetworkCallback<T>) {
        // Map entries become top-level JSON fields; the object is sent as a serialized string
        // inside the request params.
        val jsonObj = JSONObject(params)
        postGatewayRequest(jsonObj, "tp.customer.query_bind_authorize_info", callback)
    }

    /**
     * BytePay绑定
     * 
     * @param params 请求参数
     * @param callback 回调接口
     */
    fun <T> bindBytePay(params: Map<String, String>, callback: NetworkCallback<T>) {
        val jsonObj = JSONObject(params)
        postGatewayRequest(jsonObj, "tp.customer.bind_bytepay", callback)
    }

    
    /**
     * 通用Gateway请求方法
     * 
     * @param jsonObj JSON请求参数对象
     * @param path API路径
     * @param callback 回调接口
     */
    private fun <T> postGatewayRequest(
        jsonObj: JSONObject,
        path: String,
        callback: NetworkCallback<T>
    ) {
        // One path string names both the URL and the gateway method, e.g.
        // "tp.customer.bind_bytepay" gives "/gateway-u/tp.customer.bind_bytepay".
        postGateway(path, jsonObj.toString(), "0", "", callback)
    }
}
