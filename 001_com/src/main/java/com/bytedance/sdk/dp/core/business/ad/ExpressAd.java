/*
 * Wraps one rendered ad from the ad SDK as an IDPAd. The constructor hooks the SDK's interaction
 * listener once and starts rendering. Each SDK event is then forwarded to whichever of the three
 * stored listeners is set at the time the event fires, so listeners may be attached after loading.
 * Text fields are read from the ad's media extra map. show() and the dismiss event work as a pair:
 * one adds the rendered view over an activity and the other removes it.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An IDPAd over one rendered ad of the ad SDK. Its texts come from the ad's extra info when the
 * network sends them; the view is the SDK's rendered view.
 */
class ExpressAd implements IDPAd {
    private final TTNativeExpressAd mAd;
    private final Feed mFeed;
    private AdExpressInteractionListener mExpressListener;
    private AdInteractionListener mInteractionListener;
    private FullVideoListener mFullVideoListener;
    private ViewGroup mShowParent;

    ExpressAd(TTNativeExpressAd ad, Feed feed) {
        mAd = ad;
        mFeed = feed;
        // Each callback reads the listener fields when it runs, not when it is built, so a
        // listener set or replaced later still gets every event after that point.
        mAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mExpressListener != null) {
                    mExpressListener.onAdClicked(view, ExpressAd.this);
                }
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClicked(view, ExpressAd.this);
                }
                // A full-screen listener sees a click as a click on the video bar; the SDK's int
                // type argument is not passed on to any listener.
                if (mFullVideoListener != null) {
                    mFullVideoListener.onAdVideoBarClick(ExpressAd.this);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mExpressListener != null) {
                    mExpressListener.onAdShow(ExpressAd.this);
                }
                if (mInteractionListener != null) {
                    mInteractionListener.onAdShow(ExpressAd.this);
                }
                if (mFullVideoListener != null) {
                    mFullVideoListener.onAdShow(ExpressAd.this);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Render results go only to the express listener, so a result that arrives while
                // mExpressListener is still null reaches no one.
                if (mExpressListener != null) {
                    mExpressListener.onRenderFail(ExpressAd.this, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (mExpressListener != null) {
                    mExpressListener.onRenderSuccess(ExpressAd.this, width, height);
                }
            }

            @Override
            public void onAdDismiss() {
                // mShowParent is set only by show(), so a view placed in a list stays where it is;
                // for a shown view, dismissing it removes it from the decor view.
                if (mShowParent != null) {
                    mShowParent.removeView(getAdView());
                    mShowParent = null;
                }
                if (mExpressListener != null) {
                    mExpressListener.onAdDismiss();
                }
                if (mFullVideoListener != null) {
                    mFullVideoListener.onAdClose(ExpressAd.this);
                }
            }
        });
        // Rendering starts as soon as the ad is wrapped, and its outcome comes back through
        // onRenderSuccess or onRenderFail above.
        mAd.render();
    }

    private String extra(String key) {
        // Any value in the map is turned into a string with String.valueOf, so an Integer 3
        // becomes "3"; a missing map or key gives null.
        Map<String, Object> extra = mAd.getMediaExtraInfo();
        Object value = extra == null ? null : extra.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public String getTitle() {
        return extra("title");
    }

    @Override
    public String getDescription() {
        return extra("description");
    }

    @Override
    public String getTitleOrAppName() {
        String title = getTitle();
        // The app name is used only when the title is null; an empty title is still returned as
        // is.
        return title != null ? title : extra("app_name");
    }

    @Override
    public String getButtonText() {
        return extra("button_text");
    }

    @Override
    public String getIcon() {
        return extra("icon");
    }

    @Override
    public String getCoverUrl() {
        return extra("cover_url");
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public View getAdView() {
        return mAd.getExpressAdView();
    }

    @Override
    public long getVideoDuration() {
        // A value of "15" gives 15, while a missing or non-numeric value such as "abc" gives 0.
        String duration = extra("video_duration");
        try {
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getRequestId() {
        return extra("request_id");
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = mAd.getMediaExtraInfo();
        // Returns the map the SDK gave back, or a new empty HashMap, so callers never have to
        // check for null.
        return extra == null ? new HashMap<String, Object>() : extra;
    }

    @Override
    public AdComplianceInfo getAdComplianceInfo() {
        return null;
    }

    @Override
    public CustomVideo getCustomVideo() {
        return null;
    }

    @Override
    public Feed getFeed() {
        return mFeed;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, AdInteractionListener listener) {
        // Only the listener is kept; the container and view lists are not used, and clicks and
        // shows reach the listener through the SDK listener set in the constructor.
        mInteractionListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, final DislikeInteractionCallback callback) {
        // Adapts the SDK's dislike callback to the widget's own callback, dropping the enforce
        // flag; a null callback clears the callback on the SDK side.
        mAd.setDislikeCallback(activity, callback == null ? null : new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                callback.onShow();
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                callback.onSelected(position, value);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void showDislikeDialog(Activity activity, DislikeInteractionCallback callback) {
        // Sets the callback and then reports onShow to it directly.
        setDislikeCallback(activity, callback);
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
    }

    @Override
    public void setExpressAdInteractionListener(AdExpressInteractionListener listener) {
        mExpressListener = listener;
    }

    @Override
    public void setExpressVideoAdListener(ExpressVideoAdListener listener) {
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
    }

    @Override
    public void setFullVideoListener(FullVideoListener listener) {
        mFullVideoListener = listener;
    }

    /** Puts the rendered view over the activity's content; closing it is the ad's dismiss. */
    @Override
    public void show(Activity activity) {
        View view = getAdView();
        // If the view already has a parent, for example because it is already shown or sits in a
        // list, nothing is done, which prevents adding it a second time.
        if (activity == null || view == null || view.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The decor view is recorded so that onAdDismiss can remove the view again.
        mShowParent = decor;
    }

    @Override
    public void destroy() {
        // Releases the SDK ad; it does not take the view out of any parent.
        mAd.destroy();
    }
}
