package com.bytedance.ug.sdk.luckycat.api.callback

/**
 * 全屏广告弹窗失败
 */
object ScreenCode {

    /**
     * 弹窗失败，read context failed
     */
    const val CODE_CONTEXT = 82001

    /**
     * 弹窗失败，请求RIT失败
     */
    const val CODE_RIT = 82002

    /**
     * 弹窗失败，宿主activity引用跟加载广告的Activity不一致
     */
    const val CODE_HOST_ACTIVITY_DESTROYED = 82003

    /**
     * 弹窗失败，加载预申请的RIT失败
     */
    const val CODE_AD_LOADER = 82004
}
