/*
 * Holds five string constants. Each is a plain val marked @JvmStatic, so Java callers read it
 * through a static getter on AppConfigConstants rather than through INSTANCE.
 */
package com.bytedance.alralin.reward

object AppConfigConstants {

    /**
     * 只上报一次
     */
    @JvmStatic
    val SEC_ONLY_ONCE = "sec_only_once"

    /**
     * 关闭加密
     */
    @JvmStatic
    val SEC_DISABLE = "sec_disable"

    /**
     * webview 预请求关闭
     */
    @JvmStatic
    val WEBVIEW_PRELOAD_DISABLE = "webview_preload_disable"

    /**
     * 禁止注册网络回调
     */
    @JvmStatic
    val NETWORK_CALLBACK_DISABLE = "network_callback_disable"

    /**
     * 是否禁止局部浮层，true：禁止；false：开启
     */
    @JvmStatic
    val DISABLE_PENDANT_IN_DP = "disable_pendant_in_dp"

}
