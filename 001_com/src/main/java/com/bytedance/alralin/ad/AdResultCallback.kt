/*
 * Receives either a boolean state change or an error code with message from native ad loading.
 */
package com.bytedance.alralin.ad

interface AdResultCallback {

    fun onStateChanged(status: Boolean)

    fun onError(errCode: Int, msg: String?)
}
