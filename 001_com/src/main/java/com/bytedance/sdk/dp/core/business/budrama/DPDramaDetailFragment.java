/*
 * processLogic fetches the drama and fills mEpisodes; the pager adapter then makes one empty frame
 * per episode, tagged with its 1-based number. select reacts to page changes by moving the single
 * player view into the tagged frame and playing that episode's video, unless the host blocks it.
 * When an episode finishes, the pager turns one page, which calls select again. The show and hide
 * callbacks inherited from the base page resume and pause the player, and every host callback
 * receives a fresh map from dramaMap.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPDramaListener;
import com.bytedance.sdk.dp.core.api.req.DramaDetailApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaDetailRsp;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.DPVerticalViewPager;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drama detail widget: the episodes of one drama, one a page, turned up and down. It loads
 * the drama's episodes, starts at the asked episode, plays the page on screen and moves on to the
 * next episode when one ends. Before an episode plays the host's listener may block it
 * (isNeedBlock); the page then waits until the host's unlock (showAdIfNeeded) reports the reward.
 */
public class DPDramaDetailFragment extends FragProxy {
    private static final String TAG = "DPDramaDetailFragment";

    private DPWidgetDramaDetailParams mParams;
    /** The host's listener and the page's bottom offset come with the detail config. */
    private DPDramaDetailConfig mConfig;
    private DPVerticalViewPager mViewPager;
    private TextView mTvTitle;
    private TextView mTvBlocked;
    private DPErrorView mErrorView;
    private DPPlayerView mPlayerView;
    private Drama mDrama;
    private final List<VideoM> mEpisodes = new ArrayList<>();
    /** 1-based episode on screen; 0 before the episodes are loaded. */
    private int mCurrentIndex;
    private boolean mBlocked;

    /**
     * Null params become default params, and the config falls back to the common detail config, so
     * mConfig is never null afterwards; listener() relies on this.
     */
    public static DPDramaDetailFragment obtain(@Nullable DPWidgetDramaDetailParams params) {
        DPDramaDetailFragment fragment = new DPDramaDetailFragment();
        fragment.mParams = params == null ? DPWidgetDramaDetailParams.obtain() : params;
        fragment.mConfig = fragment.mParams.mDetailConfig != null ? fragment.mParams.mDetailConfig
                : DPDramaDetailConfig.obtain(DPDramaDetailConfig.COMMON_DETAIL);
        return fragment;
    }

    private IDPDramaListener listener() {
        return mConfig.mListener;
    }

    /**
     * The id of a drama object in the params wins over the bare id.
     */
    private long dramaId() {
        return mParams.mDrama != null ? mParams.mDrama.id : mParams.mId;
    }

