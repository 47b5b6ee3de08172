/*
 * Builds the in-app push card for a single feed item. The layout is inflated in the constructor,
 * and setData stores the feed, params and category. It then styles the background, cover image,
 * title and watch count, and leaves the card hidden. show makes the card visible and schedules it
 * to hide after the configured duration. A click opens the draw player for the feed, reports the
 * click and the activity, and hides the card. setData has to run before show, because show reads
 * mShowDuration from the stored params.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

class DPInnerPushView extends FrameLayout {

    private static final String TAG = "DPPushView";
    private DPWidgetInnerPushParams mParams;
    private Feed mFeed;
    private ActiveLog mActiveLog;
    private String mCategory;

    public DPInnerPushView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DPInnerPushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPInnerPushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(InnerManager.getContext(), R.layout.ttdp_push_view, this);
    }

    /**
     * The view is created with the context held by InnerManager and filled at once, so it comes
     * back styled but hidden.
     */
    public static DPInnerPushView createPush(DPWidgetInnerPushParams params, Feed feed, String category) {
        DPInnerPushView view = new DPInnerPushView(InnerManager.getContext());
        view.setData(feed, params, category);
        return view;
    }


    /**
     * Each call builds a new ActiveLog for the "inapp_push" source with the given category, then
     * restyles the whole card from the new feed and params.
     */
    public void setData(Feed feed, DPWidgetInnerPushParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        mActiveLog = new ActiveLog(null, mCategory, "inapp_push", null);
        setView();
    }

    private void setView() {
        RelativeLayout rl = findViewById(R.id.ttdp_push_layout);
        try {
            // The background must be a GradientDrawable. A failed cast or null radius array is
            // swallowed, and the layout's default shape and color stay. Each radius is converted
            // from dp to pixels.
            GradientDrawable drawable = (GradientDrawable) rl.getBackground();
            float[] radii = new float[mParams.mBackgroundRadius.length];
            for (int i = 0; i < mParams.mBackgroundRadius.length; i++){
                radii[i] = UIUtil.dp2px(mParams.mBackgroundRadius[i]);
            }
            drawable.setCornerRadii(radii);
            drawable.setColor(mParams.mBackgroundColor);
        } catch (Exception e) {
            // ignore
        }

        DPRoundImageView cover = findViewById(R.id.ttdp_push_cover);
        // The cover URL is the video's poster if there is one, else the first cover image, else
        // null. For example, a feed with no video and two cover images uses the first image.
        String url = null;
        if (mFeed.getVideo() != null) {
            url = mFeed.getVideo().getPosterUrl();
        }
        if (url == null
                && mFeed.getCoverImages() != null
                && !mFeed.getCoverImages().isEmpty()) {
            url = mFeed.getCoverImages().get(0).getUrl();
        }

        // The image is decoded as RGB_565, which uses two bytes per pixel, then scaled to the view
        // and center-cropped. The tag groups this request with the other "draw_video" loads so
        // they can be handled together.
        Picasso.with(InnerManager.getContext()).load(url).tag("draw_video")
                .config(Bitmap.Config.RGB_565).fit().centerCrop().into(cover);

        try {
            // Only the even indices 0, 2, 4 and 6 of mImageRadius are read, one per corner, and
            // each is cast to int without dp conversion. With a five-entry array, for example, the
            // first three corners are set, index 6 throws, and the exception is swallowed.
            cover.setCornerTopLeftRadius((int) mParams.mImageRadius[0]);
            cover.setCornerTopRightRadius((int) mParams.mImageRadius[2]);
            cover.setCornerBottomRightRadius((int) mParams.mImageRadius[4]);
            cover.setCornerBottomLeftRadius((int) mParams.mImageRadius[6]);
        } catch (Exception e) {
            // ignore
        }

        TextView text = findViewById(R.id.ttdp_push_title);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) text.getLayoutParams();
        text.setLayoutParams(param);
        text.setText(mFeed.getTitle());
        text.setTextSize(mParams.mTitleTextSize);
        text.setTextColor(mParams.mTitleTextColor);
        if (mParams.mTitleTypeface != null) {
            text.setTypeface(mParams.mTitleTypeface);
        }

        // 观看人数
        TextView watchText = findViewById(R.id.ttdp_push_watch_text);
        // The count is formatted by ToolUtils.likeCountConvert and followed by a fixed suffix. The
        // text and style are filled even when mShowWatch hides the view.
        int count = mFeed.getVideoWatchCount();
        watchText.setText(ToolUtils.likeCountConvert(count, 2) +"人看过");
        watchText.setTextSize(mParams.mWatchTextSize);
        watchText.setTextColor(mParams.mWatchTextColor);
        if (mParams.mWatchTypeface != null) {
            watchText.setTypeface(mParams.mWatchTypeface);
        }
        watchText.setVisibility(mParams.mShowWatch ? VISIBLE : GONE);

        // A click hides the card right away. Any running animation is cleared first, so the card
        // does not stay drawn until that animation ends.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DPDrawPlayActivity.go4InnerPush(mFeed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        mParams.mScene, mParams.mListener, mParams.mAdListener);
                ComponentReporter.reportComponentClick("video_inner_push", mParams.mComponentPosition, mParams.mScene, mFeed, null);
                reportActive();
                clearAnimation();
                setVisibility(GONE);
            }
        });
        // The card starts hidden and only show reveals it.
        setVisibility(GONE);
    }

    /**
     * Each call schedules its own hide, so repeated calls do not extend the display. For example,
     * with a 5000 ms duration, calls at 0 and 3000 ms both make the card visible, but it
     * disappears at 5000 ms.
     */
    public void show() {
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                setVisibility(GONE);
            }
        }, mParams.mShowDuration);

    }

    /**
     * The null check only skips logging when the log was never created, since mActiveLog is set in
     * setData.
     */
    private void reportActive() {
        if (mActiveLog != null) {
            mActiveLog.active(mParams.mScene);
        }
    }
}
