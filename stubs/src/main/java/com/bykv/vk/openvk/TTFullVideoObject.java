// Stand-in for the ad SDK, OPPO build (outside service): a loaded full-screen video.
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTFullVideoObject {
    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void showFullVideoVs(Activity activity);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
