/*
 * Hands the start of a red packet flow to RedManager, adding a fresh repository and passing the
 * given withdraw and ad services through.
 */
package com.alralin.nounsdk.proguard.redservice

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.alralin.nounsdk.proguard.ad.AdLoader
import com.alralin.nounsdk.proguard.repository.RedPacketRepositoryImpl
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter

/**
 * The default red packet service: the launch red packet of RedManager.
 */
internal class RedServiceImpl : RedService {
    override fun startRedPacket(
        context: Context,
        callback: IRedCallback?,
        withdrawService: WithdrawStarter,
        adLoader: AdLoader,
    ) {
        // Each call builds a new RedPacketRepositoryImpl, so no two flows share a repository
        // instance.
        RedManager.tryShowRedPacket(context, callback, false, RedPacketRepositoryImpl(), withdrawService, adLoader)
    }
}
