/*
 * Forwards every authentication request to the AuthExecutor registered with ServiceManager, after
 * copying the request with useCache set to false, so the delegate is asked not to answer from
 * stored credentials.
 */
package com.alralin.nounsdk.proguard.auth3

import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.authflow.AuthCallback
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.authflow.AuthRequest

/**
 * 所有类型的授权全部代理给已注册的授权服务，且不使用缓存
 */
class ServiceAuthDispatcher : AuthExecutor {
    override fun <T> authenticate(request: AuthRequest, callback: AuthCallback<in T>) {
        val service = ServiceManager.getInstance().getService(AuthExecutor::class.java)
        service.authenticate(request.copy(useCache = false), callback)
    }
}
