package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * 开屏广告接口
 */

@Deprecated
public interface TTAppOpenAd {

    /**
     * set interaction listener for the open ad
     *
     * @param listener listener
     */
    @Deprecated
    void setOpenAdInteractionListener(AppOpenAdInteractionListener listener);

    /**
     * Receiver passed to setOpenAdInteractionListener; a countdown reaching zero and a user skip
     * arrive through separate callbacks, so implement both.
     */
    @Deprecated
    interface AppOpenAdInteractionListener {
        /**
         * AppOpenAd show
         */
        void onAdShow();

        /**
         * AppOpenAd clicked
         */
        void onAdClicked();

        /**
         * Counting to zero
         */
        void onAdCountdownToZero();

        /**
         * User skipped
         */
        void onAdSkip();
    }

    /**
     * show Open ad
     */
    @Deprecated
    void showAppOpenAd(Activity activity);

}
