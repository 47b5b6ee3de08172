/*
 * Integer failure codes for native template ads, in the 83xxx range; 83010 covers an unknown
 * preload failure rather than a display failure.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

object NativeExpressAdCode {
    /**
     * 弹窗失败，read context failed
     */
    const val CODE_CONTEXT = 83001

    /**
     * 弹窗失败，请求RIT失败
     */
    const val CODE_RIT = 83002

    /**
     * 弹窗失败，加载预申请的RIT失败
     */
    const val CODE_AD_LOADER = 83003

    /**
     * 预加载失败，未知错误
     */
    const val CODE_PRELOAD_UNKNOWN = 83010
}
