package com.alralin.nounsdk.proguard.busevent

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * SDK 初始化（含登录）结束，isSuccess 表示是否成功。
 */
class LoginSuccessEvent(val isSuccess: Boolean) : QueueItem()
