/*
 * Wraps one TaurusX interstitial. loadAd creates the SDK object with the configuration's context,
 * wires its listener and starts a bid load or a regular load; isReadyStatus and showAd then act on
 * that same object. Load outcomes go to the callback passed in at construction. Shown, clicked,
 * closed and show-failed events go to the inherited pagmInterstitialAdCallback. Before loadAd,
 * readiness is reported as not ready and showAd does nothing.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.taurusx.tax.api.OnTaurusXInterstitialListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXInterstitialAds;

import java.util.Map;

public class TxInterstitialAd extends PAGMInterstitialAd {

    private final PAGMInterstitialAdConfiguration mConfiguration;
    private final PAGMAdLoadCallback<PAGMInterstitialAd> mCallback;
    private TaurusXInterstitialAds mTaurusXInterstitialAds;

    public TxInterstitialAd(PAGMInterstitialAdConfiguration configuration, PAGMAdLoadCallback<PAGMInterstitialAd> adLoadCallback) {
        mConfiguration = configuration;
        mCallback = adLoadCallback;
    }

    public void loadAd() {
        Bundle bundle = mConfiguration.getServerParameters();
        // Any Context is passed straight in here, unlike the banner, which casts its context to
        // Activity.
        mTaurusXInterstitialAds = new TaurusXInterstitialAds(mConfiguration.getContext());
        mTaurusXInterstitialAds.setAdUnitId(bundle.getString("adn_slot_id"));

        mTaurusXInterstitialAds.setListener(new OnTaurusXInterstitialListener() {
            @Override
            public void onAdLoaded() {
                if (mCallback != null) {
                    mCallback.onSuccess(TxInterstitialAd.this);
                }
            }

            @Override
            public void onAdShown() {
                // Display events need the host's show callback. When it is set, onAdShowed is
                // followed by a revenue report with a null value, wrapped in Utils.callSafely.
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdShowed();
                    Utils.callSafely(new Runnable() {
                        @Override
                        public void run() {
                            pagmInterstitialAdCallback.onAdReturnRevenue(null);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                if (mCallback != null) {
                    mCallback.onFailure(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }

            // Show failures go to the show callback rather than the load callback, keeping the
            // SDK's code and message.
            @Override
            public void onAdShowFailed(TaurusXAdError taurusXAdError) {
                if (pagmInterstitialAdCallback != null) {
                    pagmInterstitialAdCallback.onAdShowFailed(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }
        });
        String rawData = mConfiguration.getBidResponse();
        // Same choice as the banner: a non-empty bid response loads from that payload, and
        // otherwise a regular load runs.
        if (!TextUtils.isEmpty(rawData)) {
            mTaurusXInterstitialAds.loadInterstitialFromBid(rawData);
        } else {
            mTaurusXInterstitialAds.loadInterstitial();
        }
    }

    @Override
    public PAGMBaseAd.AdIsReadyStatus isReadyStatus() {
        // Ready only when loadAd has created the SDK object and the SDK also reports it ready.
        return (mTaurusXInterstitialAds != null && mTaurusXInterstitialAds.isReady()) ? PAGMBaseAd.AdIsReadyStatus.AD_IS_READY : PAGMBaseAd.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void showAd(Activity activity, Map<String, Object> map) {
        if (mTaurusXInterstitialAds != null) {
            // The host's activity and extra map are not passed on; show is called on the SDK
            // object alone.
            mTaurusXInterstitialAds.show();
        }
    }
}
