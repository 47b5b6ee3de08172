/*
 * Defines the face that widgets see for a loaded ad, whatever network filled it. It covers text
 * fields, the ad view, extra info, and a group of listener and callback types through which the ad
 * reports clicks, shows, render results, dismiss, dislike and video events. An implementation
 * forwards its network's events to whichever of these listeners has been set.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.model.Feed;

import java.util.List;
import java.util.Map;

/**
 * One loaded ad as the widgets see it, whatever ad network filled it.
 */
public interface IDPAd {

    String getTitle();

    String getDescription();

    /** The title, or the advertised app's name when the ad has no title. */
    String getTitleOrAppName();

    String getButtonText();

    String getIcon();

    String getCoverUrl();

    /**
     * ExpressAd returns null here, so callers must handle a missing logo.
     */
    Bitmap getAdLogo();

    View getAdView();

    long getVideoDuration();

    String getRequestId();

    /**
     * ExpressAd never returns null here; it falls back to an empty map.
     */
    Map<String, Object> getMediaExtraInfo();

    AdComplianceInfo getAdComplianceInfo();

    CustomVideo getCustomVideo();

    /** The feed item the ad was loaded for (mix ads), or null. */
    Feed getFeed();

    /**
     * ExpressAd keeps only the listener from these arguments.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    void setDislikeCallback(Activity activity, DislikeInteractionCallback callback);

    /**
     * ExpressAd sets the callback and then calls onShow on it itself.
     */
    void showDislikeDialog(Activity activity, DislikeInteractionCallback callback);

    void setDrawVideoListener(DrawVideoListener listener);

    /**
     * Gets clicks, shows, render results and dismiss; ExpressAd reads this listener each time an
     * event fires.
     */
    void setExpressAdInteractionListener(AdExpressInteractionListener listener);

    void setExpressVideoAdListener(ExpressVideoAdListener listener);

    void setVideoAdListener(VideoAdListener listener);

    void setFullVideoListener(FullVideoListener listener);

    /** Shows a full-screen ad over the activity. */
    void show(Activity activity);

    /**
     * LoaderAbs.clear calls this for every cached ad that was never taken.
     */
    void destroy();

    /**
     * Hooks for a video that the widget plays itself, used to report playback events; ExpressAd
     * has no such video and returns null.
     */
    interface CustomVideo {
        String getVideoUrl();

        void reportVideoStart();

        void reportVideoPause(long duration);

        void reportVideoContinue(long duration);

        void reportVideoFinish();

        void reportVideoBreak(long duration);

        void reportVideoAutoStart();

        void reportVideoStartError(int code, int extra);

        void reportVideoError(long duration, int code, int extra);
    }

    interface AdInteractionListener {
        void onAdClicked(View view, IDPAd ad);

        void onAdCreativeClick(View view, IDPAd ad);

        void onAdShow(IDPAd ad);
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs;
     * ExpressAd never calls onAdCreativeClick or onShow.
     */
    interface AdExpressInteractionListener {
        default void onAdClicked(View view, IDPAd ad) {
        }

        default void onAdCreativeClick(View view, IDPAd ad) {
        }

        default void onAdShow(IDPAd ad) {
        }

        default void onShow() {
        }

        default void onAdDismiss() {
        }

        default void onRenderSuccess(IDPAd ad, float width, float height) {
        }

        default void onRenderFail(IDPAd ad, String error, int code) {
        }
    }

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value);

        void onCancel();

        /**
         * The default is empty, so existing callbacks need not handle a refusal.
         */
        default void onRefuse() {
        }
    }

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    interface ExpressVideoAdListener {
        default void onVideoLoad() {
        }

        default void onVideoError(int errorCode, int extraCode) {
        }

        default void onVideoAdStartPlay() {
        }

        default void onVideoAdPaused(long current, long total) {
        }

        default void onVideoAdContinuePlay() {
        }

        default void onVideoAdComplete(long duration) {
        }

        default void onProgressUpdate(long current, long duration) {
        }

        default void onClickRetry() {
        }
    }

    interface VideoAdListener {
        default void onVideoLoad(IDPAd ad) {
        }

        default void onVideoError(int errorCode, int extraCode) {
        }

        default void onVideoAdStartPlay(IDPAd ad) {
        }

        default void onVideoAdPaused(IDPAd ad, long playProgress, long duration) {
        }

        default void onVideoAdContinuePlay(IDPAd ad) {
        }

        default void onVideoAdComplete(IDPAd ad, long duration) {
        }

        default void onProgressUpdate(long current, long duration) {
        }
    }

    /**
     * ExpressAd calls onAdShow on show, onAdVideoBarClick on a click and onAdClose on dismiss; it
     * does not call onVideoComplete or onSkippedVideo.
     */
    interface FullVideoListener {
        void onAdShow(IDPAd ad);

        void onAdVideoBarClick(IDPAd ad);

        void onAdClose(IDPAd ad);

        void onVideoComplete(IDPAd ad);

        void onSkippedVideo(IDPAd ad);
    }
}
