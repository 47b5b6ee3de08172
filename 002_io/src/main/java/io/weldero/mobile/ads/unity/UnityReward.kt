/*
 * Wraps a Unity Ads rewarded placement in the shared BaseReward flow. loadAndShow either reuses an
 * ad that is already ready or asks the SDK to load one. Once loaded, it either shows the ad at
 * once or stores this instance in cacheListener's adNet cache for a later show. show plays the ad
 * and clears that cache and isLoaded when playback starts or fails. When playback completes, it
 * may preload the next ad without showing it.
 */
package io.weldero.mobile.ads.unity

import android.app.Activity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAdsShowOptions

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseReward
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

class UnityReward(id: String, timeout: Long) : BaseReward(id, timeout) {
    override fun show(request: AdRequest) {
        val context = request.context
        val showedListener = request.adShowedListener
        // UnityAds.show needs an Activity. If the ad is not allowed, not ready, or the context is
        // no Activity, SHOW_ERROR is reported and the SDK is never called.
        if (isAllowShow && isReady && context is Activity) {
            UnityAds.show(context, if (LogUtils.isDebug) "Rewarded_Android" else id, UnityAdsShowOptions(), object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(placementId: String, error: UnityAdsShowError, message: String) {
                    showedListener?.onError(ErrorCode.SHOW_ERROR)
                    if (cacheListener?.adNet != null) cacheListener?.adNet?.cache = null
                    isLoaded = false
                }

                override fun onUnityAdsShowStart(placementId: String) {
                    isAdShowed = true
                    showedListener?.onAdShowed()
                    // Once playback starts the ad is consumed, so it is removed from the cache and
                    // marked unloaded.
                    if (cacheListener?.adNet != null) cacheListener?.adNet?.cache = null
                    isLoaded = false
                }

                override fun onUnityAdsShowClick(placementId: String) {}
                override fun onUnityAdsShowComplete(placementId: String, state: UnityAdsShowCompletionState) {
                    // timeShowAd is stamped when playback completes, not when it starts.
                    timeShowAd = System.currentTimeMillis()
                    isAdShowed = false
                    showedListener?.onAdHide(null)
                    if (request.isAllowLoadNext) {
                        // The follow-up request is built from the context alone, so it carries
                        // none of the original request's listeners, and passing false parks the
                        // result in the cache.
                        val request = AdRequest(AdRequest.Builder(context))
                        loadAndShow(false, request)
                    }
                }
            })
        } else showedListener?.onError(ErrorCode.SHOW_ERROR)
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val listener = request.adLoaderListener
        // A ready ad skips the SDK load and goes straight to showing or caching.
        if (isReady) {
            if (isAllowShow) {
                listener?.onLoaded()
                show(request)
            } else {
                if (cacheListener?.adNet != null) cacheListener?.adNet?.cache = this
                listener?.onLoaded()
            }
            return
        }
        // Debug builds load Unity's test placement
        val idLoad: String = if (LogUtils.isDebug) "Rewarded_Android" else id
        UnityAds.load(idLoad, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                loadTime = System.currentTimeMillis()
                isLoaded = true
                if (isAllowShow) {
                    listener?.onLoaded()
                    show(request)
                } else {
                    // The qualified this is required because a bare this here refers to the load
                    // listener object.
                    if (cacheListener?.adNet != null) cacheListener?.adNet?.cache = this@UnityReward
                    listener?.onLoaded()
                }
            }

            override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAdsLoadError, message: String) {
                isLoaded = false
                // A failed load also drops any cached entry so a stale ad is not offered.
                if (cacheListener?.adNet != null) cacheListener?.adNet?.cache = null
                listener?.onError(ErrorCode.LOADED_ERROR)
            }
        })
    }
}
