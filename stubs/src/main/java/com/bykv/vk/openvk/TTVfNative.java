// Stand-in for the ad SDK, OPPO build (outside service): the loader interface and its listeners.
// Each load answers on the main thread through the given listener (see StandInVf).
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {
    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener);

    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject object);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject object);
    }

    interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> objects);
    }

    interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject object);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject object);
    }
}
