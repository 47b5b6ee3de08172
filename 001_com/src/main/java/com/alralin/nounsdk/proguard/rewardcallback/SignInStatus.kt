package com.alralin.nounsdk.proguard.rewardcallback

/**
 * Outcomes of sign-in: cancel, success via ad or OK, empty or invalid data.
 */
enum class SignInStatus {
    STATUS_USER_CANCEL, //用户取消签到
    STATUS_SIGNIN_SUCCESS_CLICK_AD, //签到成功 点广告
    STATUS_SIGNIN_SUCCESS_CLICK_OK, //签到成功 点 好的
    STATUS_SIGNIN_MODEL_EMPTY, //数据为空 （没有签到config）
    STATUS_SIGNIN_MODEL_INVALID, //签到 数据异常
    STATUS_UNKNOWN
}
