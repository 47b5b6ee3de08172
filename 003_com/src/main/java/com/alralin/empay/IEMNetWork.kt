package com.alralin.empay

/**
 * Network layer supplied through EMPayConfig.onNetWorkInject. The callback may be null.
 */
interface IEMNetWork {

    /**
     * post
     */
    fun execPost(url: String, params: Map<String?, String?>, headers: Map<String?, String?>, callback: IEMNetCallback?)

    /**
     * get
     */
    fun execGet(url: String, params: Map<String?, String?>, headers: Map<String?, String?>, callback: IEMNetCallback?)
}
