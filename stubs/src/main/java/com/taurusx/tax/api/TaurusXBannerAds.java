// Stand-in for the TaurusX ad network SDK (outside service): a banner; its view is a plain panel that reports its show when it is
// attached to a window and its click when tapped.
package com.taurusx.tax.api;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taurusx.tax.core.AdSize;

public class TaurusXBannerAds extends StandInAd<OnTaurusXBannerListener> {
    private final Activity activity;
    private AdSize adSize = AdSize.Banner_320_50;
    private boolean autoRefresh = true;
    private TextView adView;

    public TaurusXBannerAds(Activity activity) {
        this.activity = activity;
    }

    public void setAdSize(AdSize size) {
        this.adSize = size;
    }

    /**
     * This stub stores the flag but never reads it, so the banner never reloads itself, unlike the
     * real SDK's auto refresh.
     */
    public void setAutoRefresh(boolean on) {
        this.autoRefresh = on;
    }

    public void loadBanner() {
        load(null);
    }

    public void loadBannerFromBid(String bid) {
        load(bid);
    }

    public View getAdView() {
        return adView;
    }

    @Override
    void loaded() {
        // This stub builds a grey panel reading "Ad" at the size's minimum, where the real SDK
        // shows the creative it fetched.
        adView = new TextView(activity);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.LTGRAY);
        adView.setTextColor(Color.BLACK);
        float density = activity.getResources().getDisplayMetrics().density;
        adView.setMinimumWidth((int) (adSize.getWidth() * density));
        adView.setMinimumHeight((int) (adSize.getHeight() * density));
        adView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void failed(OnTaurusXBannerListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
