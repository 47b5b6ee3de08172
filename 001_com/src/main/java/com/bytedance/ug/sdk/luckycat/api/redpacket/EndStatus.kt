package com.bytedance.ug.sdk.luckycat.api.redpacket

/** How a red-packet flow ended; the name is what goes into logs and back to the page. */
enum class EndStatus {
    STATUS_UNKNOWN,
    STATUS_SHOWING,
    STATUS_NOT_LOGIN,
    STATUS_USER_CANCEL,
    STATUS_REWARD_FAIL,
    STATUS_REWARD_SUCCESS_CLICK_OK,
    STATUS_REWARD_SUCCESS_CLICK_AD,
    STATUS_REWARD_SUCCESS_USER_CANCEL,
    STATUS_REWARD_SUCCESS_WITHDRAW_SUCCESS,
    STATUS_REWARD_SUCCESS_WITHDRAW_FAIL
}
