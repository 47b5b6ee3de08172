/*
 * Builds request URLs from the configured host and paths, and sends POST and GET calls to the
 * network implementation the config supplies.
 */
package com.alralin.empay.net

import com.alralin.empay.EMPayConfig
import com.alralin.empay.IEMNetCallback
import com.alralin.empay.IEMNetWork
import com.alralin.empay.init.EMInfo

object EMPayNet : IEMNetWork {
    fun getHost(): String {
        // Falls back to a built-in host when there is no config or when onHost returns null.
        return EMInfo.config?.onHost() ?: "https://pay-api.example"
    }

    fun urlCreateOrder(): String {
        // A null config or null path is written into the URL as the text "null".
        return "${getHost()}${EMInfo.config?.url4CreateOrder}"
    }

    fun urlQueryOrder(): String {
        return "${getHost()}${EMInfo.config?.url4QueryOrder}"
    }

    /**
     * If there is no config or the injected network is null, the request is dropped and the
     * callback is never invoked.
     */
    override fun execPost(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        // 用户注入网络能力
        EMInfo.config?.onNetWorkInject()?.execPost(url, params, headers, callback)
    }

    override fun execGet(
        url: String,
        params: Map<String, String>,
        headers: Map<String, String>,
        callback: IEMNetCallback?
    ) {
        // 用户注入网络能力
        EMInfo.config?.onNetWorkInject()?.execGet(url, params, headers, callback)
    }
}
