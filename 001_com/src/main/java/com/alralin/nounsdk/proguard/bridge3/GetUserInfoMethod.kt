/*
 * Bridge method that reads the login state and, for a logged-in user, the uid and profile from
 * LuckyCatConfigManager. It never fails. A logged-out user gets a map that holds only is_login.
 */
package com.alralin.nounsdk.proguard.bridge3

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager

/**
 * The logged-in user: id, nickname and avatar. A logged-out user has only is_login false.
 */
class GetUserInfoMethod : XCoreBridgeMethod() {
    override fun getName(): String = "luckycatGetUserInfo"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        Logger.d("js-bridge", "${getName()} called with params $params")
        val manager = LuckyCatConfigManager.getInstance()
        val result = mutableMapOf<String, Any>()
        result["is_login"] = manager.isLogin
        if (manager.isLogin) {
            // The uid is sent as a string, for example "123456789", so long ids keep every digit
            // in JavaScript numbers.
            result["user_id"] = manager.uid.toString()
            // A logged-in user without a profile object still gets nickname and avatar_url, as
            // empty strings.
            val user = manager.userInfo
            result["nickname"] = user?.nickName ?: ""
            result["avatar_url"] = user?.avatarUrl ?: ""
        }
        onSuccess(callback, result, "success")
    }
}
