package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 短剧被点击。
 */
class DramaClickEvent : QueueItem()
