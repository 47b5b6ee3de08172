package com.alralin.nounsdk.proguard.reward3

import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.wallet.WalletServiceImpl
import com.alralin.nounsdk.proguard.ad.AdLoader
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.auth3.WithdrawAuthDispatcher
import com.alralin.nounsdk.proguard.authflow.AuthExecutor
import com.alralin.nounsdk.proguard.redservice.RedService
import com.alralin.nounsdk.proguard.redservice.RedServiceImpl
import com.alralin.nounsdk.proguard.repository.WithdrawRepository
import com.alralin.nounsdk.proguard.withdraw.WithdrawService
import com.alralin.nounsdk.proguard.withdraw.WithdrawStarter

/**
 * The task-center services that the red packets, the withdraw dialogs, the wallet bridges and the
 * sign-in pages look up in the LuckyCat ServiceManager. Registered once, before the reward SDK
 * starts.
 */
internal object RewardServices {

    @Volatile
    private var registered = false

    @Synchronized
    fun register() {
        if (registered) return
        registered = true
        val auth = WithdrawAuthDispatcher()
        put(AuthExecutor::class.java, auth)
        put(WithdrawStarter::class.java, WithdrawService(WithdrawRepository(), auth))
        put(AdLoader::class.java, CommonAdLoader)
        put(RedService::class.java, RedServiceImpl())
        put(IWalletService::class.java, WalletServiceImpl())
    }

    /** As the default: both plain lookups and lookups that name a platform (a service id) fall back to it. */
    private fun <T> put(type: Class<T>, service: T) {
        ServiceManager.getInstance().registerDefaultService(type, service)
    }
}
