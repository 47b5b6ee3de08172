// Stand-in for the ad SDK (outside service): the loader and the ad objects behind TTAdSdk.
// A load answers on the main thread through the caller's listener with real ad objects; showing
// one plays it through (show, complete, reward, close) and a rendered view reports its show when
// it is attached. A slot without a code id is answered with an error. The OPPO build's stand-in
// (com.bykv.vk.openvk.StandInVf) loads, plays and renders through the same public helpers.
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
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class StandInAds {
    static final int ERROR_CODE_ID = 40006;
    static final String NETWORK = "pangle";
    static final long EXPIRE_MS = 60 * 60 * 1000L;
    static final long SPLASH_SHOW_MS = 3000L;

    private StandInAds() {
    }

    static final class Manager implements TTAdManager {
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

    /** How a load tells its caller's listener that it failed. */
    public interface LoadError {
        void onError(int code, String message);
    }

    /** Answers a load on the main thread: an error for a slot without a code id, else loaded. */
    public static void load(String codeId, LoadError error, Runnable loaded) {
        TTAdSdk.post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                error.onError(ERROR_CODE_ID, "code id is empty");
                return;
            }
            loaded.run();
        });
    }

    /** Runs a shown ad's events on the main thread for the listener set by then (none set: no events). */
    public static <L> void play(Supplier<L> listener, Consumer<L> events) {
        TTAdSdk.post(() -> {
            L l = listener.get();
            if (l != null) {
                events.accept(l);
            }
        });
    }

    /** A loaded full-screen ad: it expires an hour after its load. */
    public abstract static class Played {
        private final long expiration = System.currentTimeMillis() + EXPIRE_MS;

        public long getExpirationTimestamp() {
            return expiration;
        }

        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }
    }

    /**
     * A template ad that renders into a view of the slot's size (dp) on the main thread. The view
     * reports each click and, where the ad overrides shown, its show once it is attached to a window.
     */
    public abstract static class Rendered<L> {
        private final Context context;
        private final float widthDp;
        private final float heightDp;
        protected View view;
        protected L listener;

        protected Rendered(Context context, float widthDp, float heightDp) {
            this.context = context;
            this.widthDp = widthDp;
            this.heightDp = heightDp;
        }

        public void render() {
            TTAdSdk.post(() -> {
                final View rendered = adView(context, widthDp, heightDp);
                view = rendered;
                onAttach(rendered, () -> {
                    if (listener != null) {
                        shown(listener, rendered);
                    }
                });
                rendered.setOnClickListener(v -> {
                    if (listener != null) {
                        clicked(listener, v);
                    }
                });
                if (listener != null) {
                    rendered(listener, rendered, widthDp, heightDp);
                }
            });
        }

        public void destroy() {
            listener = null;
            view = null;
        }

        /** The show of the attached view; the default reports nothing (as for the OPPO build's express ad). */
        protected void shown(L listener, View view) {
        }

        protected abstract void clicked(L listener, View view);

        protected abstract void rendered(L listener, View view, float widthDp, float heightDp);
    }

    static final class Native implements TTAdNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        private static String codeId(AdSlot slot) {
            return slot == null ? null : slot.getCodeId();
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            load(codeId(slot), listener::onError, () -> {
                FullScreenAd ad = new FullScreenAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            load(codeId(slot), listener::onError, () -> {
                RewardAd ad = new RewardAd();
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
            load(codeId(slot), listener::onError, () -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new ExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            });
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
            load(codeId(slot), listener::onError, () -> {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new FeedAd(context, slot));
                }
                listener.onFeedAdLoad(ads);
            });
        }

        /**
         * The timeout is ignored in this stub, and the answer comes on a later main-thread turn
         * whatever its value. The SDK instead reports a load failure when the timeout passes
         * first. This stub also never calls onSplashRenderFail.
         */
        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            load(codeId(slot), (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), () -> {
                listener.onSplashLoadSuccess();
                listener.onSplashRenderSuccess(new SplashAd(context, slot));
            });
        }
    }

    static final class FullScreenAd extends Played implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * The activity is not used and no screen is shown in this stub. The show, complete and
         * close events run back to back on the main thread.
         */
        @Override
        public void showFullScreenVideoAd(Activity activity) {
            play(() -> listener, l -> {
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            });
        }
    }

    static final class RewardAd extends Played implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Ignored in this stub, so a play-again round never reports. The SDK sends the play-again
         * events to this listener.
         */
        @Override
        public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            play(() -> listener, l -> {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, 0, null, 0, null);
                Bundle extra = new Bundle();
                extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, 0);
                extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, null);
                l.onRewardArrived(true, 0, extra);
                l.onAdClose();
            });
        }
    }

    static final class ExpressAd extends Rendered<TTNativeExpressAd.ExpressAdInteractionListener>
            implements TTNativeExpressAd {
        ExpressAd(Context context, AdSlot slot) {
            super(context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        protected void shown(ExpressAdInteractionListener listener, View view) {
            listener.onAdShow(view, 1);
        }

        @Override
        protected void clicked(ExpressAdInteractionListener listener, View view) {
            listener.onAdClicked(view, 1);
        }

        @Override
        protected void rendered(ExpressAdInteractionListener listener, View view, float widthDp, float heightDp) {
            listener.onRenderSuccess(view, widthDp, heightDp);
        }

        /**
         * Ignored in this stub, whereas the SDK uses it as the interval at which a carousel banner
         * turns.
         */
        @Override
        public void setSlideIntervalTime(int intervalMs) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * No dislike dialog is wired in this stub, so the callback is never called. The SDK calls
         * it when the user opens the dialog, picks a reason or cancels.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return new HashMap<>();
        }
    }

    static final class FeedAd extends Rendered<MediationExpressRenderListener>
            implements TTFeedAd, MediationNativeManager {
        private final AdSlot slot;

        FeedAd(Context context, AdSlot slot) {
            super(context, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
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

        /**
         * The eCPM is fixed at "0" in this stub, with the fixed network name and the slot's code
         * id. The SDK reports the values of the ad that was actually shown.
         */
        @Override
        public MediationAdEcpmInfo getShowEcpm() {
            return new MediationAdEcpmInfo(NETWORK, slot.getCodeId(), "0");
        }

        /**
         * Ignored in this stub, so the callback is never called, unlike the SDK's dislike flow.
         */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        @Override
        public void setExpressRenderListener(MediationExpressRenderListener listener) {
            this.listener = listener;
        }

        @Override
        protected void shown(MediationExpressRenderListener listener, View view) {
            listener.onAdShow();
        }

        @Override
        protected void clicked(MediationExpressRenderListener listener, View view) {
            listener.onAdClick();
        }

        @Override
        protected void rendered(MediationExpressRenderListener listener, View view, float widthDp, float heightDp) {
            listener.onRenderSuccess(view, widthDp, heightDp, isExpress());
        }

        @Override
        public View getAdView() {
            return view;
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

        /**
         * As for the feed ad, this stub fixes the eCPM at "0" rather than reporting the shown ad's
         * own value.
         */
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
