/*
 * Receives an access token, refresh token and open ID, each possibly null.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

interface WXAuthCallback {

    fun onAuthResult(accessToken: String?, refreshToken: String?, openID: String?)
}
