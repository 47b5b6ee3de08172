package com.bytedance.ug.sdk.luckycat.api.redpacket

/**
 * Each constant names one dialog in the red packet flow. WrapperCallback logs a different event
 * for each one.
 */
public enum class DialogType {
    //开屏红包
    RED_PACKET, //开奖
    RED_DONE, //提现
    WITHDRAW, //再拆一个
    RED_AGAIN_RESULT
}
