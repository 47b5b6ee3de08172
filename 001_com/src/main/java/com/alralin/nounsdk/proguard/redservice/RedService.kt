package com.alralin.nounsdk.proguard.redservice

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.ad.AdLoader
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter

/**
 * Starts a red packet flow with the given withdraw and ad services; looked up in the
 * ServiceManager (by platform id in the self-tests).
 */
internal interface RedService {
    fun startRedPacket(
        context: Context,
        callback: IRedCallback?,
        withdrawService: WithdrawStarter = ServiceManager.getInstance().getService(WithdrawStarter::class.java),
        adLoader: AdLoader = ServiceManager.getInstance().getService(AdLoader::class.java),
    )
}
