// Stand-in for the TaurusX ad network SDK (outside service): a rewarded video; showing a ready one plays it through (shown, started,
// completed, rewarded with one unit, closed).
package com.taurusx.tax.api;

import android.content.Context;

public class TaurusXRewardedAds extends StandInAd {
    private final Context context;
    private OnTaurusXRewardListener listener;
    private String customData;

    public TaurusXRewardedAds(Context context) {
        this.context = context;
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

    public void setCustomData(String data) {
        this.customData = data;
    }

    public void setListener(OnTaurusXRewardListener listener) {
        this.listener = listener;
    }

    public void loadReward() {
        load(null);
    }

    public void loadRewardFromBid(String bid) {
        load(bid);
    }

    public void showReward() {
        final boolean wasReady = ready;
        ready = false;
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onAdShowFailed(new TaurusXAdError(TaurusXAdError.NOT_READY, "ad not ready"));
                return;
            }
            listener.onAdShown();
            listener.onVideoStart();
            listener.onVideoCompleted();
            listener.onRewarded(new RewardItem(1, "reward"));
            listener.onAdClosed();
        });
    }

    @Override
    void loaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    void failed(TaurusXAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
