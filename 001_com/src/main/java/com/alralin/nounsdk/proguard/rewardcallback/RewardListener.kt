/*
 * Reports a sign-in result as SigninDoneModel2 on success, or a code and message on failure.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import com.alralin.nounsdk.proguard.signin.SigninDoneModel2 as SigninDoneModel

/**
 * 描述: 签到任务点击
 */
interface RewardListener {
    fun onSuccess(model: SigninDoneModel)
    fun onFailed(code: Int, msg: String?)
}
