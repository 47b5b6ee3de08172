package com.bytedance.ug.sdk.luckycat.api.callback

/**
 * 激励视频播放过程错误
 */
object RewardError {
    /**
     * 激励视频加载失败（获取广告失败）
     */
    const val ERROR_CODE_LOAD_FAIL = 80000
    /**
     * 广告视频资源损坏
     */
    const val ERROR_CODE_VIDEO_FAIL = 80001
    /**
     * 重复点击
     */
    const val ERROR_DOUBLE_CLICK = 80003
    /**
     * context错误
     */
    const val ERROR_CODE_CONTEXT = 80004
    /**
     * 未知错误
     */
    const val ERROR_UNKNOWN = 80005
    /**
     * settings不允许
     */
    const val ERROR_SETTINGS_DISABLE = 80006
}
