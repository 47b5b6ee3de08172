/*
 * Signs requests through a strategy picked at random from its map, which holds only
 * AesSignStrategy, so every call uses that strategy.
 */
package com.alralin.nounsdk.proguard.sign

import com.bytedance.pangrowth.net.k3.Request

object SignManager : SignStrategy {

    private val mSignStrategies = hashMapOf<String, SignStrategy>("1" to AesSignStrategy())


    override fun sign(request: Request): Request {
        // 随机选取一种签名策略
        return mSignStrategies.values.random().sign(request)
    }
}
