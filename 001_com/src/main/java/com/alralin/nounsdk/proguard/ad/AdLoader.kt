package com.alralin.nounsdk.proguard.ad

import android.content.Context

/**
 * Loads reward video ads, either alone or with a server-side task claim identified by taskKey.
 */
interface AdLoader {
    /**
     * The empty companion gives a receiver for extension members on AdLoader.Companion.
     */
    companion object

    /**
     * @param req            广告请求
     * @param callback       广告回调
     */
    fun loadRewardAd(context: Context, req: CommonAdLoader.ExcitingVideoAdRequest, callback: RewardAdCallback?)

    /**
     * @param req            广告请求
     * @param taskKey        后台任务标识
     * @param taskCallback   任务结果回调
     */
    fun loadRewardAdWithTask(
        context: Context, req: CommonAdLoader.ExcitingVideoAdRequest, taskKey: String, bizParam: Map<String, String>?, onlyOneAdReward: Boolean,
        taskCallback: RewardTaskCallback?
    )
}
