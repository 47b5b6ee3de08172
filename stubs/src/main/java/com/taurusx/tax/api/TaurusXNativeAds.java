// Stand-in for the TaurusX ad network SDK (outside service): a native ad; its assets name its ad unit. Registering the host's views
// counts as the impression, and each registered click view reports a click.
package com.taurusx.tax.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class TaurusXNativeAds extends StandInAd<OnTaurusXNativeListener> {
    public TaurusXNativeAds(Context context) {
    }

    public void loadNative() {
        load(null);
    }

    public void loadNativeFromBid(String bid) {
        load(bid);
    }

    public String getTitle() {
        return ready ? "Ad " + adUnitId : null;
    }

    public String getDesc() {
        return ready ? "" : null;
    }

    public String getCallToAction() {
        return ready ? "Open" : null;
    }

    public String getIconUrl() {
        return ready ? "" : null;
    }

    public void registerViewForInteraction(ViewGroup container, ImageView icon, MediaView mediaView, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(x -> {
                    if (listener != null) {
                        listener.onClicked();
                    }
                });
            }
        }
        MAIN.post(() -> {
            if (listener != null) {
                listener.onImpression();
            }
        });
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    void failed(OnTaurusXNativeListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
