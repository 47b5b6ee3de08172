/*
 * Delivers a SigninDetailModel on success, or an error code and message.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import com.alralin.nounsdk.proguard.signin.SigninDetailModel

/**
 * 描述: 签到 成功的回调
 */
interface SignInListener {
    fun onSuccess(model: SigninDetailModel)
    fun onFailed(code: Int, msg: String?)
}
