// Stand-in for the Google Mobile Ads SDK (outside ad service): an interstitial; load answers through the callback, show through the FullScreenContentCallback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public abstract class InterstitialAd extends FullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answer(context, adUnitId, callback, new InterstitialAd(adUnitId) {
        });
    }

    public void show(Activity activity) {
        play(activity, null);
    }
}
