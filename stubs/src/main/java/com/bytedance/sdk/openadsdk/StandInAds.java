// Stand-in for the ad SDK (outside service): the loader and the ad objects behind TTAdSdk.
// A load answers on the main thread through the caller's listener with real ad objects; showing
// one plays it through (show, complete, reward, close) and a rendered view reports its show when
// it is attached. A slot without a code id is answered with an error.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StandInAds {
    static final int ERROR_CODE_ID = 40006;
    static final String NETWORK = "pangle";
    static final long EXPIRE_MS = 60 * 60 * 1000L;
    static final long SPLASH_SHOW_MS = 3000L;

    private StandInAds() {
    }

    static final class Manager implements TTAdManager {
        private final List<Object> listeners = new ArrayList<>();

        @Override
        public TTAdNative createAdNative(Context context) {
            return new Native(context);
        }

        @Override
        public String getSDKVersion() {
            return TTAdSdk.SDK_VERSION;
        }

        @Override
        public void register(Object listener) {
            listeners.add(listener);
        }
    }

    static final class MediationManager implements IMediationManager {
        private volatile String did;

        @Override
        public void setPulisherDid(String did) {
            this.did = did;
        }

        @Override
        public String getPulisherDid() {
            return did;
        }
    }

    /** The slot's ad count, at least one. */
    static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    static View adView(Context context, float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.LTGRAY);
        int w = widthDp > 0 ? (int) (widthDp * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = heightDp > 0 ? (int) (heightDp * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        frame.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    static void onAttach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static final class Native implements TTAdNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        private boolean invalid(AdSlot slot) {
            return slot == null || TextUtils.isEmpty(slot.getCodeId());
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            TTAdSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                FullScreenAd ad = new FullScreenAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            TTAdSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                RewardAd ad = new RewardAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadNativeExpressAd(slot, listener);
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            TTAdSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new ExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            });
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            TTAdSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onError(ERROR_CODE_ID, "code id is empty");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new FeedAd(context, slot));
                }
                listener.onFeedAdLoad(ads);
            });
        }

        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            TTAdSdk.post(() -> {
                if (invalid(slot)) {
                    listener.onSplashLoadFail(new CSJAdError(ERROR_CODE_ID, "code id is empty"));
                    return;
                }
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new SplashAd(context, slot));
            });
        }
    }

    static final class FullScreenAd implements TTFullScreenVideoAd {
        private final long expiration = System.currentTimeMillis() + EXPIRE_MS;
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            TTAdSdk.post(() -> {
                FullScreenVideoAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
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

    static final class RewardAd implements TTRewardVideoAd {
        private final AdSlot slot;
        private final long expiration = System.currentTimeMillis() + EXPIRE_MS;
        private RewardAdInteractionListener listener;
        private RewardAdInteractionListener playAgainListener;

        RewardAd(AdSlot slot) {
            this.slot = slot;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
            this.playAgainListener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            TTAdSdk.post(() -> {
                RewardAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, null);
                Bundle extra = new Bundle();
                extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, slot.getRewardAmount());
                extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, slot.getRewardName());
                l.onRewardArrived(true, 0, extra);
                l.onAdClose();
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

    static final class ExpressAd implements TTNativeExpressAd {
        private final Context context;
        private final AdSlot slot;
        private View view;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        ExpressAd(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void render() {
            TTAdSdk.post(() -> {
                view = adView(context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                final View rendered = view;
                onAttach(rendered, () -> {
                    if (listener != null) {
                        listener.onAdShow(rendered, 1);
                    }
                });
                rendered.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClicked(v, 1);
                    }
                });
                if (listener != null) {
                    listener.onRenderSuccess(rendered, slot.getExpressViewAcceptedWidth(),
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
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            this.dislike = callback;
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }
    }

    static final class FeedAd implements TTFeedAd, MediationNativeManager {
        private final Context context;
        private final AdSlot slot;
        private View view;
        private MediationExpressRenderListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        FeedAd(Context context, AdSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        @Override
        public MediationNativeManager getMediationManager() {
            return this;
        }

        @Override
        public boolean isExpress() {
            return slot.getExpressViewAcceptedWidth() > 0;
        }

        @Override
        public MediationAdEcpmInfo getShowEcpm() {
            return new MediationAdEcpmInfo(NETWORK, slot.getCodeId(), "0");
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            this.dislike = callback;
        }

        @Override
        public void setExpressRenderListener(MediationExpressRenderListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            TTAdSdk.post(() -> {
                view = adView(context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                final View rendered = view;
                onAttach(rendered, () -> {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                });
                rendered.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                });
                if (listener != null) {
                    listener.onRenderSuccess(rendered, slot.getExpressViewAcceptedWidth(),
                            slot.getExpressViewAcceptedHeight(), isExpress());
                }
            });
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void destroy() {
            listener = null;
            view = null;
        }
    }

    static final class SplashAd implements CSJSplashAd, MediationSplashManager {
        private final AdSlot slot;
        private final View view;
        private SplashAdListener listener;
        private boolean closed;

        SplashAd(Context context, AdSlot slot) {
            this.slot = slot;
            float density = context.getResources().getDisplayMetrics().density;
            this.view = adView(context, slot.getImgAcceptedWidth() / density, slot.getImgAcceptedHeight() / density);
            onAttach(view, () -> {
                if (listener != null) {
                    listener.onSplashAdShow(this);
                }
                // the countdown ends the splash: close type 2
                TTAdSdk.postDelayed(() -> close(2), SPLASH_SHOW_MS);
            });
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
                close(3);
            });
        }

        private void close(int type) {
            if (closed) {
                return;
            }
            closed = true;
            if (listener != null) {
                listener.onSplashAdClose(this, type);
            }
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public MediationSplashManager getMediationManager() {
            return this;
        }

        @Override
        public MediationAdEcpmInfo getShowEcpm() {
            return new MediationAdEcpmInfo(NETWORK, slot.getCodeId(), "0");
        }

        @Override
        public void destroy() {
            closed = true;
            listener = null;
        }
    }
}
