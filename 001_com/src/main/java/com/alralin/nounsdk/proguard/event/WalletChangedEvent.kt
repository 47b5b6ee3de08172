package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem

/**
 * 钱包余额变化。
 */
class WalletChangedEvent : QueueItem()
