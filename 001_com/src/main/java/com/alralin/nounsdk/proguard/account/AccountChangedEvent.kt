package com.alralin.nounsdk.proguard.account

import com.alralin.nounsdk.proguard.event.Event

/**
 * 账号登入或登出。
 */
class AccountChangedEvent : Event()
