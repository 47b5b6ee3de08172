/*
 * Adapts a TaurusX rewarded ad to the PAGM reward-ad contract. The constructor only stores the
 * configuration and load callback, and loadAd then creates and configures the TaurusX object,
 * installs a listener and starts the load. Load results go to mCallback, while show, click,
 * dismiss and reward events go to pagmRewardAdCallback. isReadyStatus and showAd depend on loadAd
 * having run first.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.taurusx.tax.api.OnTaurusXRewardListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXRewardedAds;

import java.util.Map;

public class TxRewardedAd extends PAGMRewardAd {
    private final PAGMRewardAdConfiguration mConfiguration;
    private final PAGMAdLoadCallback<PAGMRewardAd> mCallback;
    /**
     * Stays null until loadAd runs, so isReadyStatus and showAd null-check it and report not ready
     * or do nothing before loading.
     */
    private TaurusXRewardedAds mTaurusXRewardedAds;

    public TxRewardedAd(PAGMRewardAdConfiguration pagmRewardAdConfiguration, PAGMAdLoadCallback<PAGMRewardAd> pagmAdLoadCallback) {
        mConfiguration = pagmRewardAdConfiguration;
        mCallback = pagmAdLoadCallback;
    }

    public void loadAd() {
        Bundle bundle = mConfiguration.getServerParameters();
        mTaurusXRewardedAds = new TaurusXRewardedAds(mConfiguration.getContext());
        // The slot id comes from the "adn_slot_id" server parameter, and the "custom_parameters"
        // value is passed on unchanged as TaurusX custom data.
        mTaurusXRewardedAds.setAdUnitId(bundle.getString("adn_slot_id"));
        String userId = bundle.getString("custom_parameters");
        mTaurusXRewardedAds.setCustomData(userId);
        // The listener is installed before either load call, so load success or failure events
        // have a receiver.
        mTaurusXRewardedAds.setListener(new OnTaurusXRewardListener() {
            @Override
            public void onAdLoaded() {
                if (mCallback != null) {
                    mCallback.onSuccess(TxRewardedAd.this);
                }
            }

            @Override
            public void onAdShown() {
                // Each show-phase event is dropped silently when pagmRewardAdCallback is null.
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdShowed();
                    // Revenue is reported with a null value, and the call is wrapped so that a
                    // NoSuchMethodError from it is swallowed and the show handling continues.
                    Utils.callSafely(new Runnable() {
                        @Override
                        public void run() {
                            pagmRewardAdCallback.onAdReturnRevenue(null);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                if (mCallback != null) {
                    // Maps the TaurusX error code and message one-to-one into a PAGMErrorModel for
                    // the load callback.
                    mCallback.onFailure(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }

            @Override
            public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                if (pagmRewardAdCallback != null) {
                    pagmRewardAdCallback.onAdShowFailed(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }

            // Video start and completion are not forwarded to any PAGM callback.
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoCompleted() {

            }

            @Override
            public void onRewarded(TaurusXRewardedAds.RewardItem rewardItem) {
                if (pagmRewardAdCallback != null) {
                    // Copies the reward amount and type straight from the TaurusX reward item.
                    pagmRewardAdCallback.onUserEarnedReward(new PAGMRewardItem(rewardItem.getAmount(), rewardItem.getType()));
                }
            }

            @Override
            public void onRewardFailed() {
                if (pagmRewardAdCallback != null) {
                    // TaurusX gives no error detail here, so a fixed code 0 with an empty message
                    // is reported.
                    pagmRewardAdCallback.onUserEarnedRewardFail(new PAGMErrorModel(0, ""));
                }
            }
        });
        // A non-empty bid response loads via bidding. TextUtils.isEmpty treats both null and "" as
        // empty, so either case falls back to a regular load.
        String adm = mConfiguration.getBidResponse();
        if (!TextUtils.isEmpty(adm)) {
            mTaurusXRewardedAds.loadRewardFromBid(adm);
        } else {
            mTaurusXRewardedAds.loadReward();
        }
    }

    @Override
    public PAGMBaseAd.AdIsReadyStatus isReadyStatus() {
        // Ready only when loadAd has created the object and TaurusX itself reports a loaded ad.
        if (mTaurusXRewardedAds != null && mTaurusXRewardedAds.isReady()) {
            return PAGMBaseAd.AdIsReadyStatus.AD_IS_READY;
        }
        return PAGMBaseAd.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void showAd(Activity activity, Map<String, Object> map) {
        // Display is handed entirely to TaurusX; if loadAd was never called, nothing happens.
        if (mTaurusXRewardedAds != null) {
            mTaurusXRewardedAds.showReward();
        }
    }
}
