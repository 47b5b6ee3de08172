/*
 * Adds banner-only settings to the base request, carried by a builder that extends
 * AdRequest.Builder, so the shared and the banner settings fill one builder object. The inherited
 * setters return AdRequest.Builder: after one of them, build() still makes a BannerAdRequest but
 * with the static type AdRequest, so calling the banner setters first avoids a cast. A banner is
 * Normal unless setCollapsible is called.
 */
package io.weldero.mobile.ads.base;

import android.content.Context;

/**
 * A banner request: the CTA colour and background of the shimmer placeholder (-1 keeps the
 * layout's own), and the collapsible tag with the edge the banner collapses to.
 */
public class BannerAdRequest extends AdRequest {
    private final int colorCTA;
    private final int backgroundResource;
    private final AdTag tag;
    private final AdPosition adPosition;

    public BannerAdRequest(Builder builder) {
        super(builder);
        this.colorCTA = builder.colorCTA;
        this.backgroundResource = builder.backgroundResource;
        this.tag = builder.tag;
        this.adPosition = builder.adPosition;
    }

    public int getColorCTA() {
        return colorCTA;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public AdTag getTag() {
        return tag;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    public enum AdTag {
        Normal,
        Collapsible
    }

    /** The value AdMob's "collapsible" extra takes. */
    public enum AdPosition {
        Top("top"),
        Bottom("bottom");

        /**
         * The lowercase text is what getPosition returns; for example, Bottom gives "bottom".
         */
        private final String position;

        AdPosition(String position) {
            this.position = position;
        }

        public String getPosition() {
            return position;
        }
    }

    public static class Builder extends AdRequest.Builder {
        int colorCTA = -1;
        int backgroundResource = -1;
        AdTag tag = AdTag.Normal;
        /**
         * Stays null for a Normal banner, because only setCollapsible sets it.
         */
        AdPosition adPosition;

        public Builder(Context context) {
            super(context);
        }

        public Builder setColorCTA(int colorCTA) {
            this.colorCTA = colorCTA;
            return this;
        }

        public Builder setBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        /**
         * Passing null still marks the banner Collapsible, but with no edge recorded.
         */
        public Builder setCollapsible(AdPosition adPosition) {
            this.tag = AdTag.Collapsible;
            this.adPosition = adPosition;
            return this;
        }

        @Override
        public BannerAdRequest build() {
            return new BannerAdRequest(this);
        }
    }
}
