package com.alralin.nounsdk.proguard.rewardcallback

import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback

/**
 * 用户取消回调
 */
abstract class GoRewardCancelCallback : IGoRewardCallback() {
    /**
     * A cancel is reported as a failure, using the CODE_USER_CANCEL code and message.
     */
    fun onUserCancel() {
        onFail(CODE_USER_CANCEL.first, CODE_USER_CANCEL.second)
    }

    /**
     * The end of a sign-in shown for the page, with how it ended.
     */
    open fun onSignInEnded(endStatus: SignInStatus) {
    }
}
