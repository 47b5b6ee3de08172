/*
 * Integer failure codes for banner ads that could not be shown, numbered 81001 to 81003.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

object BannerCode {

    /**
     * 弹窗失败，read context failed
     */
    const val CODE_CONTEXT = 81001

    /**
     * 弹窗失败，请求RIT失败
     */
    const val CODE_RIT = 81002

    /**
     * 弹窗失败，加载预申请的RIT失败
     */
    const val CODE_AD_LOADER = 81003
}
