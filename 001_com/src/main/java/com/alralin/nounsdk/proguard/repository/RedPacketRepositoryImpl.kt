/*
 * Adapts the two repository calls to static API objects, passing the params and callback through
 * unchanged.
 */
package com.alralin.nounsdk.proguard.repository

import com.alralin.nounsdk.proguard.model.DoneInfo
import com.alralin.nounsdk.proguard.redpack.NewbieRedpackApi
import com.alralin.nounsdk.proguard.redpack.PopupCallback
import com.alralin.nounsdk.proguard.redpack.RedPopupApi
import com.alralin.nounsdk.proguard.reward2.RewardCallback

/**
 * The server's popup list and the newbie red packet reward.
 */
class RedPacketRepositoryImpl : RedPacketRepository {
    override fun fetchPopup(params: MutableMap<String, String>, callback: PopupCallback) {
        // No params are added here; the caller's map, for example the coin source, is sent as it
        // is.
        RedPopupApi.fetchPopupList(params, callback)
    }

    override fun request(params: MutableMap<String, String>, callback: RewardCallback<DoneInfo>) {
        // Every reward claim made through this repository goes to the newbie packet API.
        NewbieRedpackApi.requestNewbieRedpack(params, callback)
    }
}
