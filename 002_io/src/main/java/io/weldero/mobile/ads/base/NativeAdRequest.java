package io.weldero.mobile.ads.base;

import android.content.Context;

/**
 * A native request: the layout size, the CTA colour and background (-1 keeps the layout's own),
 * whether a shown ad may be shown again within timeCache seconds, and how many ads to keep loaded.
 */
public class NativeAdRequest extends AdRequest {
    private final Type sizeType;
    private final int colorCTA;
    private final int backgroundResource;
    private final boolean allowCache;
    private final long timeCache;
    private final int maxAd;

    public NativeAdRequest(Builder builder) {
        super(builder);
        this.sizeType = builder.sizeType;
        this.colorCTA = builder.colorCTA;
        this.backgroundResource = builder.backgroundResource;
        this.allowCache = builder.allowCache;
        this.timeCache = builder.timeCache;
        this.maxAd = builder.maxAd;
    }

    public Type getSizeType() {
        return sizeType;
    }

    public int getColorCTA() {
        return colorCTA;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public boolean isAllowCache() {
        return allowCache;
    }

    public long getTimeCache() {
        return timeCache;
    }

    public int getMaxAd() {
        return maxAd;
    }

    public enum Type {
        Small,
        Medium,
        Big
    }

    public static class Builder extends AdRequest.Builder {
        Type sizeType = Type.Small;
        int colorCTA = -1;
        int backgroundResource = -1;
        boolean allowCache;
        long timeCache;
        int maxAd = 1;

        public Builder(Context context) {
            super(context);
        }

        public Builder setSizeType(Type sizeType) {
            this.sizeType = sizeType;
            return this;
        }

        public Builder setColorCTA(int colorCTA) {
            this.colorCTA = colorCTA;
            return this;
        }

        public Builder setBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        /** Lets a shown ad be shown again for timeCache seconds after its first show. */
        public Builder setCache(long timeCache) {
            this.allowCache = true;
            this.timeCache = timeCache;
            return this;
        }

        public Builder setMaxAd(int maxAd) {
            this.maxAd = maxAd;
            return this;
        }

        @Override
        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
