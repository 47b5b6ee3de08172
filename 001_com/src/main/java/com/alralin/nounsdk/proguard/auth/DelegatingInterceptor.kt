/*
 * Forwards each request to the interceptor held in NetClient.tokenInterceptor when one is set, and
 * otherwise passes the request unchanged down the chain.
 */
package com.alralin.nounsdk.proguard.auth

import com.bytedance.pangrowth.net.NetClient
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Response

class DelegatingInterceptor : Interceptor{
    override fun intercept(chain: Interceptor.Chain): Response {
        // The field is read twice, so if another thread clears it between the check and the call,
        // the `!!` throws.
        if(NetClient.tokenInterceptor!=null){
            return NetClient.tokenInterceptor!!.intercept(chain)
        }else{
            return chain.proceed(chain.request())
        }

    }

}
