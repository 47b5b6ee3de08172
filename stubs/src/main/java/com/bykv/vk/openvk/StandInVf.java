// Stand-in for the ad SDK, OPPO build (outside service): the loader and ad objects behind TTVfSdk.
// A load answers on the main thread through the caller's listener with real objects; showing one
// plays it through (show, complete, reward, close). A slot without a code id gets an error.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInVf {
    static final int ERROR_CODE_ID = 40006;
    static final long EXPIRE_MS = 60 * 60 * 1000L;

    private StandInVf() {
    }

    static final class Manager implements TTVfManager {
        private final List<Object> listeners = new ArrayList<>();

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
            listeners.add(listener);
        }
    }

    static final class Native implements TTVfNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        private boolean invalid(VfSlot slot) {
            return slot == null || TextUtils.isEmpty(slot.getCodeId());
        }

        @Override
        public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
            TTVfSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                FullVideo object = new FullVideo();
                listener.onFullVideoVsLoad(object);
                listener.onFullVideoCached();
                listener.onFullVideoCached(object);
            });
        }

        @Override
        public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
            TTVfSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                List<TTNtExpressObject> objects = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    objects.add(new Express(context, slot));
                }
                listener.onNtExpressVnLoad(objects);
            });
        }

        @Override
        public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
            TTVfSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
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
            TTVfSdk.post(() -> {
                FullVideoVsInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onShow();
                l.onVideoComplete();
                l.onClose();
            });
        }
    }

    static final class RdVideo implements TTRdVideoObject {
        private final long expiration = System.currentTimeMillis() + EXPIRE_MS;
        private RdVrInteractionListener listener;
        private RdVrInteractionListener playAgainListener;

        @Override
        public void setRdVrInteractionListener(RdVrInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener) {
            this.playAgainListener = listener;
        }

        @Override
        public void showRdVideoVr(Activity activity) {
            TTVfSdk.post(() -> {
                RdVrInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onShow();
                l.onVideoComplete();
                l.onRdVerify(true, 0, null, 0, null);
                l.onClose();
            });
        }

        @Override
        public long getExpirationTimestamp() {
            return expiration;
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }
    }

    static final class Express implements TTNtExpressObject {
        private final Context context;
        private final VfSlot slot;
        private View view;
        private NtInteractionListener listener;
        private TTVfDislike.DislikeInteractionCallback dislike;

        Express(Context context, VfSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public View getExpressNtView() {
            return view;
        }

        @Override
        public void render() {
            TTVfSdk.post(() -> {
                float density = context.getResources().getDisplayMetrics().density;
                FrameLayout frame = new FrameLayout(context);
                frame.setBackgroundColor(Color.LTGRAY);
                frame.setLayoutParams(new ViewGroup.LayoutParams(
                        (int) (slot.getExpressViewAcceptedWidth() * density),
                        (int) (slot.getExpressViewAcceptedHeight() * density)));
                TextView label = new TextView(context);
                label.setText("AD");
                label.setTextColor(Color.BLACK);
                frame.addView(label);
                view = frame;
                frame.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onClicked(v, 1);
                    }
                });
                if (listener != null) {
                    listener.onRenderSuccess(frame, slot.getExpressViewAcceptedWidth(),
                            slot.getExpressViewAcceptedHeight());
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
            view = null;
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
            this.dislike = callback;
        }
    }
}
