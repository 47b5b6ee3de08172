package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 登录状态变化（登入或登出），不带状态本身。
 */
class LoginEvent : QueueItem()
