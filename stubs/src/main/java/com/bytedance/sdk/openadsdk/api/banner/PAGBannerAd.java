// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): a banner: loaded for any placement id (refused without one), answered on the main thread;
// its view is sized to the request.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class PAGBannerAd {
    private static Context context;
    private final View bannerView;

    private PAGBannerAd(View bannerView) {
        this.bannerView = bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.trim().isEmpty()) {
                listener.onError(40006, "Invalid placement id");
                return;
            }
            Context app = android.app.ActivityThread.currentApplication();
            FrameLayout view = new FrameLayout(app);
            float density = app.getResources().getDisplayMetrics().density;
            view.setMinimumWidth((int) (request.getAdSize().getWidth() * density));
            view.setMinimumHeight((int) (request.getAdSize().getHeight() * density));
            listener.onAdLoaded(new PAGBannerAd(view));
        });
    }
}
