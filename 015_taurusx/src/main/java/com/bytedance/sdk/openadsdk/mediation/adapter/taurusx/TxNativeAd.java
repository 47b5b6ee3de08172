/*
 * Wraps one TaurusX native ad. loadAd creates the SDK object. When the SDK reports a load,
 * mappingAd copies the text assets and icon URL into the PAGM fields and creates a MediaView, and
 * only then is the host told of success. registerViewForInteraction later hands the host's
 * container, icon view, that MediaView and the clickable views back to the SDK. Clicks and
 * impressions go to the inherited pagmNativeAdCallback, and load results go to the callback given
 * at construction.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.taurusx.tax.api.MediaView;
import com.taurusx.tax.api.OnTaurusXNativeListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXNativeAds;

import java.util.List;

public class TxNativeAd extends PAGMNativeAd {

    private static final String TAG = "TxNativeAd";

    private final PAGMNativeAdConfiguration mConfiguration;
    private final PAGMAdLoadCallback<PAGMNativeAd> mCallback;
    /**
     * Set in loadAd and read by mappingAd, registerViewForInteraction and isReadyStatus; null
     * before loading.
     */
    private TaurusXNativeAds mTaurusXNativeAds;

    public TxNativeAd(PAGMNativeAdConfiguration configuration, PAGMAdLoadCallback<PAGMNativeAd> adLoadCallback) {
        mConfiguration = configuration;
        mCallback = adLoadCallback;
    }

    public void loadAd() {
        Bundle bundle = mConfiguration.getServerParameters();
        mTaurusXNativeAds = new TaurusXNativeAds(mConfiguration.getContext());

        mTaurusXNativeAds.setAdUnitId(bundle.getString("adn_slot_id"));
        mTaurusXNativeAds.setListener(new OnTaurusXNativeListener() {
            @Override
            public void onAdLoaded(TaurusXNativeAds ads) {
                // The assets are copied before the host receives the ad.
                mappingAd();
                if (mCallback != null) {
                    mCallback.onSuccess(TxNativeAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                // Failures keep the SDK's error code and message.
                if (mCallback != null) {
                    mCallback.onFailure(new PAGMErrorModel(taurusXAdError.getCode(), taurusXAdError.getMessage()));
                }
            }

            @Override
            public void onClicked() {
                if (pagmNativeAdCallback != null) {
                    pagmNativeAdCallback.onAdClicked();
                }
            }

            @Override
            public void onImpression() {
                // An impression counts as the show event and also triggers a null-valued revenue
                // report through Utils.callSafely. Both are skipped while the host callback is
                // unset.
                if (pagmNativeAdCallback != null) {
                    pagmNativeAdCallback.onAdShowed();
                    Utils.callSafely(new Runnable() {
                        @Override
                        public void run() {
                            pagmNativeAdCallback.onAdReturnRevenue(null);
                        }
                    });
                }
            }
        });

        String rawData = mConfiguration.getBidResponse();
        if (!TextUtils.isEmpty(rawData)) {
            // A non-empty bid response loads from that payload; otherwise a regular load for the
            // slot runs.
            mTaurusXNativeAds.loadNativeFromBid(rawData);
        } else {
            mTaurusXNativeAds.loadNative();
        }
    }

    /**
     * Called only from onAdLoaded, when the SDK object exists and holds the loaded assets.
     */
    private void mappingAd() {

        setTitle(mTaurusXNativeAds.getTitle());
        setAdDescription(mTaurusXNativeAds.getDesc());
        setActionText(mTaurusXNativeAds.getCallToAction());
        setIconUrl(mTaurusXNativeAds.getIconUrl());

        // The MediaView is built from the configuration's context. registerViewForInteraction
        // later casts getMediaView back to MediaView, so this must stay a MediaView.
        setMediaView(new MediaView(mConfiguration.getContext()));
    }

    @Override
    public void registerViewForInteraction(@NonNull PAGMViewBinder viewBinder, @NonNull List<View> clickViews) {
        Log.d(TAG, "registerViewForInteraction");
        if (mTaurusXNativeAds != null) {
            // The binder's icon view is cast to ImageView and must be one, or the cast throws. The
            // container and click views are passed through unchanged.
            mTaurusXNativeAds.registerViewForInteraction(viewBinder.getContainerViewGroup(),
                    (ImageView) viewBinder.getIconImageView(),
                    (MediaView) getMediaView(),
                    clickViews);
        }
    }

    @Override
    public PAGMBaseAd.AdIsReadyStatus isReadyStatus() {
        // Not ready until loadAd has made the SDK object and the SDK reports its ad ready.
        return (mTaurusXNativeAds != null && mTaurusXNativeAds.isReady()) ? PAGMBaseAd.AdIsReadyStatus.AD_IS_READY : PAGMBaseAd.AdIsReadyStatus.AD_IS_NOT_READY;
    }
}
