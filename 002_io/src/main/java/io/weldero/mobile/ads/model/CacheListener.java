package io.weldero.mobile.ads.model;

import io.weldero.mobile.ads.base.BaseAd;

/**
 * Ties an ad to the placement it was made for, so the ad can park itself in the placement's
 * cache when loaded without showing and leave it once used.
 */
public class CacheListener {
    private final AdNet adNet;

    public CacheListener(AdNet adNet) {
        this.adNet = adNet;
    }

    public AdNet getAdNet() {
        return adNet;
    }

    public void onCacheSuccess(BaseAd ad) {
        adNet.setCache(ad);
    }

    public void onCompleteUsage() {
        adNet.resetCache();
    }
}
