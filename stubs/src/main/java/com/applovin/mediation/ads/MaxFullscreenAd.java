// Stand-in for the AppLovin MAX SDK (outside ad service): what the full-screen formats share: a load answered on the main thread (filled for any
// ad unit id, refused without one) and a show that displays the ad and hides it when the user leaves it.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/**
 * Full-screen load and show flow. loadAd posts to the main thread and fills any non-blank ad unit
 * id, unlike the real SDK, whose loads can fail. showAd uses up the stored ad, reports it
 * displayed, runs whileDisplayed, then posts onAdHidden.
 */
abstract class MaxFullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final String adUnitId;
    MaxAdListener listener;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    static MaxError refusal(String adUnitId) {
        if (adUnitId != null && !adUnitId.trim().isEmpty()) {
            return null;
        }
        return new MaxError() {
            public int getCode() {
                return -5001;
            }

            public String getMessage() {
                return "Invalid ad unit id";
            }
        };
    }

    public void loadAd() {
        MAIN.post(() -> {
            MaxError error = refusal(adUnitId);
            if (error != null) {
                loaded = null;
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
                return;
            }
            loaded = () -> adUnitId;
            if (listener != null) {
                listener.onAdLoaded(loaded);
            }
        });
    }

    public void showAd() {
        MAIN.post(() -> {
            MaxAd ad = loaded;
            MaxAdListener l = listener;
            if (ad == null) {
                if (l != null) {
                    l.onAdDisplayFailed(() -> adUnitId, new MaxError() {
                        public int getCode() {
                            return -24;
                        }

                        public String getMessage() {
                            return "Ad not ready";
                        }
                    });
                }
                return;
            }
            loaded = null;
            if (l != null) {
                l.onAdDisplayed(ad);
            }
            whileDisplayed(ad);
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            });
        });
    }

    void whileDisplayed(MaxAd ad) {
    }
}
