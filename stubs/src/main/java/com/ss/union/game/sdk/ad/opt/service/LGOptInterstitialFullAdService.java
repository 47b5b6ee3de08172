// Stand-in for the game ad SDK (outside service): loads and shows an interstitial in one call,
// answering on the main thread through the caller's listener (show, then close).
package com.ss.union.game.sdk.ad.opt.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;

public class LGOptInterstitialFullAdService {

    public interface OptMediationInterstitialFullAdListener {
        void onInterstitialFullShow(String adId);

        void onInterstitialFullClick();

        void onInterstitialFullSkip();

        void onInterstitialFullClosed();

        void onInterstitialFullShowFail(int code, String message);
    }

    public void showInterstitialFullAd(LGOptMediationAdRequestInterstitialFull request,
                                       OptMediationInterstitialFullAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (request == null || TextUtils.isEmpty(request.codeID)) {
                listener.onInterstitialFullShowFail(40006, "code id is empty");
                return;
            }
            listener.onInterstitialFullShow(request.codeID);
            listener.onInterstitialFullClosed();
        });
    }
}
