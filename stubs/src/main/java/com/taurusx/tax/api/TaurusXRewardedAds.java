// Stand-in for the TaurusX ad network SDK (outside service): a rewarded video; showing a ready one plays it through (shown, started,
// completed, rewarded with one unit, closed).
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXRewardedAds extends StandInAd<OnTaurusXRewardListener> {
    private String customData;

    public TaurusXRewardedAds(Context context) {
    }

    public static class RewardItem {
        private final int amount;
        private final String type;

        public RewardItem(int amount, String type) {
            this.amount = amount;
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * The custom data is only stored here; nothing in this stub reads it or sends it on.
     */
    public void setCustomData(String data) {
        this.customData = data;
    }

    public void loadReward() {
        load(null);
    }

    public void loadRewardFromBid(String bid) {
        load(bid);
    }

    public void showReward() {
        play(OnTaurusXRewardListener::onAdShowFailed, l -> {
            l.onAdShown();
            l.onVideoStart();
            l.onVideoCompleted();
            l.onRewarded(new RewardItem(1, "reward"));
            l.onAdClosed();
        });
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void failed(OnTaurusXRewardListener listener, TaurusXAdError error) {
        listener.onAdFailedToLoad(error);
    }
}
