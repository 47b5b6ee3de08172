/*
 * Shows a video's comment list as an H5 page in a WebView panel, and handles writing and deleting
 * comments for that page. build resolves the page URL and stores count, URL and group id as
 * arguments, which initData reads back; initView wires the views and WebView, and processLogic
 * loads the page. The page talks to native code through DPBridge: mBridgeListener answers its
 * actions, and addComment pushes new comments back to it. mCount, the title and mCountListener
 * stay in step on every add or delete. Every close path ends in closeMe, which removes the
 * fragment tagged F_TAG and notifies mListener.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.api.ApiManager;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.req.CommentApi;
import com.bytedance.sdk.dp.core.api.rsp.AddCommentRsp;
import com.bytedance.sdk.dp.core.api.rsp.DeleteCommentRsp;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.budraw.comment.ConfirmDeleteCallback;
import com.bytedance.sdk.dp.core.business.budraw.comment.DPCommentInputDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.DeleteCommentConfirmDialog;
import com.bytedance.sdk.dp.core.business.budraw.comment.SoftKeyboardStateHelper;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.WebWhiteChecker;
import com.bytedance.sdk.dp.core.business.web.bridge.DPBridge;
import com.bytedance.sdk.dp.core.business.web.bridge.IBridgeListener;
import com.bytedance.sdk.dp.core.business.web.bridge.Java2jsMsg;
import com.bytedance.sdk.dp.core.business.web.bridge.Js2JavaMsg;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.CheckWhiteUtils;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BECommentUpdate;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频流评论页面 frag
 */

public class DrawCommentFragment extends FragProxy {

    private static final String TAG = "DrawCommentFragment";
    /**
     * Tag under which the hosting code is expected to add this fragment; closeMe looks it up by
     * this tag in both the parent and child fragment managers to remove it.
     */
    public static final String F_TAG = "dp_draw_comment_tag";
    private static final String KEY_COUNT = "key_count";
    private static final String KEY_URL = "key_url";
    private static final String KEY_GROUP_ID = "key_group_id";

    private FrameLayout mCommentLayout;
    private DPCommentInputDialog mDialog;
    private DPDrawDragView mDragView;
    private DPSwipeBackLayout mSwipeBackLayout;
    private DPWebView mWebView;
    private DPErrorView mErrorView;
    private DPDmtLoadingLayout mLoadingLayout;
    private TextView mTvTitle;
    private ImageView mIvClose;

    /**
     * Set while a reply-detail page opened from this one is showing, and cleared when it closes;
     * close() uses it to close the reply page first.
     */
    private DrawComment2Fragment mComment2Fragment;

    private DrawLog mDrawLog = new DrawLog();
    /**
     * Makes the scroll log fire at most once per instance, on the first WebView scroll.
     */
    private boolean mIsScrolled = false;

    private int mCount;
    private String mUrl;
    private long mGroupId;
    private Feed mFeed;
    private int mFrom;
    private int mVideoCardPos;
    private OnCommentFragmentListener mListener;
    private OnCommentCountChangeListener mCountListener;
    private boolean mIsSwipeBack = false;
    private DPBridge mDPBridge;
    /**
     * Taken in initData; closeMe subtracts it from the current elapsed time to report how long the
     * panel was up.
     */
    private long mStartTime;
    private String mThirdScene;
    private String mCategory;
    private DPWidgetDrawParams mWidgetParams;
    private Map<String, Object> mCommonParams;
    private String mFeatureValues = "";

    /**
     * When url is empty, the URL is derived from thirdScene and gId; either way it then passes
     * through ApiUrl.commentUrl. The arguments bundle carries count, URL and group id to initData,
     * while everything else must come through the chained setters before initData runs.
     */
    public static DrawCommentFragment build(boolean isV4, int count, String url, long gId, String thirdScene, Map<String, Object> commonParams) {
        String realUrl = url;
        if (TextUtils.isEmpty(url)) {
            realUrl = ApiManager.getCommentH5(thirdScene, gId);
        }
        realUrl = ApiUrl.commentUrl(realUrl);
        DrawCommentFragment f = new DrawCommentFragment(commonParams);
        // isV4 picks which FragProxy accessor runs before the arguments are attached; closeMe
        // later branches on mFragment versus mFragmentApp for the same two flavours.
        if (isV4) {
            f.getFragment();
        } else {
            f.getFragment2();
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COUNT, count);
        bundle.putString(KEY_URL, realUrl);
        bundle.putLong(KEY_GROUP_ID, gId);
        f.setArguments(bundle);
        return f;
    }

