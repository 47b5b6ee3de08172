// Stand-in for the game ad SDK (outside service): a loaded native (template) ad.
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface LGMediationAdNativeAd {
    void setNativeCallback(NativeCallback callback);

    void setDislikeCallback(Activity activity, DislikeCallback callback);

    void render();

    void showNativeAd(ViewGroup container);

    void destroy();

    interface NativeCallback {
        void onAdShow();

        void onAdClicked();

        void onRenderSuccess(float width, float height);

        void onRenderFail(View view, String message, int code);
    }

    interface DislikeCallback {
        void onClose(int position, String reason);
    }
}
