/*
 * Keeps one ad loader per non-empty key, choosing the loader class from the current ad SDK type
 * and building it with the global reward context. On a miss createProvider runs. A null result
 * from an unlisted SDK type is returned but not stored, so the next call for that key tries to
 * create a loader again.
 */
package com.alralin.nounsdk.proguard.ecpm

import com.bytedance.pangrowth.ad.AdLoader
import com.bytedance.alralin.ad.AdLoaderBase
import com.bytedance.alralin.ad.MediationAdLoader
import com.bytedance.alralin.ad.MediationAdLoader2
import com.bytedance.alralin.ad.TtAdLoader
import com.bytedance.alralin.reward.core.helper.RewardGlobals
import com.bytedance.alralin.reward.utils.AdSdkType
import com.bytedance.alralin.reward.utils.AdTypeUtils
import java.util.concurrent.ConcurrentHashMap

internal object AdProviderCache {
    private val providerCache = ConcurrentHashMap<String, AdLoaderBase?>()

    fun getProvider(key: String?): AdLoaderBase? {
        // A null or empty key returns null without touching the cache.
        if (key.isNullOrEmpty()) return null
        var provider = providerCache[key]
        if (provider == null) {
            provider = createProvider()
            // ConcurrentHashMap does not accept null values
            if (provider != null) {
                providerCache[key] = provider
            }
        }
        return provider
    }

    /**
     * Every known branch dereferences RewardGlobals.context with !!, so that context must be set
     * before the first call, or a NullPointerException is thrown.
     */
    private fun createProvider(): AdLoaderBase? = when (AdTypeUtils.getAdType()) {
        AdSdkType.OPPO -> AdLoader(RewardGlobals.context!!)
        AdSdkType.OPEN -> TtAdLoader(RewardGlobals.context!!)
        AdSdkType.MEDIATION -> MediationAdLoader(RewardGlobals.context!!)
        AdSdkType.OHAYOO -> MediationAdLoader2(RewardGlobals.context!!)
        else -> null
    }
}
