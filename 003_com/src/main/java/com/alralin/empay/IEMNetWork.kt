/*
 * HTTP layer the host implements for the SDK, with one POST and one GET method, each taking a url,
 * params, headers and an optional IEMNetCallback.
 */
package com.alralin.empay

interface IEMNetWork {

    /**
     * post
     */
    fun execPost(url: String, params: MutableMap<String, String>, headers: MutableMap<String, String>, callback: IEMNetCallback?)

    /**
     * get
     */
    fun execGet(url: String, params: MutableMap<String, String>, headers: MutableMap<String, String>, callback: IEMNetCallback?)
}
