// Stand-in for the Unity Ads SDK (outside ad service): a banner view; a load answers through its listener on the main thread.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {
    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * The size is ignored and nothing is drawn. A click or leaving the app is never reported.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            IListener l = listener;
            if (l == null) {
                return;
            }
            if (placementId == null || placementId.trim().isEmpty()) {
                l.onBannerFailedToLoad(this, new BannerErrorInfo("Invalid placement id"));
            } else {
                l.onBannerLoaded(this);
            }
        });
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }
}
