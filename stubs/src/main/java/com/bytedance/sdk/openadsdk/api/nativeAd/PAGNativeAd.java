// Stand-in for the Pangle ad SDK (outside ad service; part of the com.bytedance.sdk.openadsdk stand-in tree): a native ad: loaded for any placement id (refused without one), answered on the main
// thread; once its view is registered the impression is reported.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.api.StandInPag;

import java.util.List;

public class PAGNativeAd {
    private final PAGNativeAdData nativeAdData;
    private ViewGroup registeredView;

    private PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        StandInPag.load(placementId, listener, () -> {
            ImageView logo = new ImageView(android.app.ActivityThread.currentApplication());
            return new PAGNativeAd(new PAGNativeAdData(placementId, logo));
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        registeredView = container;
        StandInPag.post(() -> {
            if (listener != null) {
                listener.onAdShowed();
            }
        });
    }
}
