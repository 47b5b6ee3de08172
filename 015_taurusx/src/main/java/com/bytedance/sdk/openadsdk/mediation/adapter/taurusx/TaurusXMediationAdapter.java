/*
 * Bridges the PAGM mediation host to the TaurusX SDK. initialize sets privacy flags and starts the
 * SDK once, and getBiddingToken fetches a bid token for a slot. Each load method builds a Tx ad
 * object for that request, which holds the host's load callback, and then calls its loadAd.
 * getBiddingToken fails with code 2 until the SDK is initialized, but the load methods do not
 * check this. Server parameters supply app_id for init and adn_slot_id for token requests. The two
 * banner sizes reported here match the ones TxBannerAd maps against.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbConfiguration;
import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAds;

import java.util.ArrayList;

public class TaurusXMediationAdapter extends PAGMAdapter {

    private static final String TAG = "WebEyeMediationAdapter";

    /**
     * SDK版本信息
     */
    @Override
    public String getSDKVersionInfo() {
        // Read from the linked TaurusX library at run time, so it follows the SDK and not this
        // module's build.
        return TaurusXAds.getSdkVersion();
    }

    /**
     * Mediation 版本信息
     */
    @Override
    public String getAdapterVersion() {
        // Comes from the generated BuildConfig, so it tracks this module's own version, separate
        // from the SDK version.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public void initialize(@NonNull PAGMInitConfiguration configuration, @NonNull PAGMInitializationCompleteCallback completeCallback) {
        Log.d(TAG, "pangle adapter initialize");
        // The setup block runs only while the SDK is not initialized. A repeated call skips
        // validation and privacy settings and goes straight to success, so changed consent values
        // are not applied again.
        if (!TaurusXAds.isInitialized()) {
            String appId = configuration.getServerParameters().getString("app_id");
            Context context = configuration.getContext();
            // The order of the checks decides the error code. An empty or null app_id fails with
            // code 0 even if the context is also null; only a present app_id with a null context
            // gives code 1.
            if (TextUtils.isEmpty(appId)) {
                completeCallback.onInitializationFailed(new PAGMErrorModel(0, "empty appid"));
                return;
            } else if (context == null) {
                completeCallback.onInitializationFailed(new PAGMErrorModel(1, "empty context"));
                return;
            }
            // Consent values other than 0 and 1 leave the GDPR setting alone. The value is
            // inverted when passed on: consent 0 sets data collection to 1, and consent 1 sets it
            // to 0.
            if (configuration.getGdprConsent() == 0 || configuration.getGdprConsent() == 1) {
                TaurusXAds.setGDPRDataCollection(configuration.getGdprConsent() == 0 ? 1 : 0);
            }
            // Unlike GDPR, a do-not-sell value of 0 or 1 is passed through unchanged, and any
            // other value is skipped.
            if (configuration.getDoNotSell() == 0 || configuration.getDoNotSell() == 1) {
                TaurusXAds.setCCPADoNotSell(configuration.getDoNotSell() == 0 ? 0 : 1);
            }

            // Same pass-through rule as do-not-sell: 0 stays 0, 1 stays 1, and other values are
            // not forwarded.
            if (configuration.getChildDirected() == 0 || configuration.getChildDirected() == 1) {
                TaurusXAds.setCOPPAIsAgeRestrictedUser(configuration.getChildDirected() == 0 ? 0 : 1);
            }
            // The privacy flags and the channel are all applied before init is called with the
            // context and app id.
            TaurusXAds.setChannel("Pangle");
            TaurusXAds.init(context, appId);
        }
        // Success is reported as soon as init returns, or at once when the SDK is already
        // initialized, without waiting for any SDK callback.
        completeCallback.onInitializationSucceeded();
    }

    @Override
    public void getBiddingToken(PAGMRtbConfiguration configuration, PAGMRtbCallback biddingCallback) {
        Log.d(TAG, "getBiddingToken: " + TaurusXAds.isInitialized());
        // Without a completed init the request fails with code 2, and no token is asked for.
        if (!TaurusXAds.isInitialized()) {
            biddingCallback.onFailure(new PAGMErrorModel(2, "taurusx not init"));
            return;
        }
        if (configuration == null || configuration.getServerParameters() == null){
            return;
        }
        // The token is requested for the slot named by adn_slot_id. The listener's string is
        // forwarded to onSuccess as is, with no emptiness check.
        BidManager.getInstance().getToken(configuration.getServerParameters().getString("adn_slot_id"), new OnTaurusXTokenListener() {
            @Override
            public void getToken(String token) {
                biddingCallback.onSuccess(token);
            }
        });
    }

    /**
     * 如果适配bannerAd类型广告，需要填充size 对比结果
     */
    @Nullable
    @Override
    public PAGMBannerUtils.PAGMBannerCollection supportBannerSizeCollection(
            @NonNull Context context) {
        // Two fixed sizes, 320x50 and 300x250. TxBannerAd.getBannerSizeCollection builds the same
        // list, so both must change together when a size is added.
        ArrayList<PAGMBannerSize> bannerSizes = new ArrayList<>();
        bannerSizes.add(new PAGMBannerSize(320, 50));
        bannerSizes.add(new PAGMBannerSize(300, 250));
        return new PAGMBannerUtils.PAGMBannerCollection(bannerSizes, true);
    }

    @Override
    public void loadBannerAd(@NonNull PAGMBannerAdConfiguration adConfiguration, @NonNull PAGMAdLoadCallback<PAGMBannerAd> loadCallback) {
        Log.d(TAG, "loadBannerAd");
        if (adConfiguration != null) {
            // Banners need an Activity context because TxBannerAd casts the context to Activity
            // when it creates the SDK banner; any other context fails the load with code 3.
            if (adConfiguration.getContext() != null && adConfiguration.getContext() instanceof Activity) {
                TxBannerAd bannerAd = new TxBannerAd(adConfiguration, loadCallback);
                bannerAd.loadAd();
            } else {
                loadCallback.onFailure(new PAGMErrorModel(3, "banner context is not an activity"));
            }
        }
    }

    @Override
    public void loadNativeAd(@NonNull PAGMNativeAdConfiguration adConfiguration, @NonNull PAGMAdLoadCallback<PAGMNativeAd> loadCallback) {
        if (adConfiguration != null) {
            if (adConfiguration.getContext() != null) {
                // Each request gets a fresh TxNativeAd holding the callback. Unlike banners, any
                // non-null context is accepted.
                TxNativeAd nativeAd = new TxNativeAd(adConfiguration, loadCallback);
                nativeAd.loadAd();
            }
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull PAGMInterstitialAdConfiguration adConfiguration, @NonNull PAGMAdLoadCallback<PAGMInterstitialAd> loadCallback) {
        Log.d(TAG, "loadInterstitialAd");
        if (adConfiguration != null) {
            if (adConfiguration.getContext() != null) {
                // A new TxInterstitialAd per request keeps each load's SDK object and callback
                // apart.
                TxInterstitialAd interstitialAd = new TxInterstitialAd(adConfiguration, loadCallback);
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    public void loadRewardAd(@NonNull PAGMRewardAdConfiguration adConfiguration, @NonNull PAGMAdLoadCallback<PAGMRewardAd> loadCallback) {
        Log.d(TAG, "loadRewardAd");
        if (adConfiguration != null) {
            if (adConfiguration.getContext() != null) {
                // Rewarded loads follow the interstitial pattern, with TxRewardedAd receiving the
                // configuration and callback.
                TxRewardedAd rewardedAd = new TxRewardedAd(adConfiguration, loadCallback);
                rewardedAd.loadAd();
            }
        }
    }

}
