/*
 * Login outcome: the converted user on success, otherwise a code and a message.
 */
package com.alralin.nounsdk.proguard.account4

internal interface LoginCallback {
    fun onSuccess(userInfo: UserInfo)
    fun onFailure(code: Int, msg: String)
}
