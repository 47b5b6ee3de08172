package com.alralin.nounsdk.proguard.unlock

/**
 * 选集面板里的一集，index 从 1 开始。
 */
class UnlockItem(val index: Int)