    public DrawCommentFragment(Map<String, Object> commonParams) {
        this.mCommonParams = commonParams;
    }

    /**
     * The chained setters only store values. mThirdScene, mCategory, mCommonParams and
     * mFeatureValues are handed to mDrawLog in initData, so set them before the fragment
     * initialises.
     */
    public DrawCommentFragment setCategory(String category) {
        this.mCategory = category;
        return this;
    }

    public DrawCommentFragment setFeed(Feed feed) {
        this.mFeed = feed;
        return this;
    }

    public DrawCommentFragment setFrom(int from) {
        this.mFrom = from;
        return this;
    }

    public DrawCommentFragment setThirdScene(String thirdScene) {
        this.mThirdScene = thirdScene;
        return this;
    }

    public DrawCommentFragment setListener(OnCommentFragmentListener listener) {
        this.mListener = listener;
        return this;
    }

    public DrawCommentFragment setCountListener(OnCommentCountChangeListener listener) {
        this.mCountListener = listener;
        return this;
    }

    public DrawCommentFragment setVideoCardPos(int videoCardPos) {
        this.mVideoCardPos = videoCardPos;
        return this;
    }

    public DrawCommentFragment setFeatureValues(String featureValues) {
        this.mFeatureValues = featureValues;
        return this;
    }

