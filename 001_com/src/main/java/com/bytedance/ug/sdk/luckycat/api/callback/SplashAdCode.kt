package com.bytedance.ug.sdk.luckycat.api.callback

/**
 * 开屏广告弹窗失败
 */
object SplashAdCode {

    /**
     * 弹窗失败，read context failed
     */
    const val CODE_CONTEXT = 84001

    /**
     * 弹窗失败，请求RIT失败
     */
    const val CODE_RIT = 84002

    /**
     * 弹窗失败，宿主activity引用跟加载广告的Activity不一致
     */
    const val CODE_HOST_ACTIVITY_DESTROYED = 84003

    /**
     * 弹窗失败，加载预申请的RIT失败
     */
    const val CODE_AD_LOADER = 84004
}
