// Stand-in for the advert mediation framework (outside service): the base class of a platform adapter, which the framework loads by
// class name ("AdvertAdapter" + platform). It keeps the adapter's state: init flags, the current load
// requests and show listeners, and the privacy settings.
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.PrivacySettings;

public abstract class AdvertAdapter {
    private boolean sdkInitialized;
    private boolean interstitialVideoInitialized;
    private boolean rewardVideoInitialized;
    private AdvertLoadRequest interstitialLoadRequest;
    private AdvertLoadRequest rewardLoadRequest;
    private AdvertShowListener interstitialShowListener;
    private AdvertShowListener rewardShowListener;
    private PrivacySettings privacySettings;

    public abstract String getSdkVersion();

    public abstract String getPlatformName();

    public abstract void onAppCreate(Application application);

    public abstract void onActivityCreate(Activity activity);

    public abstract void onActivityStart(Activity activity);

    public abstract void onActivityResume(Activity activity);

    public abstract void onActivityPause(Activity activity);

    public abstract void initSdk(Activity activity, AdvertLoadListener listener);

    public abstract void initInterstitialVideo(Activity activity, AdvertLoadListener listener);

    public abstract void showInterstitialVideo(Activity activity, AdvertShowListener listener);

    public abstract void loadInterstitialVideo(Activity activity, AdvertLoadRequest request);

    public abstract boolean isInterstitialVideoReady(Activity activity);

    public abstract void initRewardVideo(Activity activity, AdvertLoadListener listener);

    public abstract void showRewardVideo(Activity activity, AdvertShowListener listener);

    public abstract void loadRewardVideo(Activity activity, AdvertLoadRequest request);

    public abstract boolean isRewardVideoReady(Activity activity);

    public void setPrivacy(PrivacySettings settings, Activity activity) {
        this.privacySettings = settings;
    }

    public PrivacySettings getPrivacySettings() {
        return privacySettings;
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean on) {
        sdkInitialized = on;
    }

    public boolean isInterstitialVideoInitialized() {
        return interstitialVideoInitialized;
    }

    public void setInterstitialVideoInitialized(boolean on) {
        interstitialVideoInitialized = on;
    }

    public boolean isRewardVideoInitialized() {
        return rewardVideoInitialized;
    }

    public void setRewardVideoInitialized(boolean on) {
        rewardVideoInitialized = on;
    }

    public AdvertLoadRequest getInterstitialLoadRequest() {
        return interstitialLoadRequest;
    }

    public void setInterstitialLoadRequest(AdvertLoadRequest request) {
        interstitialLoadRequest = request;
    }

    public AdvertLoadRequest getRewardLoadRequest() {
        return rewardLoadRequest;
    }

    public void setRewardLoadRequest(AdvertLoadRequest request) {
        rewardLoadRequest = request;
    }

    public AdvertShowListener getInterstitialShowListener() {
        return interstitialShowListener;
    }

    public void setInterstitialShowListener(AdvertShowListener listener) {
        interstitialShowListener = listener;
    }

    public AdvertShowListener getRewardShowListener() {
        return rewardShowListener;
    }

    public void setRewardShowListener(AdvertShowListener listener) {
        rewardShowListener = listener;
    }
}
