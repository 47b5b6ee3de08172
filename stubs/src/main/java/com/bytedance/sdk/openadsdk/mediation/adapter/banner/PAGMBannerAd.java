// Stand-in for the ad SDK's mediation framework (outside service): a banner an adapter hands back; the framework sets the callback before it shows the view.
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

public abstract class PAGMBannerAd extends PAGMBaseAd {
    protected PAGMAdCallback pagmBannerAdCallback;

    public abstract View getBannerView();

    public void setAdCallback(PAGMAdCallback callback) {
        this.pagmBannerAdCallback = callback;
    }
}