    /**
     * Safe to call before or after the views exist: if the swipe layout is not built yet, initView
     * applies the stored flag.
     */
    public DrawCommentFragment setSwipeBack(boolean isSwipeBack) {
        this.mIsSwipeBack = isSwipeBack;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        }
        return this;
    }

    public DrawCommentFragment setParams(DPWidgetDrawParams params) {
        this.mWidgetParams = params;
        return this;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_draw_comment;
    }

    /**
     * Without arguments, mCount stays 0, mUrl null and mGroupId 0, and addComment then does
     * nothing because of its zero group id check.
     */
    @Override
    protected void initData(@Nullable Bundle bundle) {
        mStartTime = SystemClock.elapsedRealtime();
        if (getArguments() != null) {
            mCount = getArguments().getInt(KEY_COUNT);
            mUrl = getArguments().getString(KEY_URL);
            mGroupId = getArguments().getLong(KEY_GROUP_ID);
        }
        mDrawLog.setParams(mThirdScene, mCategory, mCommonParams, mFeatureValues);
    }

    @Override
    protected void initView(View v) {
        inAnim();
        mDragView = findById(R.id.ttdp_draw_comment_container);
        mSwipeBackLayout = findById(R.id.ttdp_draw_comment_swipeback);
        mWebView = findById(R.id.ttdp_draw_comment_web);
        mLoadingLayout = findById(R.id.ttdp_loading_view);
        mErrorView = findById(R.id.ttdp_draw_comment_error_view);
        mTvTitle = findById(R.id.ttdp_draw_comment_title);
        mIvClose = findById(R.id.ttdp_draw_comment_close);
        mCommentLayout = findById(R.id.fl_comment);

        // The title shows the count through likeCountConvert(mCount, 2); addComment and the delete
        // callback rebuild it the same way after changing mCount.
        String cCount = getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
        mTvTitle.setText(cCount);
        mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        mSwipeBackLayout.setContentView(mDragView);
        mSwipeBackLayout.setEnableShadow(false);
        // A completed swipe-back calls closeMe directly, skipping the exit animation and the
        // mIsOut guard used by the close button.
        mSwipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListenerEx() {
            @Override
            public void onContentViewSwipedBack() {
                DrawCommentFragment.this.closeMe();
            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
        // Releasing a drag also closes at once, without animation.
        mDragView.setListener(new DPDrawDragView.onDragListener() {
            @Override
            public void onRelease() {
                DrawCommentFragment.this.closeMe();
            }
        });

        // The close icon and the area outside the panel share one listener, so the exit animation
        // can be started only once.
        mIvClose.setOnClickListener(mOnClickClose);
        findById(R.id.ttdp_draw_comment_out).setOnClickListener(mOnClickClose);

        mErrorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        mErrorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        mErrorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setBtnTvColor(getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        mErrorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        // Retry reloads mUrl only when the network is active; otherwise it just shows a toast and
        // keeps the error view.
        mErrorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(getContext())) {
                    mWebView.loadUrl(mUrl);
                } else {
                    ToastUtil.show(getContext(), getResources().getString(R.string.ttdp_report_no_network_tip));
                }
            }
        });

        initWebView();
        // The loading view stays until onPageFinished, an onError for mUrl, or the first
        // trackEvent message hides it.
        mLoadingLayout.setVisibility(View.VISIBLE);

        if (SettingData.getInstance().getEnableWriteComment()) {
            mCommentLayout.setVisibility(View.VISIBLE);
            mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CommitTransaction")
                @Override
                public void onClick(View v) {
                    // The input dialog is built on the first tap and then reused; its sendStr
                    // callback feeds the text into addComment.
                    if (mDialog == null) {
                        mDialog = DPCommentInputDialog.newInstance(
                                getMyActivity(), new DPCommentInputDialog.IInputFinishCallback() {
                                    @Override
                                    public void sendStr(String text) {
                                        addComment(text);
                                    }
                                }, getResources().getString(R.string.ttdp_comment_base_msg));
                    }
                    mDialog.show();
                    mDrawLog.commentWriteButton(mFeed, mFrom, mVideoCardPos);
                }
            });
        } else {
            mCommentLayout.setVisibility(View.GONE);
        }

        // Closing the soft keyboard dismisses the input dialog, so the two do not stay out of
        // step.
        SoftKeyboardStateHelper mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(mCommentLayout);
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Guarded by a null check because mContentView is cleared in onDestroyView; fillAfter keeps
     * the panel at the animation's final position.
     */
    private void inAnim() {
        if (mContentView != null) {
            mContentView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            animation.setFillAfter(true);
            mContentView.startAnimation(animation);
        }
    }

    /**
     * closeMe is deferred to onAnimationEnd, so the fragment is removed only after the slide-out
     * has played.
     */
    private void outAnim() {
        mContentView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DrawCommentFragment.this.closeMe();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animation);
    }

    /**
     * Set by the first close click and reset nowhere in this class, so later close clicks on the
     * same instance are ignored.
     */
    private AtomicBoolean mIsOut = new AtomicBoolean(false);

    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsOut.get()) {
                return;
            }
            mIsOut.set(true);
            outAnim();
        }
    };

    /**
     * Returns false when a reply page is open and only that page is closed; otherwise it runs the
     * close button's click path and returns true. With mIvClose already cleared by onDestroyView,
     * it still returns true but does nothing.
     */
    public boolean close() {
        if (mComment2Fragment != null) {
            mComment2Fragment.close();
            return false;
        } else {
            if (mIvClose != null) {
                mIvClose.performClick();
            }
            return true;
        }
    }

    private void closeMe() {
        // When white-screen checking is enabled, a snapshot of the WebView is queued together with
        // the time since initData, so the check sees the page as it was at close.
        if (SettingData.getInstance().isEnableWhiteScreen()) {
            WebWhiteChecker.getInstance().addTask(WebWhiteChecker.buildDrawCommentTask(mThirdScene, mCommonParams)
                    .setBitmap(CheckWhiteUtils.pick(mWebView))
                    .setCategory(mCategory)
                    .setColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color))
                    .setFeed(mFeed)
                    .setLoadTime(SystemClock.elapsedRealtime() - mStartTime)
            );
        }

        // The fragment is looked up in both the parent and the child manager, because this class
        // does not know which one the host used. commitAllowingStateLoss keeps the removal from
        // throwing if the host's state is already saved.
        if (mFragment != null) {
            if (mFragment.getFragmentManager() != null) {
                Fragment f = mFragment.getFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragment.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            if (mFragment.getChildFragmentManager() != null) {
                Fragment f = mFragment.getChildFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragment.getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
        } else if (mFragmentApp != null) {
            if (mFragmentApp.getFragmentManager() != null) {
                android.app.Fragment f = mFragmentApp.getFragmentManager().findFragmentByTag(F_TAG);
                if (f != null) {
                    mFragmentApp.getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                }
            }
            // The framework Fragment only has getChildFragmentManager from API 17 on, so the child
            // lookup is skipped on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mFragmentApp.getChildFragmentManager() != null) {
                    android.app.Fragment f = mFragmentApp.getChildFragmentManager().findFragmentByTag(F_TAG);
                    if (f != null) {
                        mFragmentApp.getChildFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
                    }
                }
            }
        }
        // onClose runs even when no tagged fragment was found to remove.
        if (mListener != null) {
            mListener.onClose(DrawCommentFragment.this);
        }
    }

    /**
     * Hardware acceleration and zoom are turned off for the page, and the bridge is injected
     * before the clients are set. The same listener object serves both the web client and the
     * chrome client.
     */
    private void initWebView() {
        mWebView.setOnScrollListener(new DPWebView.onScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!mIsScrolled) {
                    mIsScrolled = true;
                    mDrawLog.sendCommentScroll(mFeed, mFrom, mVideoCardPos);
                }
            }
        });

        DPWebSettings.with(getMyActivity())
                .enableHardwareAcceleration(false)
                .setSupportZoom(false)
                .apply(mWebView);

        mDPBridge = DPBridge.inject(mWebView)
                .setListener(mBridgeListener);

        mWebView.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebView.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
    }

    /**
     * Turns page events into view state: a start hides the error and shows the WebView again, even
     * if processLogic hid it; a finish hides the loading view.
     */
    private INewsClientListener mCommentClientListener = new INewsClientListener() {

        @Override
        protected void onPageStarted(String url) {
            super.onPageStarted(url);
            mErrorView.show(false);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPageFinished(String url) {
            super.onPageFinished(url);
            mLoadingLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onError(final String url, final int errorCode, final String description) {
            super.onError(url, errorCode, description);
            LG.d(TAG, "comment load error: " + errorCode + ", " + description);
            // Errors from any URL other than the main page URL, such as sub-resources, are logged
            // but do not replace the page with the error view.
            if (url == null || !url.equals(((mUrl)))) {
                return;
            }
            if (mErrorView != null) {
                mLoadingLayout.setVisibility(View.INVISIBLE);
                mErrorView.show(true);
            }
        }
    };

    /**
     * Dispatches on the action name sent by the page; unknown actions are ignored. Replies that
     * answer a request carry the request's callbackId, so the page can match them to the call.
     */
    private IBridgeListener mBridgeListener = new IBridgeListener() {
        @Override
        public void onJsInvoke(String action, Js2JavaMsg msg) {
            // Only the "replyDetail" page name is handled. Its URL and the replyCount inside
            // pageMeta are used to open a DrawComment2Fragment in the container layout.
            if ("jumpToPage".equals(action)) {
                // 回复Fragment
                String pageName = JSON.getString(msg.params, "pageName");
                if ("replyDetail".equals(pageName)) {
                    String url = JSON.getString(msg.params, "url");
                    JSONObject pageMeta = JSON.getJsonObject(msg.params, "pageMeta");
                    int pageCount = JSON.getInt(pageMeta, "replyCount");
                    DrawComment2Fragment.build(isV4Support(), mFeed, mCategory, url, pageCount)
                            .setThirdScene(mThirdScene)
                            .setDraw()
                            .setListener(new OnCommentFragmentListener() {
                                // Tracking the reply fragment through onOpen and onClose keeps
                                // mComment2Fragment non-null exactly while it is showing, which
                                // close() relies on.
                                @Override
                                public void onOpen(FragProxy f) {
                                    if (f instanceof DrawComment2Fragment) {
                                        mComment2Fragment = (DrawComment2Fragment) f;
                                    }
                                }

                                @Override
                                public void onClose(FragProxy f) {
                                    if (f instanceof DrawComment2Fragment) {
                                        if (mComment2Fragment != null) {
                                            mComment2Fragment = null;
                                        }
                                    }
                                }
                            })
                            .go(getFragmentManagerV4(), getFragmentManagerV11(), R.id.ttdp_draw_comment_container_layout);
                }
            } else if ("commentUpdateStatus".equals(action)) {
                // Each non-empty key is stored with its boolean value under the current feed's
                // group id. For example, params {"42": true} becomes change(groupId, "42", true).
                // This needs setFeed to have been called.
                if (msg.params != null) {
                    Iterator iterator = msg.params.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        if (!TextUtils.isEmpty(key)) {
                            boolean status = JSON.getBoolean(msg.params, key, false);
                            CommentLikeMgr.getInstance().change(String.valueOf(mFeed.getGroupId()), key, status);
                        }
                    }
                }
            } else if ("getDiggedCommentListFor".equals(action)) {
                // Whatever the list holds for the given gid goes back as the array
                // "diggedCommentList"; a null list is sent as an empty array.
                String gId = JSON.getString(msg.params, "gid", null);
                List<String> list = CommentLikeMgr.getInstance().getLikeList(gId);
                JSONArray array = new JSONArray();
                if (list != null) {
                    for (String s : list) {
                        array.put(s);
                    }
                }
                Java2jsMsg.create()
                        .putParam("diggedCommentList", array)
                        .setCallbackId(msg.callbackId)
                        .send(mDPBridge);
            } else if ("trackEvent".equals(action)) {
                // The page's first tracking message also counts as a sign that it is running, so
                // the loading view is hidden here.
                mLoadingLayout.setVisibility(View.INVISIBLE);
                if (msg.params != null) {
                    String event = JSON.getString(msg.params, "event");
                    if (!TextUtils.isEmpty(event)) {
                        final JSONObject params = JSON.getJsonObject(msg.params, "params");
                        // The log is tagged with category, scene and common params, and every key
                        // of the nested "params" object is copied onto it before sending.
                        BLogAgent agent = BLogAgent.build(mCategory, event, mThirdScene, mCommonParams);
                        if (params != null && params.length() > 0) {
                            Iterator iterator = params.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                agent.putObject(key, JSON.getObject(params, key));
                            }
                        }
                        agent.send();
                    }
                }
            } else if ("deleteComment".equals(action)) {
                // A missing or empty comment id aborts before any dialog is shown. The callback id
                // is captured now, because the reply is sent only after the dialog and the API
                // call finish.
                String commentID = JSON.getString(msg.params, "commentId");
                final String msgCallbackId = msg.callbackId;
                if (commentID == null || TextUtils.isEmpty(commentID)) {
                    return;
                }
                final DeleteCommentConfirmDialog deleteCommentConfirmDialog = DeleteCommentConfirmDialog.build(getContext());
                deleteCommentConfirmDialog.setCallback(new ConfirmDeleteCallback() {
                    @Override
                    public void onDelete(String commentId) {
                        // The server delete runs only after the user confirms in the dialog;
                        // dismissing the dialog does nothing.
                        CommentApi.deleteComment(commentId, new IApiCallback<DeleteCommentRsp>() {
                            @Override
                            public void onApiSuccess(DeleteCommentRsp data) {
                                Java2jsMsg.create().putParam("comment_id", data.getComment_id())
                                        .putParam("comment_id_str", data.getComment_id())
                                        .setCallbackId(msgCallbackId)
                                        .send(mDPBridge);

                                ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getString(R.string.ttdp_comment_delete_success));

                                // For example, mCount 12 becomes 11. The listener, the title, the
                                // log and the BECommentUpdate event all see the new value, and the
                                // title is null-checked because onDestroyView clears it.
                                mCount--;
                                if (mCountListener != null) {
                                    mCountListener.onCountDelete();
                                }
                                if (mTvTitle != null) {
                                    String cCount = InnerManager.getContext().getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
                                    mTvTitle.setText(cCount);
                                }
                                mDrawLog.rtDeleteCommment(mFeed, mFrom, mVideoCardPos);
                                DPBus.getInstance().sendEvent(new BECommentUpdate(mFeed.getGroupId(), mCount));
                            }

                            // On failure only a toast is shown; the page gets no reply for its
                            // callback id.
                            @Override
                            public void onApiFailure(int code, String message, @Nullable DeleteCommentRsp data) {
                                ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getString(R.string.ttdp_comment_delete_fail));
                            }
                        });
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                deleteCommentConfirmDialog.showDeleteDialog(commentID);
            }
        }

        @Override
        public void onJsOn(String action, Js2JavaMsg msg) {

        }
    };

    /**
     * Offline, the WebView is hidden and the error view shown, and onOpen is not called; a later
     * successful retry does not call it either. Online, the page loads and mListener.onOpen fires.
     */
    @Override
    protected void processLogic() {
        if (!NetworkUtils.isActive(getContext())) {
            mWebView.setVisibility(View.GONE);
            mErrorView.show(true);
            mLoadingLayout.setVisibility(View.INVISIBLE);
            return;
        }

        mWebView.loadUrl(mUrl);
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }

    /**
     * The bridge is released before the WebView is paused and cleared, and the view references are
     * then nulled. Later callbacks that touch mTvTitle, mIvClose or mContentView rely on null
     * checks.
     */
    @Override
    public void onDestroyView() {
        if (mDPBridge != null) {
            mDPBridge.release();
        }
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebView);
        WebViewTweaker.clearWebviewOnDestroy(mWebView);
        mWebView = null;
        mTvTitle = null;
        mIvClose = null;
        mContentView = null;
        super.onDestroyView();
    }

    /**
     * onOpen is called from processLogic once the page starts loading, and onClose from closeMe
     * after the removal is committed.
     */
    public interface OnCommentFragmentListener {

        void onOpen(FragProxy f);

        void onClose(FragProxy f);
    }

    /**
     * Called once for each successful add or delete, after mCount has changed and before the title
     * is refreshed.
     */
    public interface OnCommentCountChangeListener {

        void onCountAdd();

        void onCountDelete();
    }

    /**
     * Needs a non-zero group id from the arguments and non-empty text; otherwise nothing is sent.
     * On success the new comment goes to the page as an "addComment" event, not as a callback
     * reply. Its avatar and name come from UserInfoHelper keyed by the server's create time.
     */
    private void addComment(String commentYText) {
        if (mGroupId == 0) {
            return;
        }

        if (commentYText != null && !TextUtils.isEmpty(commentYText)) {
            CommentApi.addComment(mGroupId, commentYText, new IApiCallback<AddCommentRsp>() {
                @Override
                public void onApiSuccess(AddCommentRsp data) {
                    Long create_time = data.getCreate_time();
                    Java2jsMsg.create().putParam("comment_id", data.getComment_id())
                            .putParam("comment_id_str", data.getComment_id())
                            .putParam("create_time", data.getCreate_time())
                            .putParam("comment_text", data.getComment_text())
                            .putParam("user_avatar", UserInfoHelper.getInstance().getAvatar(create_time))
                            .putParam("user_name", UserInfoHelper.getInstance().getUserName(create_time))
                            .sendOn("addComment", mDPBridge);

                    // For example, mCount 99 becomes 100, and the title is reformatted through
                    // likeCountConvert(100, 2). The new count is also broadcast with the feed's
                    // group id, which needs mFeed to be set.
                    mCount++;
                    if (mCountListener != null) {
                        mCountListener.onCountAdd();
                    }
                    if (mTvTitle != null) {
                        String cCount = InnerManager.getContext().getResources().getString(R.string.ttdp_str_comment_count, ToolUtils.likeCountConvert(mCount, 2));
                        mTvTitle.setText(cCount);
                    }
                    mDrawLog.rtPostComment(mFeed, mFrom, mVideoCardPos);
                    DPBus.getInstance().sendEvent(new BECommentUpdate(mFeed.getGroupId(), mCount));
                }

                // A failed add only shows a toast; the page and mCount are left unchanged.
                @Override
                public void onApiFailure(int code, String message, @Nullable AddCommentRsp data) {
                    ToastUtil.show(InnerManager.getContext(), InnerManager.getContext().getString(R.string.ttdp_comment_add_fail));
                }
            });
        }
    }
}
