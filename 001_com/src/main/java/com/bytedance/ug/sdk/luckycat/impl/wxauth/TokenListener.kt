package com.bytedance.ug.sdk.luckycat.impl.wxauth

/** The host's listener for new chat-app tokens, so it can keep them (see WxAuthManager.registerTokenListener). */
interface TokenListener {
    fun onAuthResult(accessToken: String?, refreshToken: String?, openId: String?)
}
