/*
 * Result sink for account tasks: a user on success, or a code and message on failure.
 */
package com.alralin.nounsdk.proguard.callback

import com.alralin.nounsdk.proguard.user.UserInfo2

// 账号回调
interface AccountCallback {
    fun onSuccess(user: UserInfo2)
    fun onFailure(code: Int, msg: String)
}
