package com.alralin.nounsdk.proguard.account2

import android.content.Context
import com.bytedance.pangrowth.net.NetClient
import com.bytedance.pangrowth.net.k3.Interceptor
import com.alralin.nounsdk.proguard.account3.AccountBridge
import com.alralin.nounsdk.proguard.gy.TokenInterceptor
import com.alralin.nounsdk.proguard.init.AccountInitializer

object AccountSdk {

    fun init(context: Context, config: AccountConfig) {
        AccountInitializer.init(context, config)
        // The reward layer's client adds the login token through this one interceptor.
        NetClient.tokenInterceptor = interceptor
    }

    /**
     * Each read returns the shared AccountBridge object; no new instance is made.
     */
    val service: AccountService
        get() = AccountBridge

    /**
     * Each read builds a new TokenInterceptor, so keep one if a single instance is wanted.
     */
    val interceptor: Interceptor
        get() = TokenInterceptor()
}
