/*
 * Receives either the fetched value or an error code with a message.
 */
package com.alralin.nounsdk.proguard.callback

/**
 * 挂件数据请求回调。
 */
interface PendantResultCallback<T> {
    fun onSuccess(data: T)
    fun onError(code: Int, msg: String?)
}
