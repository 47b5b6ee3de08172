/*
 * Sends POST and GET requests through the network implementation that EMInfo.config supplies. Each
 * request first copies the caller's parameters into a new map and adds the SDK version. The object
 * also builds the order URLs by joining a host with paths taken from the same config.
 */
package com.alralin.empay.net

import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.init.EMInfo

object EMPayNet: IEMNetWork {

    val host: String
        get() {
            val info = EMInfo.config?.onHost()
            // Falls back to the built-in host when no config is set or onHost returns null.
            return info?: "https://pay-api.example"
        }

    fun urlCreateOrder(): String = host + EMInfo.config?.getUrl4CreateOrder()

    fun urlQueryOrder(): String = host + EMInfo.config?.getUrl4QueryOrder()

    override fun execPost(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?
    ) {
        val finalParams: MutableMap<String, String> = addCommonParams(params)
        // With no config, or no injected network, the request is dropped and the callback never
        // fires.
        EMInfo.config?.onNetWorkInject()?.execPost(url,finalParams,headers, callback)
    }

    override fun execGet(
        url: String,
        params: MutableMap<String, String>,
        headers: MutableMap<String, String>,
        callback: IEMNetCallback?
    ) {
        val finalParams: MutableMap<String, String> = addCommonParams(params)
        EMInfo.config?.onNetWorkInject()?.execGet(url,finalParams, headers,callback)
    }

    /**
     * 添加通用参数
     */
    private fun addCommonParams(params: Map<String, String>): MutableMap<String, String> {
        val finalParams: MutableMap<String, String> = HashMap<String, String>()
        finalParams.putAll(params)
        finalParams.put("pay_sdk_version","1.1.0.3")
        return finalParams
    }

}
