// Stand-in for the Google Mobile Ads SDK (outside ad service): what the full-screen formats share: a load for a unit id answered on the main thread,
// and a show that plays the ad and closes it when the user leaves it (shown, then dismissed).
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    protected static <T extends FullScreenAd> void answer(Context context, String adUnitId, AdLoadCallback<T> callback, T ad) {
        MAIN.post(() -> {
            LoadAdError error = context == null ? new LoadAdError(0, "No context") : LoadAdError.check(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /** Plays the ad once; between shown and dismissed, {@code whilePlaying} runs (the reward). */
    protected void play(Activity activity, Runnable whilePlaying) {
        MAIN.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown || activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                            shown ? "The ad has already been shown" : "No activity to show in"));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (whilePlaying != null) {
                whilePlaying.run();
            }
            MAIN.post(() -> {
                FullScreenContentCallback c = fullScreenContentCallback;
                if (c != null) {
                    c.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
