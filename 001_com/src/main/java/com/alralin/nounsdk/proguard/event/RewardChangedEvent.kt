package com.alralin.nounsdk.proguard.event

import com.alralin.nounsdk.proguard.bus.QueueItem
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData

/**
 * 当前金币/现金变化。
 */
class RewardChangedEvent(val reward: CurrentRewardData) : QueueItem()
