/*
 * Loads and shows Unity full-screen interstitials through the static UnityAds load and show calls.
 * loadAndShow skips loading when isReady reports a loaded ad. Otherwise it requires an Activity,
 * clears isLoaded and requests a placement, and the load callback either shows the ad at once or
 * stores this object in cacheListener's adNet cache. show starts playback and clears isLoaded and
 * the cache when display begins. After completion it may start a hidden reload, if the original
 * request allows it.
 */
package io.weldero.mobile.ads.unity

import android.app.Activity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseInterstitialAd
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.LogUtils

internal class UnityInterstitial(id: String, missingPercent: Long) :
    BaseInterstitialAd(id, missingPercent) {

    /**
     * True only when the base check passes and a load has succeeded since the last show started.
     */
    override fun isReady(): Boolean {
        return super.isReady() && isLoaded
    }

    override fun loadAndShow(isAllowShow: Boolean, request: AdRequest) {
        val context = request.context
        val loadListener = request.adLoaderListener
        // Unlike the load callback, this path does not put the ready ad into the cache when
        // showing is not allowed.
        if (isReady()) {
            if (isAllowShow) {
                loadListener?.onLoaded()
                show(request)
            } else {
                loadListener?.onLoaded()
            }
            return
        }

        if (context !is Activity) {
            loadListener?.onError(ErrorCode.LOADED_ERROR)
            return
        }
        // Reset before requesting, so isReady stays false while the load is pending.
        isLoaded = false
        val ad: String = if (LogUtils.isDebug) {
            "Interstitial_Android"
        } else {
            id
        }
        UnityAds.load(ad, object : IUnityAdsLoadListener {
            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String
            ) {
                isLoaded = false
                cacheListener?.adNet?.cache = null
                loadListener?.onError(ErrorCode.LOADED_ERROR)
            }

            override fun onUnityAdsAdLoaded(placementId: String) {
                isLoaded = true
                loadTime = System.currentTimeMillis()
                if (isAllowShow) {
                    loadListener?.onLoaded()
                    show(request)
                } else {
                    cacheListener?.adNet?.cache = this@UnityInterstitial
                    loadListener?.onLoaded()
                }
            }
        })
    }

    override fun show(request: AdRequest) {
        val context = request.context
        val showedListener: AdShowedListener? = request.adShowedListener
        // This uses the inherited isAllowShow flag, not the loadAndShow parameter of the same
        // name.
        if (!isAllowShow) {
            showedListener?.onError(ErrorCode.SHOW_ERROR)
            return
        }
        if (context is Activity) {
            // The placement name is chosen the same way as in loadAndShow, so the ad that was
            // loaded is the one shown.
            UnityAds.show(context, if (LogUtils.isDebug) "Interstitial_Android" else id, object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(
                    placementId: String,
                    error: UnityAds.UnityAdsShowError,
                    message: String
                ) {
                    cacheListener?.adNet?.cache = null
                    showedListener?.onError(ErrorCode.SHOW_ERROR)
                }

                override fun onUnityAdsShowStart(placementId: String) {
                    showedListener?.onAdShowed()
                    // The loaded ad is used up once display starts, so the next loadAndShow
                    // requests a new one.
                    isLoaded = false
                    cacheListener?.adNet?.cache = null
                }

                override fun onUnityAdsShowClick(placementId: String) {}

                override fun onUnityAdsShowComplete(
                    placementId: String,
                    state: UnityAds.UnityAdsShowCompletionState
                ) {
                    // Reloads with isAllowShow false and a fresh request built from the same
                    // context. The next ad is loaded and cached without being shown, and without
                    // the original listeners.
                    if (request.isAllowLoadNext()) {
                        loadAndShow(
                            false,
                            AdRequest.Builder(context).build()
                        )
                    }
                }
            })
        } else {
            showedListener?.onError(ErrorCode.SHOW_ERROR)
        }
    }
}
