/*
 * Replaces each outgoing request with SignManager's signed copy before passing it down the chain.
 */
package com.alralin.nounsdk.proguard.sign

import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response

class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val sign = SignManager.sign(chain.request())
        return chain.proceed(sign)
    }
}
