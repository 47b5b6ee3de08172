// Stand-in for the ad SDK's mediation framework (outside service): a rewarded ad an adapter hands back; the framework sets the callback, then shows it.
package com.bytedance.sdk.openadsdk.mediation.adapter.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;

import java.util.Map;

public abstract class PAGMRewardAd extends PAGMBaseAd {
    protected PAGMRewardAdCallback pagmRewardAdCallback;

    public abstract void showAd(Activity activity, Map<String, Object> extra);

    public void setAdCallback(PAGMRewardAdCallback callback) {
        this.pagmRewardAdCallback = callback;
    }
}
