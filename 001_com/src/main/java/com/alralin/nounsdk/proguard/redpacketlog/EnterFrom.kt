package com.alralin.nounsdk.proguard.redpacketlog

/**
 * 进入的来源
 */
enum class EnterFrom {

    /**
     * SDK 初始化
     */
    SDK_INIT,

    /**
     * DEV API
     */
    DEV_API,

    /**
     * BRIDGE 正常
     */
    JSB_NORMAL,

    /**
     * BRIDGE 强制
     */
    JSB_FORCE
}
