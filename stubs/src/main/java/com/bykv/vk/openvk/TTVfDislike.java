// Stand-in for the ad SDK, OPPO build (outside service): the dislike callback.
package com.bykv.vk.openvk;

public interface TTVfDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
