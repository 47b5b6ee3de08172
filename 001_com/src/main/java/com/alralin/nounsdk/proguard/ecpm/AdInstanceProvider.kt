/*
 * Hands out one reward-ad provider per ad unit id. The provider is created on first request from
 * the ad SDK type reported by AdTypeUtils and reused after that. getProvider checks the id, looks
 * in the concurrent cache and builds through createProvider on a miss. It then attaches the
 * caller's context before returning.
 */
package com.alralin.nounsdk.proguard.ecpm

import android.content.Context
import android.text.TextUtils
import com.bytedance.alralin.ad.OppoRewardVideoAdWrapper
import com.bytedance.alralin.ad.RedRewardAd
import com.bytedance.alralin.ad.RewardVideoAdWrapper
import com.bytedance.alralin.reward.core.helper.RewardGlobals
import com.bytedance.alralin.reward.utils.AdSdkType
import com.bytedance.alralin.reward.utils.AdTypeUtils
import com.alralin.nounsdk.proguard.rewardad.AdProvider
import java.util.concurrent.ConcurrentHashMap

internal object AdInstanceProvider {
    private val providerCache = ConcurrentHashMap<String?, AdProvider>()

    fun getProvider(context: Context, adUnitId: String?): AdProvider {
        if (TextUtils.isEmpty(adUnitId)) {
            // Null or empty ids are never cached, so each such call returns a new
            // DefaultRewardProvider.
            return DefaultRewardProvider(adUnitId)
        }

        var provider = providerCache[adUnitId]
        if (provider == null) {
            provider = createProvider(adUnitId!!)
            providerCache[adUnitId] = provider
        }
        // attach runs on every call, cache hit or not, with the context passed in this time.
        provider.attach(context)

        return provider
    }

    /**
     * MEDIATION and OPEN both map to RewardVideoAdWrapper, and any unlisted SDK type falls back to
     * DefaultRewardProvider.
     */
    private fun createProvider(adUnitId: String): AdProvider = when (AdTypeUtils.getAdType()) {
        AdSdkType.MEDIATION -> RewardVideoAdWrapper(adUnitId, RewardGlobals.eventCallback)
        AdSdkType.OPPO -> OppoRewardVideoAdWrapper(adUnitId, RewardGlobals.eventCallback)
        AdSdkType.OPEN -> RewardVideoAdWrapper(adUnitId, RewardGlobals.eventCallback)
        AdSdkType.OHAYOO -> RedRewardAd(adUnitId, RewardGlobals.eventCallback)
        else -> DefaultRewardProvider(adUnitId)
    }
}
