// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): an app-open ad: loaded for any placement id (refused without one); shown once, then
// dismissed when the user leaves it, on the main thread.
package com.bytedance.sdk.openadsdk.api.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PAGAppOpenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private PAGAppOpenAdInteractionListener listener;
    private boolean shown;

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        MAIN.post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Invalid placement id");
            } else {
                listener.onAdLoaded(new PAGAppOpenAd());
            }
        });
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || activity == null) {
            return;
        }
        shown = true;
        // the ad's screen (the ad SDK's translucent app-open activity)
        activity.startActivity(new Intent().setClassName(activity, "com.bytedance.sdk.openadsdk.activity.TTAppOpenAdTransActivity"));
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdShowed();
            }
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onAdDismissed();
                }
            });
        });
    }
}
