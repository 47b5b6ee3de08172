/*
 * Immutable holder for a token-exchange result; its custom toString prints every field under the
 * label WXTokenData.
 */
package com.bytedance.ug.sdk.luckycat.impl.wxauth

 data class WxAuthResponse(val errCode:Int, val errMsg:String, val accessToken:String, val expiredIn:Int?, val refreshToken:String,val openId:String,val scope: String?) {
     override fun toString(): String {
         return "WXTokenData(errCode=$errCode, errMsg=$errMsg, accessToken=$accessToken, expiredIn=$expiredIn, refreshToken=$refreshToken, openId=$openId, scope=$scope)"
     }
 }
