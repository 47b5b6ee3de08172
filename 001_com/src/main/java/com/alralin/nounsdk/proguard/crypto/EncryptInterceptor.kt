/*
 * Wraps each call on the chain: the request passes through CryptoDispatcher before proceeding, and
 * the returned response passes through it afterwards.
 */
package com.alralin.nounsdk.proguard.crypto

import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response

class EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return CryptoDispatcher.transformResponse(
            chain.proceed(CryptoDispatcher.transformRequest(chain.request())),
        )
    }
}
