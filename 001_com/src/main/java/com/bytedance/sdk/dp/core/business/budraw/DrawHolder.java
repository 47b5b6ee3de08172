/*
 * Binds one vertical-feed video item into its view and plays it. It wires the player, the control
 * bar, the like, follow, comment and share actions, the survey or quiz overlay, the drama line,
 * and three kinds of interstitial ads, and it reports play events to DrawLog and to external
 * listeners. createHolder looks up views once. bindHolder resets per-item state, sets the video
 * URL and starts ad loads. onHolderShow starts playback, and onHolderPause and onHolderResume
 * pause and continue it through mIsPauseByFocus. Player callbacks in mVideoListener drive the
 * cover fade, error retry, progress-based ads and completion reports, and gain, loss and
 * lossTransient handle audio focus.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPLuckListener;
import com.bytedance.sdk.dp.IDPQuizHandler;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.act.DPAuthor2Activity;
import com.bytedance.sdk.dp.core.act.DPBrowserActivity;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.req.FeedSurveyApi;
import com.bytedance.sdk.dp.core.api.rsp.FeedSurveyRsp;
import com.bytedance.sdk.dp.core.api.rsp.VideoModelRsp;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.budrama.DramaDetailHelper;
import com.bytedance.sdk.dp.core.business.follow.FollowManager;
import com.bytedance.sdk.dp.core.business.follow.RequestCallback;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.DPCircleImage;
import com.bytedance.sdk.dp.core.business.view.DPDrawCoverView;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowSuccLayout;
import com.bytedance.sdk.dp.core.business.view.DPDrawFollowTip1;
import com.bytedance.sdk.dp.core.business.view.DPDrawLineBar;
import com.bytedance.sdk.dp.core.business.view.DPDrawRingtoneView;
import com.bytedance.sdk.dp.core.business.view.DPDrawSeekLayout;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.DPExpandableTextView;
import com.bytedance.sdk.dp.core.business.view.DPMarqueeView;
import com.bytedance.sdk.dp.core.business.view.DPMusicLayout;
import com.bytedance.sdk.dp.core.business.view.MaxHeightScrollView;
import com.bytedance.sdk.dp.core.business.view.On7ClickListener;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeAnimLayout;
import com.bytedance.sdk.dp.core.business.view.like.DPLikeButton;
import com.bytedance.sdk.dp.core.business.view.like.OnLikeListener;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.quiz.FeedSurveyView;
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.DPToolUtil;
import com.bytedance.sdk.dp.core.util.FeedSurveyManager;
import com.bytedance.sdk.dp.core.util.SimpleAnimatorListener;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.IVideoListener;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedSurvey;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.ev.BEDismissOuterLoadingEvent;
import com.bytedance.sdk.dp.model.ev.BEDrawBox4Recommend;
import com.bytedance.sdk.dp.model.ev.BEFollow;
import com.bytedance.sdk.dp.model.ev.BELike;
import com.bytedance.sdk.dp.model.ev.BESeekStart;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.net.img.RequestCreator;
import okio.ByteString;
import com.bytedance.sdk.dp.utils.AudioUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the per-item state that bindHolder and onHolderStop reset. bindHolder can run again on the
 * same instance with recreated set to true, so any new per-item field needs a reset in bindHolder
 * and, if it is tied to one appearance, also in onHolderStop.
 */
class DrawHolder extends HolderBase<Feed> implements AudioUtils.IAudioFocusChangeListener {

    private static final String TAG = "DrawHolder";
    /**
     * isRingtone compares a feed's group source with this value. Ringtone items show the ringtone
     * label, icon and title, lose the comment entry even when comments are enabled, and send their
     * own ringtone logs on show and on clicks.
     */
    private static final int GROUP_SOURCE_RINGTONE = 171;

    /**
     * Threshold in seconds, compared with Feed.getVideoDuration(). Only longer videos get an
     * enabled, visible seek bar, and in setBottomOffset only longer mix videos get the extra 24dp
     * lift. E.g. a 15 s video shows no seek bar and a 16 s one does.
     */
    public static final int MIN_SEEK_LENGTH = 15;

    /**
     * Caps automatic retries of retryable player errors for one binding. mCurrentRetry counts the
     * attempts and is zeroed in createHolder and bindHolder, so a rebound item gets its retry
     * back.
     */
    private static final int MAX_RETRY_TIMES = 1;
    private int mCurrentRetry = 0;

    /**
     * Adapter position of the bound item. It is compared with the listener's current position
     * before any half- or full-screen ad shows, before onDPSeekTo fires, and when matching the
     * article tip count.
     */
    private int mPosition;
    private Feed mFeed;
    /**
     * Entry scene code. Values 1 and 11 route play, pause, continue, over and completion reports
     * to the grid luck listener instead of the draw one, 2 makes author clicks finish the hosting
     * activity, 19 and 20 pick the inner mix bar, and any nonzero value allows the publish time to
     * show.
     */
    private int mFrom = 0;
    /**
     * Passed unchanged into the play and over log events alongside mFrom.
     */
    private int mMixFrom = 0;
    /**
     * Given to DrawReporter with mFrom to derive the category name and enter_from values, which go
     * into every external callback map and log.
     */
    private int mVideoCardPos;
    /**
     * Cleared on every bind, and set by onPrepared and again on the first rendered frame. Single
     * taps, toggleActive, seekTo and a seek-bar release only act once it is true, and the 300 ms
     * checks in start show the line animation and the loading layer only while it is still false.
     */
    private volatile boolean mIsVideoPrepared = false;
    /**
     * True after pauseForResume until resume or onHolderShow. While true, progress ticks pause the player
     * again, and closing an ad does not restart playback.
     */
    private volatile boolean mIsPauseByFocus = false;
    /**
     * Whether this holder currently wants playback. start sets it, and stopAndSendOver and
     * pauseForResume clear it. onRenderFirstFrame stops the player when it is false, so a first
     * frame that arrives after the item was stopped or paused does not begin playing.
     */
    private boolean mIsPlaying = false;
    /**
     * Set when the player reports info code -42 and cleared on the first frame and in
     * onHolderStop. Code -41 reports a continue only while this is set, so a continue without a
     * recorded pause is ignored.
     */
    private boolean mHasPaused = false;

    /**
     * Log sender for this item. It is reset on each bind and again in startBySendLog, and
     * setParams is reapplied after the bind reset so scene, category and feature values survive
     * it.
     */
    private DrawLog mDrawLog = new DrawLog();

    /**
     * Adapter-side hooks: current position, the activity used to show ads, share, comment and mix
     * clicks, the play type and cache reason, the root group id and the red-status listener. Many
     * paths null-check it before use.
     */
    private DrawAdapter2.OnClickDrawListener mClickDrawListener;

    /**
     * Widget configuration. Role, quiz mode, the hide flags, the bottom offset and the external
     * listener are read from it; hideUI, needHideUI, the ad loaders and the single-tap handler
     * read it without a null check, so those paths expect it to be set.
     */
    private DPWidgetDrawParams mWidgetDrawParams;

    private String mThirdScene;
    private String mCategory;

    // 广告位ID
    private AdKey mAdKey;
    /**
     * Ad-slot keys passed to AdManager.getMixAd for the post-roll interstitial, the half-screen
     * interstitial and the full-screen interstitial loads respectively.
     */
    private AdKey mAdKeyInterstitialPost;
    private AdKey mAdKeyHalfScreenInterstitial;
    private AdKey mAdKeyFullScreenInterstitial;

    /**
     * Passed to DrawLog.setParams together with the scene, category and common params, both in the
     * constructor and after each bind reset.
     */
    private String mFeatureValues;

    private IDPAd mAdInterstitial;
    /**
     * Loaded ads for the current feed. Each loader returns early while its field is non-null, so a
     * loaded ad is kept until it is shown (the half- and full-screen ads are cleared after
     * showing) or until bindHolder clears it for a new feed.
     */
    private IDPAd mAdInterstitialPost;
    private IDPAd mAdHalfScreenInterstitial;
    private IDPAd mAdFullScreenInterstitial;

    private boolean mAdInterstitialShowing = false;
    /**
     * Set in the matching ad's onAdShow and cleared in its onAdClose. While either is true, the
     * show method for that ad returns early and isGoingToShowInterstialAd reports true.
     */
    private boolean mAdHalfScreenInterstitialShowing = false;
    private boolean mAdFullScreenInterstitialShowing = false;
    /**
     * Once-per-appearance guards. They are set after the half- or full-screen ad shows and cleared
     * in bindHolder and onHolderStop, so each of those ads shows at most once between two resets
     * even though progress ticks keep asking.
     */
    private boolean mAdHalfScreenInterstitialHasShowed = false;
    private boolean mAdFullScreenInterstitialHasShowed = false;
    /**
     * Set the first time progress reaches the post-roll awake percentage. The progress check then
     * stops calling showAdInterstitialPost until bindHolder or onHolderStop clears it.
     */
    private boolean mAdInterstitialPostShowByProgress = false;

    // 播放详情页的大进度条拖动中
    private boolean mIsInSeeking = false;
    // 播放详情页的大进度条拖动开始时间
    private long mStartTrackingTime;

    // 统计播放时长
    private long mMaxPassTime = 0;
    /**
     * Watched duration recorded at the previous over event, or -1 before the first one.
     * sendVideoOverEvent subtracts it so that each over event reports only the time since the last
     * one. E.g. a watched duration of 8000 and then 12000 reports 8000 and then 4000.
     */
    private long mLastOverTime = -1;

    private DPErrorView mErrorView;
    /**
     * The player. Its current position, buffered percentage, duration and watched duration feed
     * the seek bar, the ad triggers and the over event.
     */
    private DPPlayerView mPlayerView;

    private LinearLayout mControlLayout;
    private DPDrawLineBar mLineBar;
    private ImageView mImgPlay;
    /**
     * Cover image shown until the first frame. It is sized from the video model on bind and from
     * onVideoSizeChanged later, then faded out over 300 ms and set to GONE.
     */
    private DPDrawCoverView mImgCover;
    private DPCircleImage mImgAvatar;
    private ImageView mImgFollow;
    private TextView mTvName;
    private ImageView mImgComment;
    private TextView mTvComment;
    private ImageView mImgShare;
    private TextView mTvShare;
    private DPLikeButton mLikeButton;
    private TextView mTvLike;
    private MaxHeightScrollView mSvDesc;
    private DPExpandableTextView mTvDesc;
    private TextView mTvExpand;
    private View mCopyLinkView;
    private DPDrawSeekLayout mSeekLayout;
    private DPMusicLayout mMusicLayout;
    private LinearLayout mMusicNameLayout;
    private DPMarqueeView mTvMusicName;
    private TextView mTvRingtone;
    private ImageView mImgRingtone;
    private DPDrawRingtoneView mRingtoneTitleView;
    /**
     * Gesture layer over the video. It turns single taps into play or pause, double taps into
     * likes and long presses into share, through the listener installed in bindHolder.
     */
    private DPLikeAnimLayout mLikeAnimLayout;
    /**
     * Holds the post-roll ad view. bindHolder sets its width to two thirds of the screen, and
     * showAdInterstitialPost treats any child as the ad already being shown.
     */
    private FrameLayout mFrameAdInterstitial;
    /**
     * Bar shown after a successful follow on non-mix items. While it is visible the control layout
     * drops the top padding that otherwise reserves its height.
     */
    private DPDrawFollowSuccLayout mFollowSuccLayout;
    /**
     * Tip overlay used for the end of followed content. Its background tap acts as a video tap,
     * and its button returns to the recommend channel.
     */
    private DPDrawFollowTip1 mFollowTip1;
    /**
     * Loading layer shown when the video is not prepared 300 ms after start(true), and hidden on
     * the first frame.
     */
    private DPDmtLoadingLayout mLoadingLayout;
    /**
     * Extra parameters forwarded to logs, to the author and drama pages, and to the live entrance.
     */
    private Map<String, Object> mCommonParams;

    private TextView mTvPublishTime;
    private TextView mTvPublishLocation;
    private View mDrawMixLayout;
    private TextView mDrawMixTitle;
    private View mDrawMixInnerLayout;
    private TextView mDrawMixInnerTitle;
    // an episode of a drama: the drama's line and the control that enters the drama
    private TextView mTvDramaInfo;
    private TextView mTvDramaEnter;
    /**
     * Containers for the survey view and for the externally created quiz view. bindHolder shows at
     * most one of them, and the survey wins when both could apply.
     */
    private FrameLayout mQuizLayout;
    private FrameLayout mSurveyLayout;
    /**
     * Set in bindHolder from checkBindQuizView and checkBindSurveyView. Either one makes
     * needHideUI and isQuiz true, which hides the bottom UI, disables the like animation and
     * blocks double-tap likes.
     */
    private boolean mIsQuiz = false;
    private boolean mIsSurvey = false;

    // 是否已经出现，应对竖滑切换时，快速重复出现、消失
    private boolean mResumed = false;

    // 关注成功后的关注条动画
    private AnimatorSet mAnimatorSetFollow;

    /**
     * Stores configuration only. Views are looked up later in createHolder and data arrives in
     * bindHolder, so nothing here touches a view or the feed.
     */
    DrawHolder(int from, int mixFrom, DrawAdapter2.OnClickDrawListener listener, DPWidgetDrawParams params, int videoCardPos,
                      String thirdScene, String category, AdKey adKey, AdKey adKeyInterstitialPost,
                      Map<String, Object> commonParams, AdKey adKeyHalfScreenInterstitial,
                      AdKey adKeyFullScreenInterstitial, String featureValues) {
        mFrom = from;
        mMixFrom = mixFrom;
        mThirdScene = thirdScene;
        mCategory = category;
        mVideoCardPos = videoCardPos;
        mClickDrawListener = listener;
        mWidgetDrawParams = params;
        mAdKey = adKey;
        mAdKeyInterstitialPost = adKeyInterstitialPost;
        mCommonParams = commonParams;
        mAdKeyHalfScreenInterstitial = adKeyHalfScreenInterstitial;
        mAdKeyFullScreenInterstitial = adKeyFullScreenInterstitial;
        mFeatureValues = featureValues;
        // An empty third-party scene falls back to the widget's scene, or to an empty string when
        // there are no widget params, before DrawLog receives it.
        if (TextUtils.isEmpty(mThirdScene)) {
            mThirdScene = mWidgetDrawParams == null ? "" : mWidgetDrawParams.mScene;
        }
        mDrawLog.setParams(mThirdScene, mCategory, commonParams, mFeatureValues);
    }

