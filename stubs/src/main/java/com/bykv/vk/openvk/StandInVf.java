// Stand-in for the ad SDK, OPPO build (outside service): the loader and ad objects behind TTVfSdk.
// A load answers on the main thread through the caller's listener with real objects; showing one
// plays it through (show, complete, reward, close). A slot without a code id gets an error.
// Loads, plays and renders go through the ad SDK stand-in's helpers (StandInAds).
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.StandInAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs TTVfSdk's manager, whose createVfNative gives a Native loader. Each load goes through
 * StandInAds.load with the slot's code id and, on success, hands the listener new ad objects;
 * express loads make max(1, adCount) views sized from the slot. Showing a full video or reward
 * video runs its listener through show, complete and close via StandInAds.play, with a reward
 * verify before close for reward video.
 */
final class StandInVf {
    private StandInVf() {
    }

    static final class Manager implements TTVfManager {
        @Override
        public TTVfNative createVfNative(Context context) {
            return new Native(context);
        }

        @Override
        public String getSDKVersion() {
            return TTVfSdk.SDK_VERSION;
        }

        @Override
        public void register(Object listener) {
        }
    }

    static final class Native implements TTVfNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        private static String codeId(VfSlot slot) {
            return slot == null ? null : slot.getCodeId();
        }

        @Override
        public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
            StandInAds.load(codeId(slot), listener::onError, () -> {
                FullVideo object = new FullVideo();
                listener.onFullVideoVsLoad(object);
                listener.onFullVideoCached();
                listener.onFullVideoCached(object);
            });
        }

        @Override
        public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
            StandInAds.load(codeId(slot), listener::onError, () -> {
                List<TTNtExpressObject> objects = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    objects.add(new Express(context, slot));
                }
                listener.onNtExpressVnLoad(objects);
            });
        }

        @Override
        public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
            StandInAds.load(codeId(slot), listener::onError, () -> {
                RdVideo object = new RdVideo();
                listener.onRdVideoVrLoad(object);
                listener.onRdVideoCached();
                listener.onRdVideoCached(object);
            });
        }
    }

    static final class FullVideo implements TTFullVideoObject {
        private FullVideoVsInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullVideoVs(Activity activity) {
            StandInAds.play(() -> listener, l -> {
                l.onShow();
                l.onVideoComplete();
                l.onClose();
            });
        }
    }

    static final class RdVideo extends StandInAds.Played implements TTRdVideoObject {
        private RdVrInteractionListener listener;

        @Override
        public void setRdVrInteractionListener(RdVrInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener) {
        }

        @Override
        public void showRdVideoVr(Activity activity) {
            StandInAds.play(() -> listener, l -> {
                l.onShow();
                l.onVideoComplete();
                l.onRdVerify(true, 0, null, 0, null);
                l.onClose();
            });
        }
    }

    static final class Express extends StandInAds.Rendered<TTNtExpressObject.NtInteractionListener>
            implements TTNtExpressObject {
        Express(Context context, VfSlot slot) {
            super(context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        }

        @Override
        public View getExpressNtView() {
            return view;
        }

        @Override
        protected void clicked(NtInteractionListener listener, View view) {
            listener.onClicked(view, 1);
        }

        @Override
        protected void rendered(NtInteractionListener listener, View view, float widthDp, float heightDp) {
            listener.onRenderSuccess(view, widthDp, heightDp);
        }

        @Override
        public void setSlideIntervalTime(int intervalMs) {
        }

        @Override
        public void setExpressInteractionListener(NtInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        }
    }
}
