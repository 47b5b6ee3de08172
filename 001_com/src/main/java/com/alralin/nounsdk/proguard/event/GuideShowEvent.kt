package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem
import com.alralin.nounsdk.proguard.guide.Guide

/**
 * 请求首页排队展示一个引导。
 */
class GuideShowEvent(val guide: Guide) : QueueItem()
