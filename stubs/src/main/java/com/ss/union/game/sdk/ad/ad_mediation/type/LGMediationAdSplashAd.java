// Stand-in for the game ad SDK (outside service): a loaded splash ad.
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

public interface LGMediationAdSplashAd {
    void setInteractionCallback(InteractionCallback callback);

    void showSplashAd(Activity activity);

    void destroy();

    interface InteractionCallback {
        void onAdShow();

        void onAdShowFail(int code, String message);

        void onAdClicked();

        void onAdSkip();

        void onAdDismiss();
    }
}
