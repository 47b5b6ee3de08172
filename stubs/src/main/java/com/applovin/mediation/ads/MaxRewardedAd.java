// Stand-in for the AppLovin MAX SDK (outside ad service): a rewarded ad, one per ad unit id; one unit of reward while it plays.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per ad unit id. During a show it fires started, completed and a one-unit
 * reward together, before hidden is posted.
 */
public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void whileDisplayed(MaxAd ad) {
        MaxRewardedAdListener l = (MaxRewardedAdListener) listener;
        if (l == null) {
            return;
        }
        l.onRewardedVideoStarted(ad);
        l.onRewardedVideoCompleted(ad);
        l.onUserRewarded(ad, new MaxReward() {
            public String getLabel() {
                return "reward";
            }

            public int getAmount() {
                return 1;
            }
        });
    }
}
