/*
 * Single-method callback through which an EcpmInfo value reaches its receiver.
 */
package com.alralin.nounsdk.api

interface IEcpmCallback {
    fun onEcpm(info: EcpmInfo)
}
