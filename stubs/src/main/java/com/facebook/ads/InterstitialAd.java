// Stand-in for the Meta Audience Network SDK (outside ad service): an interstitial; show displays it and dismisses it when the user leaves it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInFullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void shown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        // This stub posts dismissal right after display, without user action; Audience Network
        // reports onInterstitialDismissed only when the user closes the ad.
        StandInLoad.MAIN.post(() -> {
            if (this.listener != null) {
                this.listener.onInterstitialDismissed(this);
            }
        });
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
