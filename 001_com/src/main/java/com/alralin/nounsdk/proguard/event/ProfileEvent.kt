package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 请求切到“我的”页。
 */
class ProfileEvent : QueueItem()