    @Override
    protected Object getLayoutId() {
        // The layout whose view ids createHolder looks up.
        return R.layout.ttdp_item_draw_video;
    }

    protected Feed getFeed() {
        return mFeed;
    }

    /**
     * Looks up every view once and attaches the listeners that do not depend on a particular feed.
     * Those listeners read mFeed, mPosition and the other fields when an event fires, so they stay
     * correct for whichever item is bound later.
     */
    @Override
    protected void createHolder(Feed data, int position, @NonNull View itemView) {
        mCurrentRetry = 0;
        mPosition = position;
        mMaxPassTime = 0;
        mFeed = data;
        mIsVideoPrepared = false;
        mIsPlaying = false;

        mQuizLayout = itemView.findViewById(R.id.ttdp_question_container);
        mSurveyLayout = itemView.findViewById(R.id.ttdp_survey_container);

        mErrorView = itemView.findViewById(R.id.ttdp_draw_item_error);
        mPlayerView = itemView.findViewById(R.id.ttdp_draw_item_player);
        mControlLayout = itemView.findViewById(R.id.ttdp_draw_item_control_layout);
        mLineBar = itemView.findViewById(R.id.ttdp_draw_item_line_bar);
        mImgPlay = itemView.findViewById(R.id.ttdp_draw_item_play);
        mImgCover = itemView.findViewById(R.id.ttdp_draw_item_cover);
        mImgAvatar = itemView.findViewById(R.id.ttdp_draw_item_avatar);
        mImgFollow = itemView.findViewById(R.id.ttdp_draw_item_follow);
        mTvName = itemView.findViewById(R.id.ttdp_draw_item_name);
        mTvPublishTime = itemView.findViewById(R.id.ttdp_draw_item_publish_time);
        mTvPublishLocation = itemView.findViewById(R.id.ttdp_draw_item_publish_location);
        mImgComment = itemView.findViewById(R.id.ttdp_draw_item_comment_icon);
        mTvComment = itemView.findViewById(R.id.ttdp_draw_item_comment);
        mImgShare = itemView.findViewById(R.id.ttdp_draw_item_share_icon);
        mTvShare = itemView.findViewById(R.id.ttdp_draw_item_share);
        mLikeButton = itemView.findViewById(R.id.ttdp_draw_item_like_button);
        mTvLike = itemView.findViewById(R.id.ttdp_draw_item_like);
        mSvDesc = itemView.findViewById(R.id.ttdp_draw_item_desc_scroll_view);
        mTvDesc = itemView.findViewById(R.id.ttdp_draw_item_desc);
        mTvExpand = itemView.findViewById(R.id.ttdp_draw_item_expand_text);
        mCopyLinkView = itemView.findViewById(R.id.ttdp_draw_copy_link);
        mSeekLayout = itemView.findViewById(R.id.ttdp_draw_item_seek_layout);
        mMusicLayout = itemView.findViewById(R.id.ttdp_draw_item_music_layout);
        mTvMusicName = itemView.findViewById(R.id.ttdp_draw_item_music_name);
        mMusicNameLayout = itemView.findViewById(R.id.ttdp_draw_item_music_name_layout);
        mTvRingtone = itemView.findViewById(R.id.ttdp_draw_item_ringtone);
        mImgRingtone = itemView.findViewById(R.id.ttdp_draw_item_ringtone_icon);
        mRingtoneTitleView = itemView.findViewById(R.id.ttdp_draw_item_ringtone_title);
        mLikeAnimLayout = itemView.findViewById(R.id.ttdp_draw_item_like_anim_layout);
        mFrameAdInterstitial = itemView.findViewById(R.id.ttdp_draw_item_ad_interstitial);
        mFollowSuccLayout = itemView.findViewById(R.id.ttdp_draw_item_follow_succ);
        mFollowTip1 = findById(R.id.ttdp_draw_item_follow_tip1);
        mLoadingLayout = itemView.findViewById(R.id.ttdp_loading_view);

        mDrawMixLayout = itemView.findViewById(R.id.ttdp_draw_mix_layout);
        mDrawMixTitle = itemView.findViewById(R.id.ttdp_draw_mix_title);

        mDrawMixInnerLayout = itemView.findViewById(R.id.ttdp_draw_mix_inner_layout);
        mDrawMixInnerTitle = itemView.findViewById(R.id.ttdp_draw_mix_inner_title);
        mTvDramaInfo = itemView.findViewById(R.id.ttdp_draw_item_drama_info);
        mTvDramaEnter = itemView.findViewById(R.id.ttdp_draw_item_drama_enter);

        // Tip callbacks. A background tap is forwarded to the like-anim layout's single-tap
        // handler that bindHolder installs, so tapping behind the tip plays or pauses like tapping
        // the video.
        mFollowTip1.setListener(new DPDrawFollowTip1.IFollowTipListener() {
            @Override
            public void onClickBackground(View view) {
                // 相当于单击播放
                if (mLikeAnimLayout != null && mLikeAnimLayout.getListener() != null) {
                    mLikeAnimLayout.getListener().onSingleTab();
                }
            }

            @Override
            public void onClickBtn(View tip) {
                // The button hides the tip and brings back the control bar before the
                // return-to-recommend event is sent.
                mFollowTip1.setVisibility(View.GONE);
                mControlLayout.setVisibility(View.VISIBLE);
                // 发送回到推荐的事件
                new BEDrawBox4Recommend().send();
            }
        });

        // The seek-bar style applies only when widget params exist; the change listener below is
        // set either way.
        if (mWidgetDrawParams != null) {
            mSeekLayout.setSeekBarStyle(mWidgetDrawParams.mProgressBarStyle);
        }
        mSeekLayout.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Drag start: announces the seek on the bus, hides the bottom UI and records the
            // starting progress in milliseconds for the seek log. mIsInSeeking stops
            // onDurationChange from triggering progress-based ads during the drag.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                new BESeekStart().setStart(true).send();
                mIsInSeeking = true;
                hideUIBySeek(true);
                mStartTrackingTime = seekBar.getProgress();
            }

            // Drag end: restores the UI, then checks all three progress-based ads against the
            // released position. Playback restarts and seeks to the chosen millisecond only if the
            // video is prepared, and the external onDPSeekTo fires only for the item at the
            // adapter's current position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                new BESeekStart().setStart(false).send();
                mIsInSeeking = false;
                hideUIBySeek(false);
                showAdHalfScreenInterstitialByProgress(true);
                showAdFullScreenInterstitialByProgress(true);
                showAdInterstitialPostByProgress(true);
                if (mIsVideoPrepared) {
                    start(false);
                    mPlayerView.seekTo(seekBar.getProgress());

                    if (mClickDrawListener != null && mClickDrawListener.getCurrentPosition() == mPosition
                            && mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                        mWidgetDrawParams.mListener.onDPSeekTo(mPosition, seekBar.getProgress());
                    }

                }

