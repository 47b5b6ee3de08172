/*
 * Wraps one TaurusX banner load for the PAGM host. loadAd creates the SDK banner, picks its size,
 * attaches a listener and starts either a bid load or a regular load. Load results go to the
 * callback given at construction. Show, click and dismiss events go to the inherited
 * pagmBannerAdCallback, which the host sets later. getBannerView has a view only after loadAd has
 * created the SDK object.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.taurusx.tax.api.OnTaurusXBannerListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXBannerAds;
import com.taurusx.tax.core.AdSize;

import java.util.ArrayList;

public class TxBannerAd extends PAGMBannerAd {

    private final PAGMBannerAdConfiguration mConfiguration;
    private final PAGMAdLoadCallback<PAGMBannerAd> mCallback;
    /**
     * Null until loadAd runs; getBannerView checks for this and returns null instead of failing.
     */
    private TaurusXBannerAds mTaurusXBannerAds;

    public TxBannerAd(PAGMBannerAdConfiguration configuration, PAGMAdLoadCallback<PAGMBannerAd> adLoadCallback) {
        mConfiguration = configuration;
        mCallback = adLoadCallback;
    }

    @Override
    public View getBannerView() {
        return mTaurusXBannerAds != null ? mTaurusXBannerAds.getAdView() : null;
    }

    public void loadAd() {
        Bundle bundle = mConfiguration.getServerParameters();
        mTaurusXBannerAds = new TaurusXBannerAds((Activity) mConfiguration.getContext());

        mTaurusXBannerAds.setAdUnitId(bundle.getString("adn_slot_id"));
        //setBannerSize
        final PAGMBannerSize size = PAGMBannerUtils.mappingSize(bundle, mConfiguration.getPagBannerSize(), getBannerSizeCollection());
        // Only the width is compared: a mapped 300x250 picks Banner_300_250 by its width alone. If
        // the mapping is null or the width matches neither size, setAdSize is never called and no
        // size is set on the SDK banner.
        if (size != null) {
            if (size.getWidth() == AdSize.Banner_320_50.getWidth())
                mTaurusXBannerAds.setAdSize(AdSize.Banner_320_50);
            else if (size.getWidth() == AdSize.Banner_300_250.getWidth())
                mTaurusXBannerAds.setAdSize(AdSize.Banner_300_250);
        }
        mTaurusXBannerAds.setAutoRefresh(false);

        // The listener is attached before either load call below, so it is in place before any
        // load result can be reported.
        mTaurusXBannerAds.setListener(new OnTaurusXBannerListener() {
            @Override
            public void onAdLoaded() {
                if (mCallback != null) {
                    mCallback.onSuccess(TxBannerAd.this);
                }
            }

            @Override
            public void onAdShown() {
                // Show events are dropped until the host has set pagmBannerAdCallback. Once it is
                // set, a shown ad also reports revenue with a null value, run through
                // Utils.callSafely.
                if (pagmBannerAdCallback != null) {
                    pagmBannerAdCallback.onAdShowed();
                    Utils.callSafely(new Runnable() {
                        @Override
                        public void run() {
                            pagmBannerAdCallback.onAdReturnRevenue(null);
                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                if (pagmBannerAdCallback != null) {
                    pagmBannerAdCallback.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (pagmBannerAdCallback != null) {
                    pagmBannerAdCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {

                // The SDK's code and message are carried unchanged into the PAGM error model.
                if (mCallback != null) {
                    mCallback.onFailure(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }
        });
        String rawData = mConfiguration.getBidResponse();
        // A non-empty bid response selects the bid load with that payload; an empty or null one
        // falls back to the regular load for the slot.
        if (!TextUtils.isEmpty(rawData)) {
            mTaurusXBannerAds.loadBannerFromBid(rawData);
        } else {
            mTaurusXBannerAds.loadBanner();
        }
    }

    /**
     * Static so that loadAd can use it for size mapping. The list must stay equal to the adapter's
     * supportBannerSizeCollection.
     */
    public static PAGMBannerUtils.PAGMBannerCollection getBannerSizeCollection() {
        ArrayList<PAGMBannerSize> bannerSizes = new ArrayList<>();
        bannerSizes.add(new PAGMBannerSize(320, 50));
        bannerSizes.add(new PAGMBannerSize(300, 250));
        return new PAGMBannerUtils.PAGMBannerCollection(bannerSizes, true);
    }
}
