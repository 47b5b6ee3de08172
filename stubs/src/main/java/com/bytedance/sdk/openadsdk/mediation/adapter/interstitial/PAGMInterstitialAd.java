// Stand-in for the ad SDK's mediation framework (outside service): an interstitial an adapter hands back; the framework sets the callback, then shows it.
package com.bytedance.sdk.openadsdk.mediation.adapter.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

import java.util.Map;

public abstract class PAGMInterstitialAd extends PAGMBaseAd {
    protected PAGMAdCallback pagmInterstitialAdCallback;

    public abstract void showAd(Activity activity, Map<String, Object> extra);

    public void setAdCallback(PAGMAdCallback callback) {
        this.pagmInterstitialAdCallback = callback;
    }
}