    /**
     * The page is built in code and returned as a View, so the base page uses it as is instead of
     * inflating a layout. The fields are created here, before initView uses them.
     */
    @Override
    protected Object getLayoutId() {
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(Color.BLACK);
        mViewPager = new DPVerticalViewPager(getContext());
        root.addView(mViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The player view is created but not added here; attachPlayer places it inside whichever
        // page is on screen.
        mPlayerView = new DPPlayerView(getContext());
        mTvTitle = new TextView(getContext());
        mTvTitle.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        // The title sits 48 px above the bottom plus the host's offset; for example an offset of
        // 100 gives 148, and a negative offset is clamped to 0, giving 48.
        titleLp.setMargins(32, 0, 32, 48 + Math.max(0, mConfig.mBottomOffset));
        root.addView(mTvTitle, titleLp);
        mTvBlocked = new TextView(getContext());
        mTvBlocked.setTextColor(Color.WHITE);
        mTvBlocked.setText(com.alralin.nounsdk.noun_lite.R.string.ttdp_drama_episode_locked);
        mTvBlocked.setVisibility(View.GONE);
        root.addView(mTvBlocked, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // a drama that can't be loaded says so, and offers to load it again
        mErrorView = new DPErrorView(getContext());
        mErrorView.show(false);
        // Retry hides the error view and runs the whole load again.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.show(false);
                processLogic();
            }
        });
        root.addView(mErrorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    protected void initView(View view) {
        // Without looping, the end of an episode raises onCompletion, which moves on to the next
        // episode.
        mPlayerView.setLooping(false);
        mPlayerView.setVideoListener(mVideoListener);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are 0-based and episodes are 1-based, so position 0 selects
                // episode 1.
                select(position + 1);
            }
        });
    }

    @Override
    protected void processLogic() {
        if (listener() != null) {
            listener().onDPRequestStart(null);
        }
        DramaDetailApi.loadDramaDetail(null, dramaId(), new IApiCallback<DramaDetailRsp>() {
            @Override
            public void onApiSuccess(DramaDetailRsp rsp) {
                mDrama = rsp.getData();
                // The list is cleared first so that a retry does not append the episodes a second
                // time.
                mEpisodes.clear();
                mEpisodes.addAll(rsp.getEpisodes());
                // A response with no drama or no episodes is handled like a failure with code -3,
                // so the error view and the host's fail callback follow.
                if (mDrama == null || mEpisodes.isEmpty()) {
                    onApiFailure(-3, "no episodes", rsp);
                    return;
                }
                if (listener() != null) {
                    List<Map<String, Object>> list = new ArrayList<>();
                    list.add(dramaMap());
                    listener().onDPRequestSuccess(list);
                }
                mPagerAdapter.notifyDataSetChanged();
                // The asked index is clamped to 1..size; for example an index of 0 starts at 1,
                // and 12 with 10 episodes starts at 10.
                int start = Math.max(1, Math.min(mParams.mIndex, mEpisodes.size()));
                mViewPager.setCurrentItem(start - 1, false);
                // select is called directly as well; if the pager also reports the same page, the
                // index check in select turns the second call into a no-op.
                select(start);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaDetailRsp rsp) {
                LG.d(TAG, "drama detail failed: " + code + ", " + msg);
                mErrorView.show(true);
                if (listener() != null) {
                    listener().onDPRequestFail(code, msg, null);
                }
            }
        });
    }

    /**
     * Builds a new map on every call. The drama's fields are present only once a drama is loaded,
     * while index is always set and stays 0 before the first select.
     */
    private Map<String, Object> dramaMap() {
        Map<String, Object> map = new HashMap<>();
        if (mDrama != null) {
            map.put("drama_id", mDrama.id);
            map.put("title", mDrama.title);
            map.put("total", mDrama.total);
            map.put("status", mDrama.status);
            map.put("cover_image", mDrama.coverImage);
            map.put("type", mDrama.type);
            map.put("desc", mDrama.desc);
        }
        map.put("index", mCurrentIndex);
        return map;
    }

    /** Episode index (1-based) comes on screen: it plays unless the host blocks it. */
    private void select(int index) {
        // Nothing happens before the drama is loaded, and a repeat of the current index is
        // ignored, so duplicate page events never restart playback.
        if (mDrama == null || index == mCurrentIndex) {
            return;
        }
        mCurrentIndex = index;
        // The index is written into the drama object too, so the host sees it in the DPDrama
        // passed to isNeedBlock and showAdIfNeeded.
        mDrama.index = index;
        // The previous episode is stopped before the player moves to the new page.
        mPlayerView.stop();
        mTvTitle.setText(getString(com.alralin.nounsdk.noun_lite.R.string.ttdp_drama_episode_title,
                mDrama.title, index, mDrama.total));
        attachPlayer(index);
        if (listener() != null) {
            listener().onDPPageChange(index, dramaMap());
        }
        final DPDrama drama = mDrama;
        if (listener() != null && listener().isNeedBlock(drama, index, dramaMap())) {
            mBlocked = true;
            mTvBlocked.setVisibility(View.VISIBLE);
            // The index is captured so that a late reward plays only if the user is still on that
            // episode; a reward that arrives after the user has turned to another page is ignored.
            final int blockedIndex = index;
            listener().showAdIfNeeded(drama, new IDPDramaListener.Callback() {
                @Override
                public void onDramaRewardArrived() {
                    if (mCurrentIndex == blockedIndex) {
                        mBlocked = false;
                        mTvBlocked.setVisibility(View.GONE);
                        play(blockedIndex);
                    }
                }
            }, dramaMap());
            return;
        }
        // An unblocked episode clears the flag and any blocked notice left over from an earlier
        // page.
        mBlocked = false;
        mTvBlocked.setVisibility(View.GONE);
        play(index);
    }

    /** The one player view moves to the page on screen. */
    private void attachPlayer(int index) {
        // Pages are found by their Integer tag. A null result means the pager has not built that
        // page yet, and instantiateItem attaches the player when it does.
        ViewGroup page = mViewPager.findViewWithTag(index);
        if (page == null) {
            return;
        }
        // The player is moved only when it is in another page, which avoids a needless remove and
        // add.
        if (mPlayerView.getParent() != page) {
            if (mPlayerView.getParent() != null) {
                ((ViewGroup) mPlayerView.getParent()).removeView(mPlayerView);
            }
            page.addView(mPlayerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void play(int index) {
        // Indexes outside 1..size are ignored; the episode for index n is at list position n - 1.
        if (index < 1 || index > mEpisodes.size()) {
            return;
        }
        attachPlayer(index);
        mPlayerView.setUrl(mEpisodes.get(index - 1));
        // While the page is not resumed, only the source is set; onFragmentShow starts playback
        // later.
        if (isActive()) {
            mPlayerView.start();
        }
    }

    private final IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onRenderFirstFrame() {
            if (listener() != null) {
                listener().onDPVideoPlay(dramaMap());
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg, Throwable throwable) {
            LG.d(TAG, "episode play error: " + errorCode + ", " + errorMsg);
        }

        @Override
        public void onCompletion() {
            if (listener() != null) {
                listener().onDPVideoCompletion(dramaMap());
            }
            // mCurrentIndex is 1-based, so used as a pager position it is the next episode: when
            // episode 3 of 10 ends, item 3 (episode 4) is shown and onPageSelected selects it.
            // When the last episode ends, the host gets onDPVideoOver instead.
            if (mCurrentIndex < mEpisodes.size()) {
                mViewPager.setCurrentItem(mCurrentIndex, true);
            } else if (listener() != null) {
                listener().onDPVideoOver(dramaMap());
            }
        }

        @Override
        public void onInfo(int type, int extra) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onDurationChange(long duration) {
            if (listener() != null) {
                // The host receives the player's reported duration together with the value from
                // this event.
                listener().onDPVideoDurationChange(mPlayerView.getDuration(), duration, dramaMap());
            }
        }

        @Override
        public void onBufferChange(int bufferPercent) {
        }
    };

    /**
     * There is one page per loaded episode. Pages are empty frames tagged with their 1-based
     * episode, and only the page on screen holds the player.
     */
    private final PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mEpisodes.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            page.setTag(position + 1);
            container.addView(page);
            // A page built after select has already run for it receives the player here.
            if (position + 1 == mCurrentIndex) {
                attachPlayer(mCurrentIndex);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // If the player is inside this page, it stays a child of the detached frame until
            // attachPlayer moves it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    @Override
    protected void onFragmentShow() {
        // Playback resumes only after an episode has been selected and when it is not waiting for
        // the host's unlock.
        if (mCurrentIndex > 0 && !mBlocked) {
            mPlayerView.start();
            if (listener() != null) {
                listener().onDPVideoContinue(dramaMap());
            }
        }
    }

    @Override
    protected void onFragmentHide() {
        // The host hears of a pause only when something was actually playing.
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.pause();
            if (listener() != null) {
                listener().onDPVideoPause(dramaMap());
            }
        }
    }

    @Override
    public int getCurrentDramaIndex() {
        return mCurrentIndex;
    }

    /** The episode list: picking one turns to it. */
    @Override
    public void openMoreDialog() {
        // Without an activity or loaded episodes there is nothing to show.
        if (getActivity() == null || mEpisodes.isEmpty()) {
            return;
        }
        String[] items = new String[mEpisodes.size()];
        for (int i = 0; i < items.length; i++) {
            // Item i is labelled as episode i + 1.
            items[i] = getString(com.alralin.nounsdk.noun_lite.R.string.ttdp_drama_episode_item, i + 1);
        }
        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based, like a pager position, so picking item 4 shows episode
                        // 5 through onPageSelected; picking the page already shown changes
                        // nothing.
                        mViewPager.setCurrentItem(which, false);
                    }
                })
                .show();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mPlayerView != null) {
            // Only the player is released here; the pager and its pages are left as they are.
            mPlayerView.release();
        }
    }
}
