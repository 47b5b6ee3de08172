// Stand-in for the game ad SDK (outside service): the mediation ad service. A load answers on the
// main thread through the caller's listener with real ad objects; showing a reward video plays it
// through (show with its ecpm info, complete, reward, close). A request without a code id gets an
// error (through the ad SDK stand-in's load, StandInAds). The personal-ads switch is kept and
// reported in each ad's ecpm info.
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StandInAds;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdBaseConfigAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdSplashAd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LGMediationAdService {
    static final long SPLASH_SHOW_MS = 3000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean personalAdsOn = true;

    public interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    public interface MediationSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(LGMediationAdSplashAd ad);
    }

    public interface MediationNativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<LGMediationAdNativeAd> ads);
    }

    public void configPersonalAdsSwitchIsOn(boolean isOn) {
        personalAdsOn = isOn;
    }

    private static String codeId(LGMediationAdBaseConfigAdDTO dto) {
        return dto == null ? null : dto.codeID;
    }

    public void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO dto,
                             MediationRewardVideoAdListener listener) {
        StandInAds.load(codeId(dto), listener::onError, () -> {
            RewardAd ad = new RewardAd(dto, ecpmInfo(dto.codeID, "reward"));
            listener.onRewardVideoAdLoad(ad);
            // The ad counts as cached right after it loads, whereas the real service reports
            // caching only once the video has been downloaded.
            ad.ready = true;
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener) {
        // Nothing here ever calls onTimeout, so a caller's splash timeout path is never reached.
        StandInAds.load(codeId(dto), listener::onError, () -> {
            listener.onSplashAdLoad(new SplashAd(activity, dto));
        });
    }

    public void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener) {
        StandInAds.load(codeId(dto), listener::onError, () -> {
            Context context = activity != null ? activity : dto.context;
            List<LGMediationAdNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, dto.adCount); i++) {
                ads.add(new NativeAd(context, dto));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    /** The ecpm info a shown ad reports, as the JSON text the SDK hands over. */
    private String ecpmInfo(String codeId, String type) {
        // The network name and the ecpm of "0" are fixed here, while the real service reports the
        // network and price of the ad actually served.
        try {
            return new JSONObject()
                    .put("adnName", "pangle")
                    .put("slotID", codeId)
                    .put("ecpm", "0")
                    .put("adnRitType", type)
                    .put("personalAds", personalAdsOn)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static View adView(Context context, int widthPx, int heightPx) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.LTGRAY);
        frame.setLayoutParams(new ViewGroup.LayoutParams(
                widthPx > 0 ? widthPx : ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx > 0 ? heightPx : ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        frame.addView(label);
        return frame;
    }

    final class RewardAd implements LGMediationAdRewardVideoAd {
        private final LGMediationAdRewardVideoAdDTO dto;
        private final String ecpm;
        private InteractionCallback callback;
        boolean ready;

        RewardAd(LGMediationAdRewardVideoAdDTO dto, String ecpm) {
            this.dto = dto;
            this.ecpm = ecpm;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void setInteractionCallback(InteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showRewardAd(Activity activity) {
            // No video is shown: show, complete, reward and close all run in one main-thread task,
            // and the reward is always granted, whereas in the real service they follow the user
            // watching.
            main.post(() -> {
                InteractionCallback c = callback;
                if (c == null) {
                    return;
                }
                if (!ready) {
                    c.onRewardedAdShowFail(-1, "ad is not ready");
                    return;
                }
                ready = false;
                c.onRewardedAdShow(ecpm);
                c.onVideoComplete();
                c.onRewardVerify(true, dto.rewardAmount, dto.rewardName);
                c.onRewardedAdClosed();
            });
        }

        @Override
        public void destroy() {
            callback = null;
            ready = false;
        }
    }

    final class SplashAd implements LGMediationAdSplashAd {
        private final LGMediationAdSplashAdDTO dto;
        private InteractionCallback callback;
        private View view;
        private boolean dismissed;

        SplashAd(Activity activity, LGMediationAdSplashAdDTO dto) {
            this.dto = dto;
        }

        @Override
        public void setInteractionCallback(InteractionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void showSplashAd(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdShowFail(-1, "activity is finishing");
                }
                return;
            }
            int w = dto.expectedImageSize != null ? dto.expectedImageSize.width : 0;
            int h = dto.expectedImageSize != null ? dto.expectedImageSize.height : 0;
            // A plain gray box labelled AD takes the place of the creative the real service would
            // display.
            view = adView(activity, w, h);
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAdClicked();
                }
                dismiss();
            });
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view);
            if (callback != null) {
                callback.onAdShow();
            }
            main.postDelayed(this::dismiss, SPLASH_SHOW_MS);
        }

        private void dismiss() {
            if (dismissed) {
                return;
            }
            dismissed = true;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (callback != null) {
                callback.onAdDismiss();
            }
        }

        @Override
        public void destroy() {
            dismissed = true;
            callback = null;
        }
    }

    final class NativeAd implements LGMediationAdNativeAd {
        private final Context context;
        private final LGMediationAdNativeAdDTO dto;
        private NativeCallback callback;
        private DislikeCallback dislike;

        NativeAd(Context context, LGMediationAdNativeAdDTO dto) {
            this.context = context;
            this.dto = dto;
        }

        @Override
        public void setNativeCallback(NativeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void setDislikeCallback(Activity activity, DislikeCallback callback) {
            // The dislike callback is kept but never called, since this stub shows no dislike
            // dialog.
            this.dislike = callback;
        }

        @Override
        public void render() {
            main.post(() -> {
                if (callback == null) {
                    return;
                }
                float w = dto.expectedImageSize != null ? dto.expectedImageSize.width : 0;
                // The height is always 0, and the width is the requested size, not a measured
                // layout as a real render gives.
                callback.onRenderSuccess(w, 0f);
            });
        }

        @Override
        public void showNativeAd(ViewGroup container) {
            if (container == null) {
                return;
            }
            int w = dto.expectedImageSize != null ? dto.expectedImageSize.width : 0;
            View view = adView(container.getContext(), w, 0);
            view.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAdClicked();
                }
            });
            container.addView(view);
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void destroy() {
            callback = null;
            dislike = null;
        }
    }
}
