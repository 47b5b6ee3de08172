/*
 * Reports splash ad lifecycle events, with integer reason codes for failure and close.
 */
package com.alralin.nounsdk.api

interface ISplashAdCallback {
    // 广告加载/展示
    fun onShow()
    fun onClick()
    fun onClose(reason: Int)
    fun onFail(reason: Int)

    /**
     * Fail and close codes share the values 1 and 2, so a reason only has meaning together with
     * the callback that delivered it.
     */
    companion object {
        // ===== onFail 的原因 =====

        // 非首次启动
        const val REASON_FAIL_FIRST_LAUNCH = 1

        // 服务器配置信息拉取失败
        const val REASON_FAIL_SETTINGS = 2

        // 广告加载失败
        const val REASON_FAIL_AD_LOAD = 3

        // 超时
        const val REASON_FAIL_TIMEOUT = 4

        // 其他意料之外的情况
        const val REASON_FAIL_OTHERS = 100

        // ===== onClose 的原因 =====

        // 跳过按钮
        const val REASON_CLOSE_SKIP = 1

        // 正常关闭
        const val REASON_CLOSE_NORMAL = 2
    }
}
