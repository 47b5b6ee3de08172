/*
 * Shows a rotating strip of feed titles with watch counts. Each feed becomes one row inside a
 * ViewFlipper2, which cycles the rows with in and out animations. setData builds the rows from the
 * feed list and the styling in DPWidgetTextChainParams. One click listener on the whole view opens
 * the feed whose row is on screen, reports the click and logs activity. Flipping starts when the
 * view is attached to a window, or at once if data arrives after attachment.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.core.business.view.ViewFlipper2;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class DPTextChainView extends FrameLayout {
    private static final String TAG = "DPTextChainView";

    /**
     * Its children are added in the same order as mFeedList, so the displayed child index is also
     * an index into that list.
     */
    private ViewFlipper2 mViewFlipper;

    private List<Feed> mFeedList;
    private DPWidgetTextChainParams mParams;
    private String mCategory;

    private ActiveLog mActiveLog;

    public DPTextChainView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DPTextChainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPTextChainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the view with the context from InnerManager rather than a caller's context and fills
     * it at once, so the returned view already holds its rows.
     */
    public static DPTextChainView createVideoCard(DPWidgetTextChainParams params,
                                                  List<Feed> feedList, String category) {
        DPTextChainView view = new DPTextChainView(InnerManager.getContext());
        view.setData(feedList, params, category);
        return view;
    }

    /**
     * Every constructor calls this, so mViewFlipper is set before setData can run; setData later
     * overwrites the durations of the animations loaded here.
     */
    private void initView() {
        View.inflate(InnerManager.getContext(), R.layout.ttdp_text_chain_view, this);
        mViewFlipper = findViewById(R.id.ttdp_view_flipper);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_text_chain_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_text_chain_out));
    }

    /**
     * Replaces all rows, and params must be non-null because its durations and colors are read
     * without checks. A refresh calls this again through TextChainElement, which rebuilds the rows
     * from scratch.
     */
    public void setData(@NonNull List<Feed> feedList, DPWidgetTextChainParams params, String category) {
        mFeedList = feedList;
        mParams = params;
        mCategory = category;
        mActiveLog = new ActiveLog(null, mCategory, "textlink", null);

        // Without this clearing, a second call would append rows after the old ones, and the child
        // index would no longer match mFeedList.
        mViewFlipper.removeAllViews();
        mViewFlipper.getInAnimation().setDuration(mParams.mAnimationDuration);
        mViewFlipper.getOutAnimation().setDuration(mParams.mAnimationDuration);
        // Each row stays for its show time plus the transition, so 3000 ms shown plus 500 ms
        // animation gives a 3500 ms interval; the sum is cast to int.
        mViewFlipper.setFlipInterval((int) (mParams.mShowDuration + mParams.mAnimationDuration));
        for (Feed feed : mFeedList) {
            View textLink = LayoutInflater.from(getContext()).inflate(R.layout.ttdp_text_chain_item, null);
            LinearLayout container = textLink.findViewById(R.id.ttdp_container);
            container.setBackgroundColor(mParams.mBackgroundColor);

            ImageView ivIcon = textLink.findViewById(R.id.ttdp_icon);
            // With no drawable the icon keeps whatever the item layout defines, but its dp size
            // and its visibility are still applied.
            if (mParams.mIconDrawable != null) {
                ivIcon.setBackgroundDrawable(mParams.mIconDrawable);
            }
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
            iconParams.width = UIUtil.dp2px(mParams.mIconWidth);
            iconParams.height = UIUtil.dp2px(mParams.mIconHeight);
            ivIcon.setLayoutParams(iconParams);
            ivIcon.setVisibility(mParams.mShowIcon ? View.VISIBLE : View.GONE);

            TextView tvText = textLink.findViewById(R.id.ttdp_text_chain_item_text);
            tvText.setText(feed.getTitle());
            tvText.setTextSize(mParams.mTitleTextSize);
            tvText.setTextColor(mParams.mTitleTextColor);
            if (mParams.mTitleTypeface != null) {
                tvText.setTypeface(mParams.mTitleTypeface);
            }

            TextView tvCount = textLink.findViewById(R.id.ttdp_text_chain_item_count);
            int count = feed.getVideoWatchCount();
            tvCount.setText(ToolUtils.likeCountConvert(count, 2) + "观看");
            tvCount.setTextSize(mParams.mWatchTextSize);
            tvCount.setTextColor(mParams.mWatchTextColor);
            if (mParams.mWatchTypeface != null) {
                tvCount.setTypeface(mParams.mWatchTypeface);
            }
            tvCount.setVisibility(mParams.mShowWatch ? View.VISIBLE : View.GONE);

            mViewFlipper.addView(textLink);
        }

        // The listener picks the feed at click time from the flipper's current child, so it needs
        // no wiring per row.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Feed feed = mFeedList.get(mViewFlipper.getDisplayedChild());
                DPDrawPlayActivity.go4TextChain(feed,
                        DynamicManager.getInstance().getSmallCardDrawCodeId(),
                        DynamicManager.getInstance().getSmallCardDrawNativeCodeId(),
                        mParams.mScene, mParams.mListener, mParams.mAdListener);
                ComponentReporter.reportComponentClick("video_text_chain", mParams.mComponentPosition, mParams.mScene, feed, null);
                mActiveLog.active(mParams.mScene);
            }
        });

        // If the view is already attached, onAttachedToWindow will not fire again, so flipping has
        // to be started here; otherwise attaching starts it.
        if (ViewCompat.isAttachedToWindow(this)) {
            mViewFlipper.startFlipping();
        }
    }

    /**
     * Covers the usual path, where setData runs before the view is added to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewFlipper.startFlipping();
    }
}