                // getBufferedPercentage is 0 to 100 and is scaled into seek-bar units. E.g. with a
                // max of 30000 ms and 40% buffered the limit is 12000; releasing at 15000 without
                // an active network shows the seek network tip.
                float bufferPercentage = mPlayerView.getBufferedPercentage() / 100f;
                float bufferProgress = bufferPercentage * seekBar.getMax();
                if (seekBar.getProgress() > bufferProgress) {
                    // 当滑动到一个缓冲区没达到的位置时，进行提示
                    if (!NetworkUtils.isActive(InnerManager.getContext())) {
                        ToastUtil.show(InnerManager.getContext(),
                                seekBar.getResources().getString(R.string.ttdp_str_seek_net_tip));
                    }
                }
                // Logs the drag with its start and end progress, both in milliseconds.
                mDrawLog.sendSeekBarStopTracking(mFeed, mFrom, mStartTrackingTime, seekBar.getProgress());
            }
        });
    }

    /**
     * Runs each time a feed is attached. It registers for bus events, resets play, ad, retry and
     * seek state, fills every label and sets visibility from settings, role and feed type,
     * installs click handlers, sets the player URL and starts the ad loads. Playback itself starts
     * later, in onHolderShow.
     */
    @Override
    protected void bindHolder(boolean recreated, Feed data, int position, @NonNull View itemView) {
        // Receives like and follow events so counts and icons stay in step with other screens;
        // destroy removes the listener.
        DPBus.getInstance().addListener(mBusListener);
        if (recreated) {
            mPlayerView.reset(); // 判断只有复用时候才调用重置
        }

        mCurrentRetry = 0;
        mPosition = position;

        mMaxPassTime = 0;
        mLastOverTime = -1;
        mDrawLog.reset();
        mDrawLog.setParams(mThirdScene, mCategory, mCommonParams, mFeatureValues);
        mFeed = data;
        mIsVideoPrepared = false;
        mIsPlaying = false;
        // Clearing the loaded ads lets the loaders at the end of this method fetch ads for the new
        // feed. Each loader returns early on a non-null field and would otherwise keep the
        // previous feed's ad.
        mAdHalfScreenInterstitial = null;
        mAdFullScreenInterstitial = null;
        mAdInterstitialPost = null;
        mAdHalfScreenInterstitialHasShowed = false;
        mAdFullScreenInterstitialHasShowed = false;
        mAdInterstitialPostShowByProgress = false;
        mIsInSeeking = false;

        // The survey takes precedence. The quiz container is considered only when no survey binds
        // for this feed.
        mIsSurvey = checkBindSurveyView();
        if (mIsSurvey) {
            mSurveyLayout.setVisibility(View.VISIBLE);
            mQuizLayout.setVisibility(View.GONE);
        } else {
            mSurveyLayout.setVisibility(View.GONE);
            mIsQuiz = checkBindQuizView();
            mQuizLayout.setVisibility(mIsQuiz ? View.VISIBLE : View.GONE);
        }

        // Sizes the cover from the video model before the poster loads; onVideoSizeChanged updates
        // it later with the size the player reports.
        if (null != mFeed.getVideoModel()) {
            mImgCover.setVideoSize(mFeed.getVideoModel().getWidth(), mFeed.getVideoModel().getHeight());
        }

        mErrorView.show(false);
        mControlLayout.setVisibility(View.VISIBLE);

        // Restores the not-yet-playing look: cover visible, play icon hidden, line-bar animation
        // stopped and loading hidden, clearing anything carried over from an earlier item.
        mImgPlay.clearAnimation();
        mImgCover.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mImgCover.setVisibility(View.VISIBLE);
        mLineBar.stopAnimation();
        mLoadingLayout.setVisibility(View.INVISIBLE);

        mMusicLayout.stop();
        mTvMusicName.stopMarquee();
        // The music disc follows the turntable setting, and the music name also requires the feed
        // to have music.
        mMusicLayout.setVisibility(SettingData.getInstance().isEnableMusicTurnTable() ? View.VISIBLE : View.GONE);
        mMusicNameLayout.setVisibility(data.hasMusic() && SettingData.getInstance().isEnableMusicTurnTable()
                ? View.VISIBLE : View.GONE);
        // Ringtone items get the ringtone label and icon, both handled by mClickRingtone.
        mTvRingtone.setVisibility(isRingtone() ? View.VISIBLE : View.GONE);
        mTvRingtone.setOnClickListener(mClickRingtone);
        mImgRingtone.setVisibility(isRingtone() ? View.VISIBLE : View.GONE);
        mImgRingtone.setOnClickListener(mClickRingtone);

        mRingtoneTitleView.show(isRingtone());
        mRingtoneTitleView.setTextSize(SettingData.getInstance().getDrawRingtoneSize());
        // The title view is shown for ringtone items but filled only when the feed carries
        // ringtone data.
        if (isRingtone() && mFeed.getRingtone() != null) {
            mRingtoneTitleView.setTitle(data.getRingtone().getTitle());
        }
        // The title opens the ringtone title link, while the label and icon open the icon link.
        mRingtoneTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneLabel(mFeed);
                }
                if (isRingtone() && mFeed.getRingtone() != null) {
                    DPBrowserActivity.go(mFeed.getRingtone().getTitleLink());
                }
            }
        });

        // Runs after mFeed is assigned, because the mix lift depends on the new feed's duration
        // and mix flag.
        setBottomOffset();

        if (null != mFrameAdInterstitial) {
            ViewGroup.LayoutParams layoutParams = mFrameAdInterstitial.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The post-roll frame is two thirds of the screen width. E.g. a 1080 px wide screen
            // gives 720 px; the height wraps its content.
            layoutParams.width = 2 * UIUtil.getScreenWidth(mFrameAdInterstitial.getContext()) / 3;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFrameAdInterstitial.setLayoutParams(layoutParams);
        }

        mControlLayout.setVisibility(View.VISIBLE);
        // 视频长度超过 15 秒时才显示进度条
        mSeekLayout.setVisibility(data.getVideoDuration() > MIN_SEEK_LENGTH ? View.VISIBLE : View.GONE);
        mSeekLayout.setSeekEnabled(data.getVideoDuration() > MIN_SEEK_LENGTH);
        mSeekLayout.showDragState(false);
        // The maximum is in milliseconds while the feed duration is in seconds. E.g. a 20 s video
        // gives a maximum of 20000, matching the millisecond positions set in onDurationChange.
        mSeekLayout.setMax(data.getVideoDuration() * 1000); // 单位：毫秒
        // Seeds the bar from the player's current position; later ticks come from
        // onDurationChange.
        mSeekLayout.setProgress(Long.valueOf(mPlayerView.getCurrentPosition()).intValue());
        if (data.getUserInfo() != null) {
            mTvName.setText(StringUtils.format("@%s", data.getUserInfo().getName()));
        }
        mTvName.setTextSize(SettingData.getInstance().getDrawAuthorNameSize());
        // The publish time is stored in seconds and is multiplied by 1000 for SimpleDateFormat. It
        // shows only for a nonzero mFrom and a nonzero time, in the device locale.
        if (mFrom != 0 && mFeed.getPublishTime() != 0) {
            mTvPublishTime.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String date = sdf.format(mFeed.getPublishTime() * 1000L);
            mTvPublishTime.setText(date);
        } else {
            mTvPublishTime.setVisibility(View.GONE);
        }
        // The formatted location fills the placeholder of the prefix string resource.
        if (mFeed.getLocation() != null) {
            mTvPublishLocation.setVisibility(View.VISIBLE);
            Resources resources = getItemView().getResources();
            String location = resources.getString(R.string.ttdp_ip_location_prefix);
            mTvPublishLocation.setText(String.format(location,
                    StringUtils.formatLocation(mFeed.getLocation())));
        } else {
            mTvPublishLocation.setVisibility(View.GONE);
        }
        // Counts above zero are abbreviated by likeCountConvert; zero or negative counts show the
        // placeholder label instead. Shares use the same rule.
        if (data.getCommentCount() > 0) {
            mTvComment.setText(ToolUtils.likeCountConvert(data.getCommentCount(), 2));
        } else {
            mTvComment.setText(R.string.ttdp_str_comment_tag1);
        }
        if (data.getShareCount() > 0) {
            mTvShare.setText(ToolUtils.likeCountConvert(data.getShareCount(), 2));
        } else {
            mTvShare.setText(R.string.ttdp_str_share_tag1);
        }

        // The like count is always shown as a number, even when it is zero.
        mTvLike.setText(ToolUtils.likeCountConvert(data.getDiggCount(), 2));
        boolean hasTitle = !TextUtils.isEmpty(data.getTitle());
        // The expand control appears only when the description is ellipsized.
        mTvDesc.setOnLineCountListener(new DPExpandableTextView.OnLineCountListener() {
            @Override
            public void onLineCount(int line, boolean isEllipses) {
                if (isEllipses) {
                    mTvExpand.setVisibility(View.VISIBLE);
                } else {
                    mTvExpand.setVisibility(View.GONE);
                }
            }
        });
        // Caps the description at 315dp; longer text scrolls inside mSvDesc.
        mSvDesc.setMaxHeight(UIUtil.dp2px(315));
        // When the description is taller than its scroll view, every touch asks each ancestor not
        // to intercept, and tells any DPRefreshLayout on the way to stop intercepting. The text
        // can then scroll instead of the feed paging. Returning false keeps the scroll view's own
        // handling.
        mSvDesc.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int contentHeight = mTvDesc.getHeight();
                int maxHeight = mSvDesc.getHeight();
                if (v.getId() == R.id.ttdp_draw_item_desc_scroll_view && maxHeight < contentHeight) {
                    ViewParent parent = v.getParent();
                    while (parent != null) {
                        if (parent instanceof DPRefreshLayout) {
                            ((DPRefreshLayout) parent).setNeedStopIntercept(true);
                        }
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                }
                return false;
            }
        });
        // A null title becomes the text "null" here, but hasTitle then hides the view below.
        mTvDesc.setRawContent(String.valueOf(data.getTitle()));
        // Toggles the description. When it is expanded, it contracts and the label is pinned to
        // the bottom of the scroll view; otherwise it expands and the label moves below the scroll
        // view. The label text switches between the two strings on each tap.
        mTvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mTvExpand.getLayoutParams();
                if (mTvDesc.getStatus() == DPExpandableTextView.StatusType.EXPAND) {
                    mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
                    layoutParams.removeRule(RelativeLayout.BELOW);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
                    mTvDesc.action(DPExpandableTextView.StatusType.CONTRACT);
                } else {
                    mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_contract_text));
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.ttdp_draw_item_desc_scroll_view);
                    layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    mTvDesc.action(DPExpandableTextView.StatusType.EXPAND);
                }
                mTvExpand.setLayoutParams(layoutParams);
            }
        });
        mTvDesc.setTextSize(SettingData.getInstance().getDrawTitleSize());
        // Without a title, both the description and its expand control are hidden whatever the
        // line-count listener decided.
        if (hasTitle) {
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
            mTvExpand.setVisibility(View.GONE);
        }

        mTvMusicName.setTextSize(SettingData.getInstance().getDrawMusicSize());
        if (data.hasMusic()) {
            // Titles that already start with @ are used as they are; others get @ prefixed, so the
            // prefix never doubles.
            if (data.getMusic().getTitle() != null && data.getMusic().getTitle().startsWith("@")) {
                mTvMusicName.setText(data.getMusic().getTitle());
            } else {
                mTvMusicName.setText(StringUtils.format("@%s", data.getMusic().getTitle()));
            }
            mTvMusicName.startMarquee();
        }

        // Each name tap logs the ringtone click first, then opens the author page, then calls the
        // external author-name callback with group id and category, and finally sends the click
        // log.
        mTvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneUserName(mFeed);
                }
                goToAuthor("click_user_name", view, data);
                if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null
                        && mFeed != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("group_id", mFeed.getGroupId());
                    params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                    mWidgetDrawParams.mListener.onDPClickAuthorName(params);
                    LG.d(TAG, "onDPClickAuthorName map = " + params.toString());
                }
                mDrawLog.sendClickAvatarId(mFeed, mFrom, mVideoCardPos);
            }
        });

        // The article URL is copied and a success toast shown in the onSevenClick hook; an empty
        // URL does nothing.
        mCopyLinkView.setOnClickListener(new On7ClickListener() {
            @Override
            protected void onSevenClick() {
                super.onSevenClick();
                String link = mFeed.getArticleUrl();
                if (TextUtils.isEmpty(link)) {
                    return;
                }
                ToolUtils.copyToClipboard(InnerManager.getContext(), link);

                Context context = InnerManager.getContext();
                ToastUtil.show(context,
                        context.getResources().getString(R.string.ttdp_str_copy_success));
            }
        });

        // The avatar follows the same sequence as the name, with its own click type, callback and
        // log.
        mImgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRingtone()) {
                    mDrawLog.clickRingtoneUserAvatar(mFeed);
                }
                goToAuthor("click_user_avatar", view, data);
                if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null
                        && mFeed != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("group_id", mFeed.getGroupId());
                    params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                    mWidgetDrawParams.mListener.onDPClickAvatar(params);
                    LG.d(TAG, "onDPClickAvatar: map = " + params.toString());
                }
                mDrawLog.sendClickAvatar(mFeed, mFrom, mVideoCardPos);
            }
        });

        // Sets the follow icon for the new feed before its click handler is attached.
        updateFollow();
        mImgFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guard order: a FollowManager toast, a missing author, an author already
                // followed, or a request already pending for that user each end the tap with no
                // change.
                if (FollowManager.getInstance().showToast(getItemView().getContext(), true)) {
                    return;
                }
                if (mFeed.getUserInfo() == null) {
                    return;
                }
                if (DPToolUtil.isFollow(mFeed.getUserInfo())) {
                    return;
                }
                if (FollowManager.getInstance().isHasReq(mFeed.getUserInfo().getUserId())) {
                    return;
                }
                // The follow flag is set and saved before the request completes. The callback
                // animates on result 0, also showing the follow bar for non-mix items; result 11
                // shows the blocked-author string and any other result the failure string.
                mFeed.getUserInfo().setFollow(true);
                // 立即更新数据状态到数据层，能统一所有页面关注状态
                FollowManager.getInstance().saveUserInfo(mFeed.getUserInfo());
                FollowManager.getInstance().add(mFeed.getGroupId(),
                        mFeed.getUserInfo().getUserId(), 92, mCategory,
                        new RequestCallback() {
                            @Override
                            public void callback(int result) {
                                if (result == 0) {
                                    runFollowAnim();
                                    if (!mFeed.isMix()) {
                                        runFollowSuccAnim();
                                    }
                                } else if (result == 11) {
                                    Context context = getItemView().getContext();
                                    ToastUtil.show(context, context.getResources()
                                            .getString(R.string.ttdp_follow_when_author_blocked));
                                } else {
                                    Context context = getItemView().getContext();
                                    ToastUtil.show(context, context.getResources()
                                            .getString(R.string.ttdp_follow_failed_tips));
                                }
                            }
                        });
            }
        });

        mFollowTip1.setVisibility(View.GONE);
        // Mix items drop the follow bar's reserved padding and never show that bar. mFrom 19 and
        // 20 show the inner mix bar, which calls back to the adapter; other scenes show the mix
        // bar, which opens the mix play activity with the widget's ad ids and listeners.
        if (mFeed.isMix()) {
            mControlLayout.setPadding(0, 0, 0, 0);
            mFollowSuccLayout.setVisibility(View.GONE);
            if (mFrom == 19 || mFrom == 20) {
                mDrawMixInnerLayout.setVisibility(View.VISIBLE);
                mDrawMixLayout.setVisibility(View.GONE);

                mDrawMixInnerTitle.setText("合集 · " + mFeed.getAwemeMixInfo().getMixName());
                mDrawMixInnerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickDrawListener != null) {
                            mClickDrawListener.onClickDrawMix(v, mFeed);
                        }
                    }
                });
            } else {
                mDrawMixInnerLayout.setVisibility(View.GONE);
                mDrawMixLayout.setVisibility(View.VISIBLE);

                mDrawMixTitle.setText("合集 · " + mFeed.getAwemeMixInfo().getMixName());
                mDrawMixLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DPDrawPlayActivity.go4DrawMix(mFeed, mFrom,
                                mWidgetDrawParams.mAdCodeId, mWidgetDrawParams.mNativeAdCodeId,
                                mWidgetDrawParams.mScene, mWidgetDrawParams.mListener,
                                mWidgetDrawParams.mAdListener, mWidgetDrawParams.mDisableLuckView);
                    }
                });
            }
            // Mix items use a drag height of 24 and other items 60.
            mSeekLayout.setDragHeight(24);
        } else {
            // Non-mix items reserve DPDrawFollowSuccLayout.HEIGHT of top padding for the follow
            // bar. Tapping the bar hides it, restores the padding, logs the click and opens the
            // author page.
            mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
            mDrawMixLayout.setVisibility(View.GONE);
            mDrawMixInnerLayout.setVisibility(View.GONE);
            mFollowSuccLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFollowSuccLayout.setVisibility(View.GONE);
                    mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                    mDrawLog.clickFollowSuccBar(mFrom, mFeed, mVideoCardPos);
                    DPAuthor2Activity.go(mFeed, mFeed.getUserInfo(), mCategory, mThirdScene,
                            AuthorParams.build()
                                    .setFrom(1)
                                    .setDrawParams(mWidgetDrawParams)
                                    .setClickType("click_bottom_bar"),
                            mCommonParams);
                }
            });
            mSeekLayout.setDragHeight(60);
        }

        // Shows or hides the drama line and enter control for this feed and replaces the enter
        // handler.
        bindDrama(mFeed.getDrama());

        // Comment and share each share one listener between their icon and their count label.
        mTvComment.setOnClickListener(mOnClickComment);
        mImgComment.setOnClickListener(mOnClickComment);

        mTvShare.setOnClickListener(mOnClickShare);
        mImgShare.setOnClickListener(mOnClickShare);

        // Clears the button's previous state before the new listener is attached. liked and
        // unLiked both go through toggleLike, which chooses the direction from the feed's stored
        // state rather than from the button.
        mLikeButton.release();
        mLikeButton.setOnLikeListener(new OnLikeListener() {
            // Passes whether this tap would add a like to DrawLikeMgr.showToast and returns its
            // result to the button.
            @Override
            public boolean onIntercept(DPLikeButton view) {
                boolean isLike = mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId());
                return DrawLikeMgr.showToast(getItemView().getContext(), !isLike);
            }

            @Override
            public void liked(DPLikeButton likeButton) {
                toggleLike();

                onVideoClickLike(true);
            }

            @Override
            public void unLiked(DPLikeButton likeButton) {
                toggleLike();

                onVideoClickLike(false);
            }
        });
        mTvLike.setOnClickListener(mOnClickLikeLabel);
        // The liked state combines the feed flag and DrawLikeMgr, so a like recorded elsewhere for
        // the same group shows here.
        if (mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId())) {
            mLikeButton.setLiked(true);
        } else {
            mLikeButton.setLiked(false);
        }

        // Comments are turned off for ringtone items even when the comment setting is on.
        boolean enableLike = SettingData.getInstance().isEnableLike();
        boolean enableShare = SettingData.getInstance().isEnableShare();
        boolean enableComment = SettingData.getInstance().isEnableComment() && !isRingtone();
        // With likes enabled, the comment icon, and the ringtone icon for ringtone items, get a
        // 14dp top margin, and the like count, the button and the like animation are enabled;
        // without likes the margins drop to 0 and all three are off.
        if (enableLike) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImgComment.getLayoutParams();
            params.topMargin = UIUtil.dp2px(14);
            mImgComment.setLayoutParams(params);
            if (isRingtone()) {
                params = (ViewGroup.MarginLayoutParams) mImgRingtone.getLayoutParams();
                params.topMargin = UIUtil.dp2px(14);
                mImgRingtone.setLayoutParams(params);
            }

            mTvLike.setVisibility(View.VISIBLE);
            mLikeButton.setVisibility(View.VISIBLE);
            mLikeAnimLayout.setCanShowLikeAnim(true);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mImgComment.getLayoutParams();
            params.topMargin = 0;
            mImgComment.setLayoutParams(params);
            if (isRingtone()) {
                params = (ViewGroup.MarginLayoutParams) mImgRingtone.getLayoutParams();
                params.topMargin = 0;
                mImgRingtone.setLayoutParams(params);
            }

            mTvLike.setVisibility(View.GONE);
            mLikeButton.setVisibility(View.GONE);
            mLikeAnimLayout.setCanShowLikeAnim(false);
        }
        if (enableComment) {
            mTvComment.setVisibility(View.VISIBLE);
            mImgComment.setVisibility(View.VISIBLE);
        } else {
            mTvComment.setVisibility(View.GONE);
            mImgComment.setVisibility(View.GONE);
        }
        if (enableShare) {
            mTvShare.setVisibility(View.VISIBLE);
            mImgShare.setVisibility(View.VISIBLE);
        } else {
            mTvShare.setVisibility(View.GONE);
            mImgShare.setVisibility(View.GONE);
        }

        // The poster loads in RGB_565 and is tagged draw_video. When the model has a valid size it
        // is decoded at half the video size and center-cropped; e.g. 1080x1920 loads at 540x960.
        RequestCreator requestCreator = Picasso.with(itemView.getContext())
                .load(data.getVideoPoster())
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565);
        VideoM videoModel = mFeed.getVideoModel();
        if (videoModel != null && videoModel.getWidth() > 0 && videoModel.getHeight() > 0) {
            requestCreator
                    .resize(videoModel.getWidth() / 2, videoModel.getHeight() / 2)
                    .centerCrop();
        }
        requestCreator.into(mImgCover);

        String avatar = null;
        if (null != data.getUserInfo()) {
            avatar = data.getUserInfo().getAvatarUrl();
        }
        // The avatar is decoded at 24.5dp square with a default head placeholder and no fade.
        Picasso.with(itemView.getContext())
                .load(avatar)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .resize(UIUtil.dp2px(24.5f), UIUtil.dp2px(24.5f))
                .placeholder(R.drawable.ttdp_head)
                .noFade()
                .into(mImgAvatar);

        // Without music the disc icon reuses the avatar URL.
        String musicIcon;
        if (data.hasMusic()) {
            musicIcon = data.getMusic().getAlbumCover();
        } else {
            musicIcon = avatar;
        }
        Picasso.with(itemView.getContext())
                .load(musicIcon)
                .tag("draw_video")
                .placeholder(R.drawable.ttdp_music_avatar_default)
                .resize(UIUtil.dp2px(13.5f), UIUtil.dp2px(13.5f))
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .into(mMusicLayout.getIconView());

        // Releases the previous gesture state before installing the listener for this feed.
        mLikeAnimLayout.release();
        mLikeAnimLayout.setListener(new DPLikeAnimLayout.LikeAnimListener() {
            // Single tap: ignored in USER role and before preparation. Otherwise it toggles
            // playback and mirrors the new state: playing hides the play icon and resumes the
            // marquee and disc, paused shows the icon with its scale animation and pauses them.
            // The music parts are left alone while the UI is hidden.
            @Override
            public void onSingleTab() {
                // 用户角色下不响应单击
                if (mWidgetDrawParams.mRole == DPRole.USER) {
                    return;
                }
                if (!mIsVideoPrepared) {
                    return;
                }

                mPlayerView.toggle();

                mImgPlay.clearAnimation();

                if (mPlayerView.isPlaying()) {
                    mImgPlay.setVisibility(View.GONE);

                    if (!needHideUI()) {
                        if (mFeed.hasMusic()) {
                            mTvMusicName.startMarquee();
                        }
                        mMusicLayout.start();
                    }

                } else {
                    mImgPlay.setVisibility(View.VISIBLE);

                    mImgPlay.startAnimation(getImgPlayAnimation());

                    if (!needHideUI()) {
                        if (mFeed.hasMusic()) {
                            mTvMusicName.pauseMarquee();
                        }
                        mMusicLayout.pause();
                    }
                }
            }

            // A double tap only ever adds a like: the button is clicked only when the feed is not
            // already liked and likes are enabled.
            @Override
            public void onDoubleTab() {
                // 在屏蔽UI时，不响应双击事件
                if (needHideUI()) {
                    return;
                }

                if (SettingData.getInstance().isEnableLike()) {
                    boolean isLike = mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId());
                    if (!isLike) {
                        if (null != mLikeButton) {
                            mLikeButton.performClick();
                        }
                    }
                }
            }

            // A long press opens share only in NONE role.
            @Override
            public void onLongClick() {
                if (mWidgetDrawParams.mRole != DPRole.NONE) {
                    return;
                }
                mClickDrawListener.onClickShare(itemView, mFeed);
            }
        });

        // Manual retry needs an active network. It reinitializes the player, prefers the direct
        // video over the video model, and calls start(true) so the loading layer can appear again.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = InnerManager.getContext();
                if (!NetworkUtils.isActive(context)) {
                    ToastUtil.show(context, context.getString(R.string.ttdp_str_no_network_tip));
                    return;
                }
                mPlayerView.retryByInit();
                if (data.getVideo() != null) {
                    mPlayerView.setUrl(data.getVideo());
                } else {
                    mPlayerView.setUrl(data.getVideoModel());
                }
                start(true);
            }
        });
        // The URL uses the same preference as retry: the direct video when present, otherwise the
        // video model.
        mPlayerView.setVideoListener(mVideoListener);
        if (data.getVideo() != null) {
            mPlayerView.setUrl(data.getVideo());
        } else {
            mPlayerView.setUrl(data.getVideoModel());
        }

        // Each loader returns early unless the role is NONE and the feed carries ad metadata. An
        // ad whose awake value is 0 tries to show as soon as it loads, which succeeds only for the
        // current item.
        loadHalfScreenInterstitialAd();
        loadFullScreenInterstitialAd();
        loadInterstitialPostAd();

        // Runs last so that quiz, survey and role rules override the visibility set earlier in
        // this method.
        hideUI();
    }

    /**
     * The drama of an episode item: its line (title and episode) unless the widget hides the drama
     * info, and the enter control unless it hides the drama enter; the control hands the drama, at
     * this episode, to the detail config's enter delegate. Other items show neither.
     */
    private void bindDrama(final Drama drama) {
        // Null widget params count as not hiding. E.g. a drama with mIsHideDramaInfo true and
        // mIsHideDramaEnter false shows only the enter control.
        boolean showInfo = drama != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mIsHideDramaInfo);
        boolean showEnter = drama != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mIsHideDramaEnter);
        mTvDramaInfo.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        mTvDramaEnter.setVisibility(showEnter ? View.VISIBLE : View.GONE);
        if (showInfo) {
            mTvDramaInfo.setText(getItemView().getResources().getString(R.string.ttdp_drama_episode_title,
                    drama.title, drama.index, drama.total));
        }
        // Replaced on every bind, so the control always opens the drama captured for the current
        // feed, even though it is set while hidden.
        mTvDramaEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DramaDetailHelper.getInstance().start(drama, 2, mCategory, mCommonParams,
                        mWidgetDrawParams == null ? null : mWidgetDrawParams.mDramaDetailConfig);
            }
        });
    }

    /**
     * Binds a survey only when the feed has a legal one. The container's child is rebuilt each
     * time so the previous item's view is dropped. Returns whether the survey is shown.
     */
    private boolean checkBindSurveyView() {
        if (null == mFeed.getFeedSurvey() || !mFeed.getFeedSurvey().isLegal()) {
            return false;
        }
        mSurveyLayout.removeAllViews();
        mSurveyLayout.addView(createSurveyView(mFeed.getFeedSurvey()));
        return true;
    }

    /**
     * Builds the survey with the stored answer preselected. A tap is refused when an answer
     * already exists or when offline. Otherwise it marks the option, stores it on the feed and in
     * FeedSurveyManager by group id, reports it, and tells the adapter; the local answer is kept
     * whatever the report returns.
     */
    private View createSurveyView(FeedSurvey feedSurvey) {
        FeedSurveyView feedSurveyView = new FeedSurveyView(getItemView().getContext());
        feedSurveyView.setTitle(feedSurvey.getQuestion());
        feedSurveyView.setOptions(feedSurvey.getOptions());
        feedSurveyView.setChecked(feedSurvey.getAnswer());
        feedSurveyView.setOnOptionClickListener(new FeedSurveyView.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position, String content) {
                if (feedSurveyView.isHasChecked()) {
                    ToastUtil.show(InnerManager.getContext(), "您已回答，请滑动继续答题");
                    return;
                }

                if (!NetworkUtils.isActive(InnerManager.getContext())) {
                    ToastUtil.show(getItemView().getContext(),
                            getItemView().getResources().getString(R.string.ttdp_str_network_error_retry));
                    return;
                }
                feedSurveyView.setChecked(position);
                feedSurvey.setAnswer(position);
                FeedSurveyApi.report(mCategory, mFeed.getGroupId(), position,
                        new IApiCallback<FeedSurveyRsp>() {
                            @Override
                            public void onApiSuccess(FeedSurveyRsp feedSurveyRsp) {
                            }

                            @Override
                            public void onApiFailure(int code, String message, @Nullable FeedSurveyRsp data) {
                            }
                        });
                FeedSurveyManager.getInstance().put(mFeed.getGroupId(), position);

                // 通知外部问卷已提交
                if (mClickDrawListener != null) {
                    mClickDrawListener.onSurveyCommit();
                }
            }
        });
        return feedSurveyView;
    }

    /**
     * Shows the quiz only when an external listener exists and the feed has a legal quiz. The
     * listener creates the view, which is reused while the container holds exactly one child. A
     * null view or one attached to another parent cancels the quiz. Binding passes the options,
     * the answer, the last answer, a result handler and the feed params.
     */
    private boolean checkBindQuizView() {
        // 无外部监听时不显示答题栏
        if (mWidgetDrawParams.mListener == null) {
            return false;
        }

        if (mFeed.getQuiz() == null || !mFeed.getQuiz().isLegal()) {
            return false;
        }

        // 需要添加视图
        if (mQuizLayout.getChildCount() != 1) {
            mQuizLayout.removeAllViews();
            View quizView = mWidgetDrawParams.mListener.onCreateQuizView(mQuizLayout);
            if (quizView == null) {
                return false;
            }
            // 已有父布局时，父布局必须为答题容器
            if (quizView.getParent() != null && quizView.getParent() != mQuizLayout) {
                return false;
            }
            mQuizLayout.addView(quizView);
        }
        // The handler logs whether the reported result equals the answer, with the watched
        // duration, and stores it as the last answer, which the next bind passes back to the
        // listener.
        mWidgetDrawParams.mListener.onQuizBindData(mQuizLayout.getChildAt(0), mFeed.getQuiz().getOptions(),
                mFeed.getQuiz().getAnswer(),
                mFeed.getQuiz().getLastAnswer(),
                new IDPQuizHandler() {
                    @Override
                    public void reportResult(int result) {
                        if (mDrawLog != null) {
                            mDrawLog.sendQuizResult(mFeed, mFrom, mVideoCardPos,
                                    result == mFeed.getQuiz().getAnswer(), mPlayerView.getWatchedDuration());
                        }
                        mFeed.getQuiz().setLastAnswer(result);
                    }
                },
                createFeedParamsForCallback());
        return true;
    }

    /**
     * Ignores updates for another group. The delta is not used here: the label is redrawn from the
     * feed's comment count after the superclass call, with the same zero-count placeholder as
     * bindHolder.
     */
    @Override
    public void updateComment(long groupId, int delta) {
        super.updateComment(groupId, delta);

        if (mFeed.getGroupId() != groupId) {
            return;
        }
        if (mFeed.getCommentCount() > 0) {
            mTvComment.setText(ToolUtils.likeCountConvert(mFeed.getCommentCount(), 2));
        } else {
            mTvComment.setText(R.string.ttdp_str_comment_tag1);
        }
    }

    /**
     * 隐藏底部UI
     */
    private void hideUI() {
        if (!needHideUI()) {
            return;
        }
        // Hides the control bar and the follow tip and turns off the like animation whenever
        // needHideUI holds.
        mControlLayout.setVisibility(View.GONE);
        mFollowTip1.setVisibility(View.GONE);
        mLikeAnimLayout.setCanShowLikeAnim(false);
        // HOST role keeps the seek bar visible even when the video is short; other hidden-UI cases
        // remove it, overriding the duration rule in bindHolder.
        if (mWidgetDrawParams.mRole == DPRole.HOST) {
            mSeekLayout.setVisibility(View.VISIBLE);
        } else {
            mSeekLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 关注成功，显示关注条
     */
    private void runFollowSuccAnim() {
        mFollowSuccLayout.setVisibility(View.VISIBLE);
        mControlLayout.setPadding(0, 0, 0, 0);
        // Cancels a running set first, so an earlier end listener cannot restore the padding in
        // the middle of the new run.
        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }
        // The control layout slides from HEIGHT below to its current y over 400 ms, matching the
        // padding just removed. A 3 s hold then hides the bar and restores the padding, unless
        // onHolderStop or destroy cancels it first.
        float from = mControlLayout.getY() + DPDrawFollowSuccLayout.HEIGHT;
        float to = mControlLayout.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(mControlLayout, "y", from, to)
                .setDuration(400);

        // 关注条停留 3 秒
        ValueAnimator animatora = ValueAnimator.ofInt(0, 1);
        animatora.setDuration(3000);
        animatora.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
                if (mFollowSuccLayout != null) {
                    mFollowSuccLayout.setVisibility(View.GONE);
                }
                if (mControlLayout != null) {
                    mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                }
            }
        });
        mAnimatorSetFollow = new AnimatorSet();
        mAnimatorSetFollow.playSequentially(animator, animatora);
        mAnimatorSetFollow.start();
    }

    /**
     * 关注成功后，关注按钮缩小旋转并切换为“已关注”
     */
    private void runFollowAnim() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mImgFollow, "scaleX", 1f, 0.7f, 0.4f, 0.2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mImgFollow, "scaleY", 1f, 0.7f, 0.4f, 0.2f, 1f);
        ObjectAnimator animatorR = ObjectAnimator.ofFloat(mImgFollow, "rotation", 0f, 30f, 60f, 90f, 0f);
        ValueAnimator animatora = ValueAnimator.ofFloat(0f, 1f);
        animatora.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // 最先开始为 0f，最后结束值为 1f
                mImgFollow.setImageResource(value > 0.75f
                        ? R.drawable.ttdp_follow_yes
                        : R.drawable.ttdp_follow_no);
            }
        });

        // Scale, rotation and the icon swap run together for 400 ms, and the icon shows the
        // followed image once the value passes 0.75.
        AnimatorSet set = new AnimatorSet().setDuration(400);
        set.playTogether(animatorX, animatorY, animatorR, animatora);
        set.start();
        // A 150 ms animator that changes nothing, delayed by 400 ms, calls updateFollow after the
        // set, which hides the icon once the author counts as followed.
        ValueAnimator t = ValueAnimator.ofFloat(0f, 0f).setDuration(150);
        t.setStartDelay(400);
        t.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateFollow();
            }
        });
        t.start();
    }

    /**
     * 关注状态初始化
     */
    private void updateFollow() {
        // 屏蔽UI时不处理关注状态
        if (needHideUI()) {
            // With the UI hidden the icon keeps whatever state it had.
            return;
        }
        if (mImgFollow != null) {
            boolean follow = DPToolUtil.isFollow(mFeed.getUserInfo());
            // The icon is invisible when the author is followed or when the widget hides follow;
            // its image still tracks the follow state.
            mImgFollow.setVisibility(follow || hideFollow() ? View.INVISIBLE : View.VISIBLE);
            mImgFollow.setImageResource(follow ? R.drawable.ttdp_follow_yes : R.drawable.ttdp_follow_no);
        }
    }

    /**
     * Loads the half-screen interstitial from the feed's ad metadata. It returns early outside
     * NONE role, without metadata, or when an ad is already loaded. On success it keeps the first
     * ad, pauses a playing video when the ad shows, and restarts playback on close unless a
     * lifecycle pause is in effect.
     */
    private void loadHalfScreenInterstitialAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        Feed halfScreenInterstitialAd = mFeed.getAdDataHalfScreenInterstitial();
        if (halfScreenInterstitialAd == null) {
            return;
        }
        if (TextUtils.isEmpty(halfScreenInterstitialAd.getAdMeta())) {
            return;
        }
        if (null != mAdHalfScreenInterstitial) {
            return;
        }
        LoaderModel model = LoaderModel.build()
                .adm(halfScreenInterstitialAd.getAdMeta())
                .feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyHalfScreenInterstitial, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdHalfScreenInterstitial = ads.get(0);
                if (null != mAdHalfScreenInterstitial) {
                    mAdHalfScreenInterstitial.setFullVideoListener(new IDPAd.FullVideoListener() {
                        @Override
                        public void onAdShow(IDPAd ad) {
                            LG.d(TAG, "onAdShow");
                            mAdHalfScreenInterstitialShowing = true;
                            if (mPlayerView != null && mPlayerView.isPlaying()) {
                                mPlayerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(IDPAd ad) {
                            LG.d(TAG, "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(IDPAd ad) {
                            LG.d(TAG, "onAdClose");
                            mAdHalfScreenInterstitialShowing = false;
                            if (!mIsPauseByFocus && mPlayerView != null && !mPlayerView.isPlaying()) {
                                mPlayerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(IDPAd ad) {
                            LG.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(IDPAd ad) {
                            LG.d(TAG, "onSkippedVideo");
                        }
                    });
                }
                // An awake value of 0 means show on load; positive values are percentages that
                // showAdHalfScreenInterstitialByProgress checks instead.
                if (SettingData.getInstance().getAdHalfScreenInterstitialAwake() == 0) {
                    if (null != mAdHalfScreenInterstitial) {
                        showAdHalfScreenInterstitial();
                    }
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
            }
        });
    }

    /**
     * Shows at most once per appearance, only in NONE role, only for the adapter's current item,
     * and only when neither the feed nor the ad's feed is marked for refresh and the ad belongs to
     * this group.
     */
    private void showAdHalfScreenInterstitial() {
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        if (mAdHalfScreenInterstitialShowing || mAdHalfScreenInterstitialHasShowed) {
            return;
        }
        // Calls the loader first so that a missing ad starts loading; with awake 0 the load
        // callback comes back here once the ad arrives.
        loadHalfScreenInterstitialAd();
        if (null != mAdHalfScreenInterstitial && mClickDrawListener != null
                && mClickDrawListener.getCurrentPosition() == mPosition
                && !mFeed.isAdInterRefresh() && mAdHalfScreenInterstitial.getFeed() != null
                && mAdHalfScreenInterstitial.getFeed().getGroupId() == mFeed.getGroupId()
                && !mAdHalfScreenInterstitial.getFeed().isAdInterRefresh()) {
            mAdHalfScreenInterstitial.show(mClickDrawListener.getActivity4Adapter());
            // Clearing the field and setting the flag stop a second show during this appearance.
            mAdHalfScreenInterstitial = null;
            mAdHalfScreenInterstitialHasShowed = true;
        }
    }

    /**
     * A positive awake value is a percentage of playback: seek-bar progress in ms times 100,
     * divided by the player duration with integer division. E.g. 9999 of 30000 gives 33, so an
     * awake value of 33 triggers the show. A zero duration gives 0.
     */
    private void showAdHalfScreenInterstitialByProgress(boolean stopTrackingTouch) {
        // 广告已经播放了
        if (mAdHalfScreenInterstitialHasShowed) {
            return;
        }
        // 如果广告播放点大于 0
        if (null != mPlayerView && SettingData.getInstance().getAdHalfScreenInterstitialAwake() > 0) {
            long duration = null != mPlayerView ? mPlayerView.getDuration() : 0;
            long progress = mSeekLayout.getProgress();
            long timedProgress = duration == 0 ? 0 : progress * 100 / duration;

            if (timedProgress >= SettingData.getInstance().getAdHalfScreenInterstitialAwake()) {
                showAdHalfScreenInterstitial();
            }
        }
    }

    /**
     * Same flow as the half-screen loader, using the full-screen key, ad data and awake setting
     * and its own showing flag.
     */
    private void loadFullScreenInterstitialAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        Feed fullScreenInterstitialAd = mFeed.getAdDataFullScreenInterstitial();
        if (fullScreenInterstitialAd == null) {
            return;
        }
        if (TextUtils.isEmpty(fullScreenInterstitialAd.getAdMeta())) {
            return;
        }
        if (null != mAdFullScreenInterstitial) {
            return;
        }
        LoaderModel model = LoaderModel.build()
                .adm(fullScreenInterstitialAd.getAdMeta())
                .feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyFullScreenInterstitial, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdFullScreenInterstitial = ads.get(0);
                if (null != mAdFullScreenInterstitial) {
                    mAdFullScreenInterstitial.setFullVideoListener(new IDPAd.FullVideoListener() {
                        @Override
                        public void onAdShow(IDPAd ad) {
                            LG.d(TAG, "onAdShow");
                            mAdFullScreenInterstitialShowing = true;
                            if (mPlayerView != null && mPlayerView.isPlaying()) {
                                mPlayerView.pause();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick(IDPAd ad) {
                            LG.d(TAG, "onAdVideoBarClick");
                        }

                        @Override
                        public void onAdClose(IDPAd ad) {
                            LG.d(TAG, "onAdClose");
                            mAdFullScreenInterstitialShowing = false;
                            if (!mIsPauseByFocus && mPlayerView != null && !mPlayerView.isPlaying()) {
                                mPlayerView.start();
                            }
                        }

                        @Override
                        public void onVideoComplete(IDPAd ad) {
                            LG.d(TAG, "onVideoComplete");
                        }

                        @Override
                        public void onSkippedVideo(IDPAd ad) {
                            LG.d(TAG, "onSkippedVideo");
                        }
                    });
                }
                if (SettingData.getInstance().getAdFullScreenInterstitialAwake() == 0) {
                    if (null != mAdFullScreenInterstitial) {
                        showAdFullScreenInterstitial();
                    }
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
            }
        });
    }

    /**
     * Same checks as the half-screen show, with the showing flags tested before the role.
     */
    private void showAdFullScreenInterstitial() {
        if (mAdFullScreenInterstitialShowing || mAdFullScreenInterstitialHasShowed) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        loadFullScreenInterstitialAd();
        if (null != mAdFullScreenInterstitial && mClickDrawListener != null
                && mClickDrawListener.getCurrentPosition() == mPosition
                && !mFeed.isAdInterRefresh() && mAdFullScreenInterstitial.getFeed() != null
                && mAdFullScreenInterstitial.getFeed().getGroupId() == mFeed.getGroupId()
                && !mAdFullScreenInterstitial.getFeed().isAdInterRefresh()) {
            mAdFullScreenInterstitial.show(mClickDrawListener.getActivity4Adapter());
            mAdFullScreenInterstitial = null;
            mAdFullScreenInterstitialHasShowed = true;
        }
    }

    /**
     * Same percentage rule as the half-screen check, applied to the full-screen awake setting.
     */
    private void showAdFullScreenInterstitialByProgress(boolean stopTrackingTouch) {
        // 广告已经播放了
        if (mAdFullScreenInterstitialHasShowed) {
            return;
        }
        // 如果广告播放点大于 0
        if (null != mPlayerView && SettingData.getInstance().getAdFullScreenInterstitialAwake() > 0) {
            long duration = null != mPlayerView ? mPlayerView.getDuration() : 0;
            long progress = mSeekLayout.getProgress();
            long timedProgress = duration == 0 ? 0 : progress * 100 / duration;

            if (timedProgress >= SettingData.getInstance().getAdFullScreenInterstitialAwake()) {
                showAdFullScreenInterstitial();
            }
        }
    }

    /**
     * 加载插屏后贴广告
     */
    private void loadInterstitialPostAd() {
        if (mFeed == null) {
            return;
        }
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        Feed interAd = mFeed.getAdDataInterstitialPost();
        if (interAd == null) {
            return;
        }
        if (TextUtils.isEmpty(interAd.getAdMeta())) {
            return;
        }
        if (null != mAdInterstitialPost) {
            return;
        }
        LoaderModel model = LoaderModel.build()
                .adm(interAd.getAdMeta())
                .feed(mFeed);
        AdManager.inst().getMixAd(mAdKeyInterstitialPost, model, new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mAdInterstitialPost = ads.get(0);
                if (null != mAdInterstitialPost) {
                    // Only onAdShow acts: it makes the author name and description invisible;
                    // onHolderShow and a dislike selection make them visible again.
                    mAdInterstitialPost.setExpressAdInteractionListener(new IDPAd.AdExpressInteractionListener() {
                        @Override
                        public void onRenderSuccess(IDPAd ad, float width, float height) {
                        }

                        @Override
                        public void onRenderFail(IDPAd ad, String error, int code) {
                        }

                        @Override
                        public void onAdDismiss() {
                        }

                        @Override
                        public void onAdClicked(View view, IDPAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, IDPAd ad) {
                        }

                        @Override
                        public void onAdShow(IDPAd ad) {
                            if (mTvName != null) {
                                mTvName.setVisibility(View.INVISIBLE);
                            }
                            if (mTvDesc != null) {
                                mTvDesc.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    // Dislike is wired only when the adapter supplies an Activity. Showing the
                    // dislike UI notifies the adapter; selecting a reason also removes the ad view
                    // and restores the name and description; cancel and refuse only notify.
                    if (mClickDrawListener.getActivity4Adapter() instanceof Activity) {
                        mAdInterstitialPost.setDislikeCallback(mClickDrawListener.getActivity4Adapter(),
                                new IDPAd.DislikeInteractionCallback() {
                                    @Override
                                    public void onShow() {
                                        mClickDrawListener.onAdShowDislike(true);
                                    }

                                    @Override
                                    public void onSelected(int position, String value) {
                                        mClickDrawListener.onAdShowDislike(false);
                                        if (mFrameAdInterstitial != null) {
                                            mFrameAdInterstitial.removeAllViews();
                                        }
                                        if (mTvName != null) {
                                            mTvName.setVisibility(View.VISIBLE);
                                        }
                                        if (mTvDesc != null) {
                                            mTvDesc.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        mClickDrawListener.onAdShowDislike(false);
                                    }

                                    @Override
                                    public void onRefuse() {
                                        mClickDrawListener.onAdShowDislike(false);
                                    }
                                });
                    }
                }
                // Needs no null check, since showAdInterstitialPost checks the field itself.
                if (SettingData.getInstance().getAdInterstitialPostAwake() == 0) {
                    showAdInterstitialPost();
                }
            }

            @Override
            public void onAdLoadError(int code, String message) {
            }
        });
    }

    /**
     * Adds the ad view only in NONE role, with an ad loaded, an empty frame, neither feed marked
     * for refresh, an ad belonging to this group and a view with no parent. The ad stays loaded
     * after showing; the empty-frame check keeps it from being added twice until onHolderStop
     * clears the frame.
     */
    private void showAdInterstitialPost() {
        if (mWidgetDrawParams.mRole != DPRole.NONE) {
            return;
        }
        if (mAdInterstitialPost == null) {
            return;
        }
        if (mFrameAdInterstitial == null) {
            return;
        }
        if (mFrameAdInterstitial.getChildCount() > 0) {
            return;
        }
        if (mFeed.isAdInterRefresh()) {
            return;
        }
        if (mAdInterstitialPost.getFeed() != null
                && mAdInterstitialPost.getFeed().getGroupId() == mFeed.getGroupId()
                && !mAdInterstitialPost.getFeed().isAdInterRefresh()) {
            View adView = mAdInterstitialPost.getAdView();
            if (adView != null && adView.getParent() == null) {
                mFrameAdInterstitial.removeAllViews();
                mFrameAdInterstitial.addView(adView);
            }
        }
    }

    /**
     * The flag is set before the show attempt, so a show that fails its checks is not retried by
     * progress during this appearance.
     */
    private void showAdInterstitialPostByProgress(boolean stopTrackingTouch) {
        // 广告已经播放了
        if (mAdInterstitialPostShowByProgress) {
            return;
        }
        // 如果广告播放点大于 0
        if (null != mPlayerView && SettingData.getInstance().getAdInterstitialPostAwake() > 0) {
            long duration = null != mPlayerView ? mPlayerView.getDuration() : 0;
            long progress = mSeekLayout.getProgress();
            long timedProgress = duration == 0 ? 0 : progress * 100 / duration;

            if (timedProgress >= SettingData.getInstance().getAdInterstitialPostAwake()) {
                mAdInterstitialPostShowByProgress = true;
                showAdInterstitialPost();
            }
        }
    }

    private boolean isRingtone() {
        return mFeed.getGroupSource() == GROUP_SOURCE_RINGTONE;
    }

    /**
     * 同步点赞、关注事件的状态
     */
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BELike) {
                BELike BELike = (BELike) event;
                // A like event for this group updates the feed's flag and count and the label, and
                // changes the button only when its state differs.
                if (BELike.getGroupId() == mFeed.getGroupId()) {
                    mFeed.setHasClickLike(BELike.isLike());
                    mFeed.setDiggCount(BELike.getTotal());
                    if (mLikeButton.isLiked() != BELike.isLike()) {
                        mLikeButton.setLiked(BELike.isLike());
                    }
                    mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
                }
            } else if (event instanceof BEFollow) {
                BEFollow follow = (BEFollow) event;
                if (TextUtils.isEmpty(follow.getUserId())) {
                    return;
                }
                if (mFeed.getUserInfo() == null) {
                    return;
                }
                // A follow event for this author updates the feed and the icon. An unfollow on a
                // non-mix item also hides the follow bar and restores the reserved padding.
                if (follow.getUserId().equals(mFeed.getUserInfo().getUserId())) {
                    DPToolUtil.updateFeedByFollow(mFeed, follow);
                    updateFollow();
                    if (!mFeed.isMix()) {
                        boolean follow2 = DPToolUtil.isFollow(mFeed.getUserInfo());
                        if (!follow2) {
                            mFollowSuccLayout.setVisibility(View.GONE);
                            if (mControlLayout != null) {
                                mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放按钮与封面的动画，懒加载后复用
     */
    private Animation mImgPlayAnimation;
    private Animation mImgCoverAnimation;

    /**
     * 切换点赞状态
     */
    private void toggleLike() {
        // While a request for this group is pending the tap changes nothing, including the count.
        if (DrawLikeMgr.hasReq(mFeed.getGroupId())) {
            return;
        }
        // The direction comes from stored state and the count moves by one. E.g. liked with 120
        // becomes 119 and the like is removed through DrawLikeMgr.
        boolean isLike = mFeed.isHasClickLike() || DrawLikeMgr.isLike(mFeed.getGroupId());
        // 原本喜欢，点击取消
        if (isLike) {
            mFeed.setHasClickLike(false);
            mFeed.setDiggCount(mFeed.getDiggCount() - 1);
            mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
            // 同步数据层级，同时触发数据刷新
            DrawLikeMgr.removeLike(mFeed, mCategory);
        } else {
            mFeed.setHasClickLike(true);
            mFeed.setDiggCount(mFeed.getDiggCount() + 1);
            mTvLike.setText(ToolUtils.likeCountConvert(mFeed.getDiggCount(), 2));
            DrawLikeMgr.addLike(mFeed, mCategory);
        }
        // Logs the new state, which is the opposite of the one before the tap.
        mDrawLog.sendLike(!isLike, mFeed, mFrom, mPosition, mVideoCardPos);
    }

    /**
     * Releases what is tied to the view: unregisters the audio-focus and bus listeners, cancels a
     * pending delayed retry, detaches and releases the player, destroys the post-roll ad, and
     * drops images, animations and marquee.
     */
    @Override
    protected void destroy() {
        AudioUtils.getInstance().removeFocusChangeListener(this);
        DPBus.getInstance().removeListener(mBusListener);

        if (mErrorView != null) {
            mErrorView.removeCallbacks(mRetryBy499981);
        }
        if (mPlayerView != null) {
            mPlayerView.setVideoListener(null);
            mPlayerView.release();
        }
        if (mAdInterstitialPost != null) {
            mAdInterstitialPost.destroy();
            mAdInterstitialPost = null;
        }
        if (mLikeButton != null) {
            mLikeButton.release();
        }
        if (mFrameAdInterstitial != null) {
            mFrameAdInterstitial.removeAllViews();
        }
        if (mImgPlay != null) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
        }
        if (mImgCover != null) {
            mImgCover.clearAnimation();
            mImgCover.setVisibility(View.GONE);
            mImgCover.setImageDrawable(null); // 及时释放掉上次的图片
        }
        if (mImgAvatar != null) {
            mImgAvatar.setImageDrawable(null);
        }
        if (mMusicLayout != null) {
            mMusicLayout.stop();
            if (mMusicLayout.getIconView() != null) {
                mMusicLayout.getIconView().setImageDrawable(null);
            }
        }
        if (mTvMusicName != null) {
            mTvMusicName.stopMarquee();
        }
        if (mLineBar != null) {
            mLineBar.onDestroyView();
        }
        if (mLikeAnimLayout != null) {
            mLikeAnimLayout.release();
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }
        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }
    }

    private Animation getImgPlayAnimation() {
        if (mImgPlayAnimation == null) {
            // 从 1.5 倍缩小回原尺寸，结束后保持
            mImgPlayAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            mImgPlayAnimation.setFillAfter(true); // 可以设置保持动画后的状态
            // Cached after the first call, so every pause reuses the same 150 ms accelerating
            // scale.
            mImgPlayAnimation.setDuration(150);
            mImgPlayAnimation.setInterpolator(new AccelerateInterpolator());
        }

        return mImgPlayAnimation;
    }

    private Animation getImgCoverAnimation() {
        if (mImgCoverAnimation == null) {
            // 逐渐消失
            mImgCoverAnimation = new AlphaAnimation(1, 0);
            mImgCoverAnimation.setFillAfter(true);
            // Fill-after keeps the cover transparent until the end listener in onRenderFirstFrame
            // sets it to GONE.
            mImgCoverAnimation.setDuration(300);
        }

        return mImgCoverAnimation;
    }

    /**
     * Called when the item becomes visible. It registers for audio focus, resets the log and
     * starts playback with the loading layer allowed, clears the lifecycle pause, shows the name
     * and description unless the UI is hidden, tries every ad whose awake value is 0, and shows
     * the article tip when this item is the last followed one.
     */
    @Override
    public void onHolderShow() {
        super.onHolderShow();

        mResumed = true;

        AudioUtils.getInstance().addFocusChangeListener(this);

        startBySendLog();

        mIsPauseByFocus = false;
        if (!needHideUI()) {
            if (mTvName != null) {
                mTvName.setVisibility(View.VISIBLE);
            }
            if (mTvDesc != null) {
                mTvDesc.setVisibility(View.VISIBLE);
            }
        }

        if (SettingData.getInstance().getAdHalfScreenInterstitialAwake() == 0) {
            showAdHalfScreenInterstitial();
        }
        if (SettingData.getInstance().getAdFullScreenInterstitialAwake() == 0) {
            showAdFullScreenInterstitial();
        }
        if (SettingData.getInstance().getAdInterstitialPostAwake() == 0) {
            showAdInterstitialPost();
        }

        // 关注内容已看完时显示提示
        if (!needHideUI() && mFeed != null && !mFeed.isHasShowArticleTip()
                && mClickDrawListener != null
                && mClickDrawListener.getArticleTipCount() > 0
                && mClickDrawListener.getArticleTipCount() == mPosition + 1) {
            // The flag on the feed keeps the tip from showing twice for this item. E.g. a tip
            // count of 5 matches the item at position 4.
            mFeed.setHasShowArticleTip(true);
            showArticleTip();
        }
        // Applied last so that hidden-UI modes override the visibility set by the steps above.
        hideUI();
    }

    @Override
    public void onHolderPause() {
        super.onHolderPause();

        mResumed = false;
        // pauseForResume keeps the position and marks the pause. onHolderResume can then continue the same
        // playback.
        pauseForResume();
    }

    /**
     * Called when the item leaves. It unregisters audio focus, stops the player and sends the over
     * event, then resets per-appearance state so the next show starts clean: the ad flags, the
     * seek state, the post-roll frame, the follow tip and bar, the padding, and a collapsed
     * description.
     */
    @Override
    public void onHolderStop() {
        super.onHolderStop();

        mResumed = false;

        AudioUtils.getInstance().removeFocusChangeListener(this);

        stopAndSendOver();

        // Resetting the last over time makes the next over event count from zero.
        mHasPaused = false;
        mLastOverTime = -1;
        mAdHalfScreenInterstitialHasShowed = false;
        mAdFullScreenInterstitialHasShowed = false;
        mAdInterstitialPostShowByProgress = false;
        mIsInSeeking = false;
        if (mFrameAdInterstitial != null) {
            mFrameAdInterstitial.removeAllViews();
        }

        // 隐藏关注引导
        if (mFollowTip1 != null) {
            mFollowTip1.setVisibility(View.GONE);
        }

        // 恢复底部状态
        if (mControlLayout != null) {
            mControlLayout.setVisibility(View.VISIBLE);
            if (!mFeed.isMix()) {
                mControlLayout.setPadding(0, DPDrawFollowSuccLayout.HEIGHT, 0, 0);
            }
        }
        if (mFollowSuccLayout != null) {
            mFollowSuccLayout.setVisibility(View.GONE);
        }
        if (mAnimatorSetFollow != null) {
            mAnimatorSetFollow.cancel();
            mAnimatorSetFollow.removeAllListeners();
        }
        // An expanded description is collapsed with the same layout change the expand control
        // makes.
        if (mTvDesc != null
                && mTvDesc.canExpand()
                && !DPExpandableTextView.StatusType.CONTRACT.equals(mTvDesc.getStatus())) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mTvExpand.getLayoutParams();
            mTvDesc.action(DPExpandableTextView.StatusType.CONTRACT);
            mTvExpand.setText(getItemView().getResources().getString(R.string.ttdp_expand_text));
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ttdp_draw_item_desc_scroll_view);
            mTvExpand.setLayoutParams(layoutParams);
        }
        hideUI();
    }

    /**
     * Marks the item visible again; resume continues playback only if pauseForResume paused it.
     */
    @Override
    public void onHolderResume() {
        super.onHolderResume();

        mResumed = true;

        resume();
    }

    /**
     * 开始播放，发送 ITEM 展示的埋点
     */
    private void startBySendLog() {
        // 复用时，刷新曝光时间
        mDrawLog.reset();
        // Passing true lets the loading layer appear if the video is not prepared after 300 ms.
        start(true);
        if (isRingtone()){
            mDrawLog.onRingtoneShow(mFeed);
        }
    }

    /**
     * 只有播放，不发送 ITEM 展示的埋点
     */
    private void start(boolean dismissLoading) {
        // Set before starting, so onRenderFirstFrame accepts the first frame.
        mIsPlaying = true;

        mImgPlay.clearAnimation();
        mImgPlay.setVisibility(View.GONE);

        mErrorView.show(false);

        mPlayerView.start();

        // Both delayed checks read mIsVideoPrepared when they run. A video prepared within 300 ms
        // never shows the line animation or the loading layer; otherwise the loading path also
        // sends BEDismissOuterLoadingEvent.
        mLineBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延后启动 Line 动画，尚未准备完毕时才显示
                if (!mIsVideoPrepared) {
                    mLineBar.startAnimation();
                }
            }
        }, 300);

        if (dismissLoading && mLoadingLayout != null) {
            mLoadingLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 300ms 后仍未准备完毕时显示加载层
                    if (!mIsVideoPrepared) {
                        new BEDismissOuterLoadingEvent().send();
                        mLoadingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * 停止播放，发送播放结束的埋点
     */
    private void stopAndSendOver() {
        // Reads position and watched duration from the player before stop() is called.
        sendVideoOverEvent();

        mIsPlaying = false;

        mPlayerView.stop();

        mImgPlay.clearAnimation();

        mImgCover.clearAnimation();
    }

    /**
     * Marks the pause as lifecycle-driven even when the video was not playing, so resume will try
     * to continue. The player is paused and the icon and cover animations cleared only when it was
     * actually playing.
     */
    private void pauseForResume() {
        mIsPlaying = false;
        mIsPauseByFocus = true;
        LG.i(TAG, "pauseForResume mIsPlaying = false, mIsPauseByHome = true");

        // 只在正在播放时暂停
        if (mPlayerView != null) {
            if (mPlayerView.isPlaying()) {
                mPlayerView.pause();

                mImgPlay.clearAnimation();

                mImgCover.clearAnimation();
            }
        }
    }

    private void resume() {
        // Continues only after pauseForResume. When the play icon is visible, the user paused, so playback
        // stays paused.
        if (mIsPauseByFocus && mPlayerView != null) {
            // 只有在暂停时才可以恢复
            mIsPauseByFocus = false;
            // 播放按钮显示时（用户主动暂停）不恢复播放
            if (!mImgPlay.isShown()) {
                // 无广告播放时，才继续播放
                if (!mAdInterstitialShowing) {
                    start(false);
                }
                if (!needHideUI()) {
                    if (mFeed.hasMusic()) {
                        mTvMusicName.startMarquee();
                    }
                    mMusicLayout.start();
                }
            }
        }
    }

    /**
     * @param active true 时播放，false 时暂停
     */
    public void toggleActive(boolean active) {
        // Does nothing before preparation or when already in the requested state; otherwise
        // toggles and shows the play icon with its animation when paused.
        if (!mIsVideoPrepared) {
            return;
        }
        if (mPlayerView.isPlaying() == active) {
            return;
        }
        mPlayerView.toggle();
        mImgPlay.clearAnimation();
        if (mPlayerView.isPlaying()) {
            mImgPlay.setVisibility(View.GONE);
        } else {
            mImgPlay.setVisibility(View.VISIBLE);
            mImgPlay.startAnimation(getImgPlayAnimation());
        }
    }

    @Override
    public void clickSearch() {
        super.clickSearch();
    }

    /**
     * Logs the live icon click. It opens the live entrance when both live preview ad code ids are
     * set, or whenever debug mode is off; only in debug mode with a missing id does it show the
     * failure toast.
     */
    @Override
    public void clickLiveEntrance() {
        super.clickLiveEntrance();

        BLogAgent.build(mCategory, "live_icon_click", mThirdScene, mCommonParams)
                .putLong("group_id", mFeed.getGroupId())
                .putString("category_server", mFeed.getCategoryName())
                .putString("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos))
                .putString("enter_from", DrawReporter.getEnterFrom(mFeed, mFrom, mVideoCardPos))
                .send();

        String adCodeId = DynamicManager.getInstance().getLivePreviewDrawAdCodeId();
        String nativeAdCodeId = DynamicManager.getInstance().getLivePreviewDrawNativeAdCodeId();
        if (!TextUtils.isEmpty(adCodeId) && !TextUtils.isEmpty(nativeAdCodeId) || !DevInfo.sIsDebug) {
            DPDrawPlayActivity.go4LiveEntrance(mWidgetDrawParams, mCommonParams);
            return;
        }

        ToastUtil.show(getItemView().getContext(),
                getItemView().getResources().getString(R.string.ttdp_open_live_from_micro_video_failed_hint));
    }

    /**
     * pullToRelease true shows the end-of-follow tip over a hidden control bar, with the recommend
     * button unless the channel is the follow channel; false hides the tip and restores the bar.
     */
    @Override
    public void showFollowEnd(boolean pullToRelease) {
        super.showFollowEnd(pullToRelease);
        if (pullToRelease) {
            if (mFollowTip1 != null) {
                mFollowTip1.setVisibility(View.VISIBLE);
                mFollowTip1.setTip("没有更多关注内容了", "去推荐页");
                mFollowTip1.showBtn(!hideRec());
            }
            if (mControlLayout != null) {
                mControlLayout.setVisibility(View.GONE);
            }
        } else {
            if (mFollowTip1 != null) {
                mFollowTip1.setVisibility(View.GONE);
            }
            if (mControlLayout != null) {
                mControlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 返回当前是否马上要弹插屏广告
     *
     * @return true 表示插屏广告正在展示或即将展示
     */
    public boolean isGoingToShowInterstialAd() {

        if (mAdHalfScreenInterstitialShowing || mAdFullScreenInterstitialShowing) {
            return true;
        }
        // An ad counts as coming when the feed carries that ad's data, this is the current item
        // and the feed is not marked for refresh. Half-screen data is checked first and alone
        // decides the result when present.
        Feed AdHalfScreenInterstitial = mFeed.getAdDataHalfScreenInterstitial();
        if (AdHalfScreenInterstitial != null
                && mClickDrawListener != null
                && mClickDrawListener.getCurrentPosition() == mPosition) {
            return !mFeed.isAdInterRefresh();
        }

        Feed AdFullScreenInterstitial = mFeed.getAdDataFullScreenInterstitial();
        if (AdFullScreenInterstitial != null
                && mClickDrawListener != null
                && mClickDrawListener.getCurrentPosition() == mPosition) {
            return !mFeed.isAdInterRefresh();
        }

        return false;
    }

    /**
     * Same tip overlay as showFollowEnd, with the caught-up text; the control bar is hidden while
     * it shows.
     */
    private void showArticleTip() {
        if (mFollowTip1 != null) {
            mFollowTip1.setVisibility(View.VISIBLE);
            mFollowTip1.setTip("近期关注更新都看完了", "去推荐页");
            mFollowTip1.showBtn(!hideRec());
        }
        if (mControlLayout != null) {
            mControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 视频播放监听
     */
    private IVideoListener mVideoListener = new IVideoListener() {
        @Override
        public void onPrepared() {
            // Preparation alone leaves the cover up; the cover fades only on the first frame.
            mIsVideoPrepared = true;
        }

        // Hides loading and tells the adapter. If playback is still wanted, it reports play start,
        // starts the music disc, sends the play event, stops the line animation and fades the
        // cover over 300 ms before hiding it.
        @Override
        public void onRenderFirstFrame() {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onRenderFirstFrame();
            }

            // 已不处于播放状态时，停止播放
            if (!mIsPlaying) {
                mPlayerView.stop();
                return;
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onPlayStart(mFeed);
            }

            if (mMusicLayout != null) {
                mMusicLayout.start();
            }

            sendVideoPlayEvent();

            mHasPaused = false;
            mIsVideoPrepared = true;
            mLineBar.stopAnimation();
            mImgCover.clearAnimation();

            // 封面淡出
            Animation animation = getImgCoverAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImgCover.setVisibility(View.GONE);
                    mImgCover.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mImgCover.startAnimation(animation);
        }

        @Override
        public void onBufferChange(int progress) {
        }

        // Codes -9999, -9997, -9959 and -499981, and -9990 when a video model exists, are retried
        // up to MAX_RETRY_TIMES. -499981 retries after 500 ms through the error view's retry
        // click; the others request a fresh video model. Otherwise the error view shows and the
        // over event is sent.
        @Override
        public void onError(int what, String msg, Throwable e) {
            boolean needRetry = what == -9999
                    || what == -9997
                    || what == -9959
                    || what == -499981
                    || (what == -9990 && mFeed.getVideoModel() != null);
            // Diagnostic logging only; any exception, for example from a missing video model, is
            // swallowed so the retry decision still runs.
            try {
                VideoM videoModel = mFeed.getVideoModel();
                String data = null;
                JSONObject json = videoModel.getOriginal();
                if (json != null) {
                    data = ByteString.encodeUtf8(json.toString()).string(Charset.defaultCharset());
                }
                LG.i(TAG, "code = " + what
                        + ", feed is null ? " + mFeed
                        + ", videoModel = " + videoModel + ", videoId = "
                        + videoModel.getVideoId() + ", data = " + data);
            } catch (Exception e1) {
            }
            // E.g. a first -9999 with mCurrentRetry 0 retries and raises it to 1; a second -9999
            // then shows the error view.
            needRetry = needRetry && mCurrentRetry < MAX_RETRY_TIMES;
            if (!needRetry) {
                mErrorView.show(true);
                // 本次播放结束&失败
                sendVideoOverEvent();
                return;
            }

            mCurrentRetry++;
            if (what == -499981) {
                LG.d(TAG, "retry delay 500 by " + what);
                if (mErrorView != null) {
                    mErrorView.show(false);
                    // The error view stays hidden during the 500 ms wait, and destroy removes this
                    // pending callback.
                    mErrorView.postDelayed(mRetryBy499981, 500);
                }
            } else {
                LG.i(TAG, "mCurrentRetry = " + mCurrentRetry + ", requestVideoWhenExpired()");
                requestVideoWhenExpired();
            }
        }

        @Override
        public void onCompletion() {
            // 使用 MAX_VALUE 来标记播放完成
            mMaxPassTime = Integer.MAX_VALUE;

            // Builds the completion map and sends it to the widget listener, the red-status
            // listener, the luck listener unless the luck view is disabled, and finally the
            // adapter.
            Map<String, Object> params = new HashMap<>();
            if (mFeed != null) {
                params.put("group_id", mFeed.getGroupId());
                params.put("extra", mFeed.getExtra());
                if (mDrawLog != null) {
                    params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
                }
                params.put("title", mFeed.getTitle());
                params.put("content_type", mFeed.getContentType());
                params.put("video_duration", mFeed.getVideoDuration());
                params.put("video_size", mFeed.getVideoSize());
                params.put("category", mFeed.getCategory());
                if (mFeed.getUserInfo() != null) {
                    params.put("author_name", mFeed.getUserInfo().getName());
                }
                params.put("is_stick", mFeed.isStick());
                params.put("cover_list", mFeed.getCoverImages());
            }
            if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
                mWidgetDrawParams.mListener.onDPVideoCompletion(params);
                LG.d(TAG, "onDPVideoCompletion map = " + params.toString());
            }
            // 红点组件相关
            if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
                mClickDrawListener.getRedStatusListener().onVideoComplete(mFeed);
            }
            IDPLuckListener listener = (mFrom == 1
                    || mFrom == 11)
                    ? LuckInfo.sGridListener : LuckInfo.sDrawListener;
            if (listener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
                listener.onDPVideoCompletion(params);
            }

            if (mClickDrawListener != null) {
                mClickDrawListener.onVideoCompletion(false);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            // -42 is handled as a pause and -41 as a continue; a continue is reported only after a
            // pause was recorded.
            if (what == -42) {
                onVideoPauseResponse();
                mHasPaused = true;
            } else if (what == -41) {
                if (mHasPaused) {
                    onVideoContinueResponse();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int w, int h) {
            if (mImgCover != null) {
                mImgCover.setVideoSize(w, h);
            }
        }

        @Override
        public void onDurationChange(long current) {

            // 记录最大播放位置
            if (mMaxPassTime < current && mMaxPassTime != Integer.MAX_VALUE) {
                mMaxPassTime = current;
            }

            // current is in milliseconds, matching the seek-bar maximum set in bindHolder.
            if (mSeekLayout != null) {
                mSeekLayout.setProgress(Long.valueOf(current).intValue());
            }

            if (mIsPauseByFocus && mPlayerView != null && mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }
            if (mAdInterstitialShowing && mPlayerView != null && mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }

            // 未拖动进度条时
            if (!mIsInSeeking) {
                // Progress-based ads are checked on every tick except during a drag;
                // onStopTrackingTouch checks them once on release.
                showAdInterstitialPostByProgress(false);
                showAdHalfScreenInterstitialByProgress(false);
                showAdFullScreenInterstitialByProgress(true);
            }
        }
    };

    /**
     * The play type defaults to online_video without an adapter, and the cache reason is looked up
     * only for cache_video. External callbacks run only when DrawLog reports the event as sent.
     */
    private void sendVideoPlayEvent() {
        String videoPlayType = mClickDrawListener != null ? mClickDrawListener.getVideoPlayType(mFeed) : "online_video";
        String cachePlayReason = "cache_video".equals(videoPlayType) && mClickDrawListener != null
                ? mClickDrawListener.getCachePlayReason() : "null";
        long rootGid = mClickDrawListener != null ? mClickDrawListener.getRootGid() : 0;

        if (mDrawLog == null || !mDrawLog.sendPlayEvent(mFeed, mFrom, mMixFrom,
                mPosition, mVideoCardPos, videoPlayType, cachePlayReason, rootGid,
                mWidgetDrawParams != null ? mWidgetDrawParams.mRole : DPRole.NONE,
                mWidgetDrawParams != null && mWidgetDrawParams.mQuizMode == DPWidgetDrawParams.QUIZ_MODE_ON,
                mFeed.getFeedSurvey() != null, null, null)) {
            return;
        }

        Map<String, Object> params = createFeedParamsForCallback();
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
            mWidgetDrawParams.mListener.onDPVideoPlay(params);
            LG.d(TAG, "onDPVideoPlay map = " + params.toString());
        }
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoPlay(mFeed);
        }
        // Luck reports go to the grid listener for mFrom 1 or 11 and to the draw listener
        // otherwise, skipped when the widget disables the luck view.
        IDPLuckListener listener = (mFrom == 1
                || mFrom == 11)
                ? LuckInfo.sGridListener : LuckInfo.sDrawListener;
        if (listener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            listener.onDPVideoPlay(params);
        }
    }

    /**
     * 构造回调给外部的视频参数
     */
    private Map<String, Object> createFeedParamsForCallback() {
        Map<String, Object> map = new HashMap<>();
        map.put("group_id", mFeed.getGroupId());
        map.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
        map.put("extra", mFeed.getExtra());
        map.put("title", mFeed.getTitle());
        map.put("content_type", mFeed.getContentType());
        map.put("video_duration", mFeed.getVideoDuration());
        map.put("video_size", mFeed.getVideoSize());
        map.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            map.put("author_name", mFeed.getUserInfo().getName());
        }
        map.put("is_stick", mFeed.isStick());
        map.put("cover_list", mFeed.getCoverImages());

        if (mFeed.getVideoModel() != null) {
            map.put("video_width", mFeed.getVideoModel().getWidth());
            map.put("video_height", mFeed.getVideoModel().getHeight());
        }
        if (mFeed.getQuiz() != null) {
            map.put("is_cap", mFeed.getQuiz().getCap());
        }

        return map;
    }

    /**
     * 播放结束或停止时统计
     */
    private void sendVideoOverEvent() {
        if (mMaxPassTime < mPlayerView.getCurrentPosition() && mMaxPassTime != Integer.MAX_VALUE) {
            mMaxPassTime = mPlayerView.getCurrentPosition();
        }

        long duration = null != mPlayerView ? mPlayerView.getDuration() : 0;
        long progress = null != mPlayerView ? mPlayerView.getWatchedDuration() : 0;
        long playTime = progress;
        // The subtraction applies only after a previous over event and with a positive watched
        // duration; otherwise the full watched duration is used.
        if (mLastOverTime > -1 && progress > 0) {
            playTime = progress - mLastOverTime;
        }
        mLastOverTime = progress;

        // 本次播放时长，视频总时长为 0 时记为 0
        long playDuration = duration == 0 ? 0 : playTime;
        // Float division keeps fractions before scaling. E.g. a furthest position of 18000 in a
        // 24000 duration gives 75; the MAX_VALUE completion marker is capped at 100.
        float rate = duration == 0 ? 0 : (float) mMaxPassTime / duration;
        // The percent is truncated, not rounded: a rate of 0.999 gives 99.
        int persent = Math.min(Float.valueOf(rate * 100).intValue(), 100);

        String videoPlayType = mClickDrawListener != null ? mClickDrawListener.getVideoPlayType(mFeed) : "online_video";
        String cachePlayReason = "cache_video".equals(videoPlayType) && mClickDrawListener != null
                ? mClickDrawListener.getCachePlayReason() : "null";
        long rootGid = mClickDrawListener != null ? mClickDrawListener.getRootGid() : 0;

        if (mDrawLog == null || !mDrawLog.sendOverEvent(mFeed, mFrom, mMixFrom,
                mPosition, playDuration, persent, mVideoCardPos, videoPlayType, cachePlayReason, rootGid,
                mWidgetDrawParams != null ? mWidgetDrawParams.mRole : DPRole.NONE,
                mWidgetDrawParams != null && mWidgetDrawParams.mQuizMode == DPWidgetDrawParams.QUIZ_MODE_ON,
                mFeed.getFeedSurvey() != null, null, null)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mFeed.getGroupId());
        params.put("percent", persent);
        params.put("duration", playDuration);
        params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
        params.put("extra", mFeed.getExtra());
        params.put("title", mFeed.getTitle());
        params.put("content_type", mFeed.getContentType());
        params.put("video_duration", mFeed.getVideoDuration());
        params.put("video_size", mFeed.getVideoSize());
        params.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            params.put("author_name", mFeed.getUserInfo().getName());
        }
        params.put("is_stick", mFeed.isStick());
        params.put("cover_list", mFeed.getCoverImages());
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null) {
            mWidgetDrawParams.mListener.onDPVideoOver(params);
            LG.d(TAG, "onDPVideoOver map = " + params.toString());
        }
        // 红点组件相关
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoOver(mFeed);
        }
        IDPLuckListener listener = (mFrom == 1
                || mFrom == 11)
                ? LuckInfo.sGridListener : LuckInfo.sDrawListener;
        if (listener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            listener.onDPVideoOver(params);
        }
    }

    /**
     * 出现 499981 问题时的重试
     */
    private final Runnable mRetryBy499981 = new Runnable() {
        @Override
        public void run() {
            // Goes through the retry listener from bindHolder, so the network check, reinit, URL
            // and start(true) all apply.
            if (mErrorView != null) {
                mErrorView.performRetryClick();
            }
        }
    };

    /**
     * 视频地址过期时的重新请求
     */
    private void requestVideoWhenExpired() {
        if (null != mFeed && mFeed.getVideoId() != null) {
            ApiManager.getInstance().videoModel(mCategory, mFeed.getVideoId(), new IApiCallback<VideoModelRsp>() {
                @Override
                public void onApiSuccess(VideoModelRsp rsp) {
                    try {
                        VideoM data = rsp.getData();
                        if (mFeed != null && data != null && data.getVideoId() != null && data.getOriginal() != null
                                && (mFeed.getVideoModel() == null
                                || TextUtils.isEmpty(mFeed.getVideoModel().getVideoId())
                                || data.getVideoId().equals(mFeed.getVideoModel().getVideoId()))) {
                            // 替换 video_model 后重试播放
                            mFeed.setVideoModel(data);
                            mPlayerView.retryByInit();
                            mPlayerView.setUrl(mFeed.getVideoModel());
                            mErrorView.show(false);
                            start(false);
                            if (mClickDrawListener != null) {
                                mClickDrawListener.onVideoModelExpired(data);
                            }
                            return;
                        }
                    } catch (Throwable e) {
                    }
                    mErrorView.show(true);
                    sendVideoOverEvent();
                }

                @Override
                public void onApiFailure(int code, String message, @Nullable VideoModelRsp data) {
                    mErrorView.show(true);
                    sendVideoOverEvent();
                }
            });
        } else {
            mErrorView.show(true);
            sendVideoOverEvent();
        }
    }

    /**
     * Does nothing without a view or when the home page is disabled. With mFrom 2 and an Activity
     * context it finishes that activity instead of opening the author page; otherwise it opens the
     * author page with the given click type.
     */
    private void goToAuthor(String clickType, View view, Feed data) {
        if (view == null) {
            return;
        }
        if (!SettingData.getInstance().isEnableHomePage()) {
            return;
        }
        if (mFrom == 2
                && view.getContext() instanceof Activity) {
            ((Activity) view.getContext()).finish();
            return;
        }
        DPAuthor2Activity.go(data, data.getUserInfo(), mCategory, mThirdScene,
                AuthorParams.build()
                        .setFrom(1)
                        .setDrawParams(mWidgetDrawParams).setClickType(clickType),
                mCommonParams);
    }

    /**
     * Shows the drag state, logs the pause, and sends the current position with the feed fields to
     * the widget, red-status and luck listeners. It then sends an over event, so each pause closes
     * the current play segment.
     */
    private void onVideoPauseResponse() {
        mSeekLayout.showDragState(true);
        String categoryName = "";
        if (null != mDrawLog) {
            mDrawLog.sendPauseEvent(mFeed, mFrom, mVideoCardPos);
            categoryName = DrawReporter.getCategoryName(mFrom, mVideoCardPos);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mFeed.getGroupId());
        params.put("category_name", categoryName);
        // 获取 ITEM 当前的播放点
        long duration = null != mPlayerView ? mPlayerView.getCurrentPosition() : 0;
        params.put("duration", duration);
        params.put("extra", mFeed.getExtra());
        params.put("title", mFeed.getTitle());
        params.put("content_type", mFeed.getContentType());
        params.put("video_duration", mFeed.getVideoDuration());
        params.put("video_size", mFeed.getVideoSize());
        params.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            params.put("author_name", mFeed.getUserInfo().getName());
        }
        params.put("is_stick", mFeed.isStick());
        params.put("cover_list", mFeed.getCoverImages());
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null && mFeed != null) {
            mWidgetDrawParams.mListener.onDPVideoPause(params);
            LG.d(TAG, "onDPVideoPause map = " + params.toString());
        }
        // 红点组件相关
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoPause(mFeed);
        }
        IDPLuckListener listener = (mFrom == 1
                || mFrom == 11)
                ? LuckInfo.sGridListener : LuckInfo.sDrawListener;
        if (listener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            listener.onDPVideoPause(params);
        }

        sendVideoOverEvent();
    }

    /**
     * Hides the drag state and, in USER role, the play icon, then logs the continue and mirrors it
     * to the same listeners. No play event is sent; the next over event measures from the last
     * over time.
     */
    private void onVideoContinueResponse() {
        mSeekLayout.showDragState(false);
        // 用户角色下隐藏播放按钮
        if (mWidgetDrawParams.mRole == DPRole.USER) {
            mImgPlay.clearAnimation();
            mImgPlay.setVisibility(View.GONE);
        }

        String categoryName = "";
        if (null != mDrawLog) {
            mDrawLog.sendContinueEvent(mFeed, mFrom, mVideoCardPos);
            categoryName = DrawReporter.getCategoryName(mFrom, mVideoCardPos);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mFeed.getGroupId());
        params.put("category_name", categoryName);
        params.put("extra", mFeed.getExtra());
        params.put("title", mFeed.getTitle());
        params.put("content_type", mFeed.getContentType());
        params.put("video_duration", mFeed.getVideoDuration());
        params.put("video_size", mFeed.getVideoSize());
        params.put("category", mFeed.getCategory());
        if (mFeed.getUserInfo() != null) {
            params.put("author_name", mFeed.getUserInfo().getName());
        }
        params.put("is_stick", mFeed.isStick());
        params.put("cover_list", mFeed.getCoverImages());
        if (mWidgetDrawParams != null && mWidgetDrawParams.mListener != null && mFeed != null) {
            mWidgetDrawParams.mListener.onDPVideoContinue(params);
            LG.d(TAG, "onDPVideoContinue map = " + params.toString());
        }
        // 红点组件相关
        if (mClickDrawListener != null && mClickDrawListener.getRedStatusListener() != null) {
            mClickDrawListener.getRedStatusListener().onVideoContinue(mFeed);
        }
        IDPLuckListener listener = (mFrom == 1
                || mFrom == 11)
                ? LuckInfo.sGridListener : LuckInfo.sDrawListener;

        if (listener != null && (mWidgetDrawParams == null || !mWidgetDrawParams.mDisableLuckView)) {
            listener.onDPVideoContinue(params);
        }
    }

    /**
     * Reports like or unlike to the external listener with group id and category; without a
     * listener it does nothing.
     */
    private void onVideoClickLike(boolean isLike) {
        if (mWidgetDrawParams == null || mWidgetDrawParams.mListener == null || mFeed == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("group_id", mFeed.getGroupId());
        if (null != mDrawLog) {
            params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
        }
        mWidgetDrawParams.mListener.onDPClickLike(isLike, params);
        LG.d(TAG, "onDPClickLike isLike = " + isLike + ", map = " + params.toString());
    }

    /**
     * Logs the icon or label tap for ringtone items and opens the icon link when ringtone data
     * exists.
     */
    private View.OnClickListener mClickRingtone = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isRingtone()) {
                mDrawLog.clickRingtoneIcon(mFeed);
            }
            if (isRingtone() && mFeed.getRingtone() != null) {
                DPBrowserActivity.go(mFeed.getRingtone().getIconLink());
            }
        }
    };

    /**
     * The bottom margin is the offset from DPDrawFragment.getBottomOffset in dp, clamped to 0
     * through half the screen height. E.g. 40dp at density 3 gives 120 px. Mix videos over 15 s
     * add 24dp to the control layout only; the seek bar and line bar use the base margin.
     */
    private void setBottomOffset() {
        float bottomOffset = DPDrawFragment.getBottomOffset(mFrom, mWidgetDrawParams.mBottomOffset);
        int bottom = UIUtil.dp2px(bottomOffset);
        bottom = bottom < 0 ? 0 : bottom;
        int max = UIUtil.getScreenHeight(InnerManager.getContext()) / 2;
        bottom = Math.min(bottom, max);
        int offset = 0;
        // 合集模式，并且是大于15秒的视频，底部UI要上移
        if (mFeed.getVideoDuration() > DrawHolder.MIN_SEEK_LENGTH
                && mFeed.isMix()) {
            offset = UIUtil.dp2px(24);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mControlLayout.getLayoutParams();
        params.bottomMargin = bottom + offset;
        mControlLayout.setLayoutParams(params);
        params = (ViewGroup.MarginLayoutParams) mSeekLayout.getLayoutParams();
        params.bottomMargin = bottom;
        mSeekLayout.setLayoutParams(params);
        params = (ViewGroup.MarginLayoutParams) mLineBar.getLayoutParams();
        params.bottomMargin = bottom;
        mLineBar.setLayoutParams(params);
    }

    /**
     * Hiding removes the control bar and the play icon; showing restores only the bar, and only
     * when the UI is not hidden.
     */
    private void hideUIBySeek(boolean isHide) {
        if (isHide) {
            mControlLayout.setVisibility(View.GONE);
            mImgPlay.setVisibility(View.GONE);
        } else {
            if (!needHideUI()) {
                mControlLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener mOnClickShare = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mClickDrawListener) {
                mClickDrawListener.onClickShare(view, mFeed);
            }
        }
    };

    /**
     * The adapter handles the comment UI; the click log is always sent, the external callback only
     * when a listener exists.
     */
    private View.OnClickListener mOnClickComment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mClickDrawListener) {
                mClickDrawListener.onClickComment(view, mFeed);
            }
            mDrawLog.sendClickComment(mFeed, mFrom, mVideoCardPos);

            if (mWidgetDrawParams == null || mWidgetDrawParams.mListener == null || mFeed == null) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", mFeed.getGroupId());
            params.put("category_name", DrawReporter.getCategoryName(mFrom, mVideoCardPos));
            mWidgetDrawParams.mListener.onDPClickComment(params);
            LG.d(TAG, "onDPClickComment map = " + params.toString());
        }
    };

    private boolean hideFollow() {
        return mWidgetDrawParams.mIsHideFollow;
    }

    /**
     * True in the follow channel, where the go-to-recommend button in the tip is hidden.
     */
    private boolean hideRec() {
        return mWidgetDrawParams.mDrawChannelType == DPWidgetDrawParams.DRAW_CHANNEL_TYPE_FOLLOW;
    }

    /**
     * Tapping the count behaves like tapping the like button, including the intercept check.
     */
    private View.OnClickListener mOnClickLikeLabel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mLikeButton) {
                mLikeButton.performClick();
            }
        }
    };

    /**
     * 拖动到某一个进度
     *
     * @param startServerTime 目标播放位置
     */
    public void seekTo(long startServerTime) {
        // Ignored before preparation. start(false) marks the intent to play without the loading
        // layer, then the player seeks.
        if (!mIsVideoPrepared) {
            return;
        }
        start(false);
        mPlayerView.seekTo(startServerTime);
    }

    /**
     * 答题、问卷、非普通角色等场景下不显示底部栏
     *
     * @return true 时，暂时隐藏底部栏
     */
    public boolean needHideUI() {
        return mIsQuiz
                || mIsSurvey
                || mWidgetDrawParams.mRole != DPRole.NONE
                || mWidgetDrawParams.mQuizMode == DPWidgetDrawParams.QUIZ_MODE_ON;
    }

    @Override
    public boolean isQuiz() {
        // Unlike needHideUI, the role does not count here.
        return mIsQuiz
                || mIsSurvey
                || mWidgetDrawParams.mQuizMode == DPWidgetDrawParams.QUIZ_MODE_ON;
    }

    /**
     * Focus regained: restarts only when the player is not playing and the item is visible, then
     * hides the play icon and resumes the music parts unless the UI is hidden.
     */
    @Override
    public void gain() {
        // 当已经是播放状态时，不改变播放状态
        if (mPlayerView.isPlaying()) {
            return;
        }
        // 在不可见时，无须进行任何操作
        if (!mResumed) {
            return;
        }
        mImgPlay.clearAnimation();
        mImgPlay.setVisibility(View.GONE);
        mPlayerView.start();
        if (!needHideUI()) {
            if (mFeed.hasMusic()) {
                mTvMusicName.startMarquee();
            }
            mMusicLayout.start();
        }
    }

    /**
     * A permanent loss pauses and shows the play icon, so resume later sees the icon and leaves
     * playback paused.
     */
    @Override
    public void loss() {
        if (!mPlayerView.isPlaying()) {
            return;
        }
        mPlayerView.pause();

        mImgPlay.setVisibility(View.VISIBLE);
        mImgPlay.startAnimation(getImgPlayAnimation());

        if (!needHideUI()) {
            if (mFeed.hasMusic()) {
                mTvMusicName.pauseMarquee();
            }
            mMusicLayout.pause();
        }
    }

    /**
     * A transient loss pauses without the play icon, so gain can restart playback while the item
     * is still visible.
     */
    @Override
    public void lossTransient() {
        if (!mPlayerView.isPlaying()) {
            return;
        }
        mPlayerView.pause();

        if (!needHideUI()) {
            if (mFeed.hasMusic()) {
                mTvMusicName.pauseMarquee();
            }
            mMusicLayout.pause();
        }
    }

    /**
     * Ducking leaves playback unchanged.
     */
    @Override
    public void lossTransientCanDuck() {
    }
}
