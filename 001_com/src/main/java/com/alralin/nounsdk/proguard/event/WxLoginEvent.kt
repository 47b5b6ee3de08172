/*
 * Its three fields start as false and null and can only change through the setters, because the
 * property setters are private.
 */
package com.alralin.nounsdk.proguard.event

/**
 * 微信授权结果：成功时带 accessToken 与 openId。
 */
class WxLoginEvent : Event() {
    var isSuccess: Boolean = false
        private set
    var accessToken: String? = null
        private set
    var openId: String? = null
        private set

    fun setSuccess(success: Boolean) {
        isSuccess = success
    }

    fun setAccessToken(token: String?) {
        accessToken = token
    }

    fun setOpenId(id: String?) {
        openId = id
    }
}
