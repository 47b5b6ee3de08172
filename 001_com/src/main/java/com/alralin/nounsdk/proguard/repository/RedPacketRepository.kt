package com.alralin.nounsdk.proguard.repository

import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.redpack.PopupCallback
import com.alralin.nounsdk.proguard.reward2.RewardCallback

/**
 * Where a red packet flow gets its popup and claims its reward.
 */
interface RedPacketRepository {
    fun fetchPopup(params: MutableMap<String, String>, callback: PopupCallback)

    fun request(params: MutableMap<String, String>, callback: RewardCallback<DoneInfo>)
}
