// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): a banner: loaded for any placement id (refused without one), answered on the main thread;
// its view is sized to the request.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.StandInPag;

public class PAGBannerAd {
    private final View bannerView;

    private PAGBannerAd(View bannerView) {
        this.bannerView = bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        StandInPag.load(placementId, listener, () -> {
            Context app = android.app.ActivityThread.currentApplication();
            FrameLayout view = new FrameLayout(app);
            float density = app.getResources().getDisplayMetrics().density;
            view.setMinimumWidth((int) (request.getAdSize().getWidth() * density));
            view.setMinimumHeight((int) (request.getAdSize().getHeight() * density));
            return new PAGBannerAd(view);
        });
    }
}
