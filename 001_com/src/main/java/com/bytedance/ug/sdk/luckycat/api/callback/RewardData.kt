/*
 * Carries one rewarded-video result: a resultCode, whether another reward is granted, cache flags
 * and optional ecpm JSON. Only resultCode and isAwardAgain must be given; the cache flags default
 * to false and ecpmInfo to null.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

/**
 * 激励视频奖励才会有的数据
 */
data class RewardData(
        val resultCode: Int,
        /**
         * 本次观看激励视频是否再增加一个奖励
         */
        val isAwardAgain: Boolean,

        /**
         * 广告是否命中缓存
         */
        val hitCache: Boolean = false,

        /**
         * 广告是否已经被缓存
         */
        val videoCached: Boolean = false,

        /**
         * 广告ecpm信息
         */
        val ecpmInfo: JSONObject? = null
) {
    /**
     * Named values for resultCode, numbered 1 to 7 from load success through close; nothing here
     * checks that resultCode holds one of them.
     */
    companion object {
        /**
         * 激励视频加载成功
         */
        const val RESULT_CODE_LOAD_SUCCESS = 1
        /**
         * 激励视频播放验证成功
         */
        const val RESULT_CODE_VERITY_SUCCESS = 2
        /**
         *  广告开始展示时的回调
         */
        const val RESULT_CODE_SHOW = 3
        /**
         * 广告被点击时的回调
         */
        const val RESULT_CODE_CLICK = 4
        /**
         * 激励视频正常播完回调这个方法
         */
        const val RESULT_CODE_COMPLETE = 5
        /**
         * 点击跳过时回调这个方法
         */
        const val RESULT_CODE_SKIP = 6
        /**
         * 广告被关闭时的回调
         */
        const val RESULT_CODE_CLOSE = 7
    }
}
