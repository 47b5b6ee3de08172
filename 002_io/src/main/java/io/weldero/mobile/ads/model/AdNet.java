package io.weldero.mobile.ads.model;

import io.weldero.mobile.ads.base.BaseAd;

/**
 * One placement of the config: the network, the format, the unit id and the frequency (the least
 * time in ms between two shows). cache holds the ad of this placement that is loaded and not yet
 * shown; the ad classes set and clear it.
 */
public class AdNet {
    private final NetType netType;
    private final AdFormat adFormat;
    private final String id;
    private final long frequency;
    private BaseAd cache;

    public AdNet(NetType netType, AdFormat adFormat, String id, long frequency) {
        this.netType = netType;
        this.adFormat = adFormat;
        this.id = id;
        this.frequency = frequency;
    }

    public NetType getNetType() {
        return netType;
    }

    public AdFormat getAdFormat() {
        return adFormat;
    }

    public String getId() {
        return id;
    }

    public long getFrequency() {
        return frequency;
    }

    public BaseAd getCache() {
        return cache;
    }

    public void setCache(BaseAd cache) {
        this.cache = cache;
    }

    public void resetCache() {
        cache = null;
    }

    public void CacheAd(BaseAd ad) {
        cache = ad;
    }
}
