package com.alralin.nounsdk.proguard.sign

import com.bytedance.pangrowth.net.k3.Request

/**
 * Implementations return the request to send, which carries the signature.
 */
interface SignStrategy {
    /**
     * 对 request 进行签名
     *
     * @param request 待签名的请求
     */
    fun sign(request: Request): Request
}
