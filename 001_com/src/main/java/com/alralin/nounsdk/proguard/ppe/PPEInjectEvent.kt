package com.alralin.nounsdk.proguard.ppe

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 调试环境(PPE)配置已保存，需要重新注入请求头。
 */
class PPEInjectEvent : QueueItem()
