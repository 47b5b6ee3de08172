/*
 * A slide-in panel that shows a feed's comment page in a web view, with a title showing the
 * comment count and an error view for when there is no network or the page fails. A caller
 * configures it through build() and the chained setters, then attaches it with go() under F_TAG.
 * initView wires the layout and every way of closing the panel, and processLogic starts the page
 * load. The close button and the area outside the panel close it through an out-animation. A
 * swipe-back or a drag release closes it at once through closeMe, which removes the tagged
 * fragment and tells the listener.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.news.INewsClientListener;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebChromeClient;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawComment2Fragment extends FragProxy {
    private static final String TAG = "DrawComment2Fragment";
    public static final String F_TAG = "dp_draw_comment2_tag";
    private boolean mIsDraw = false;
    private boolean mIsSwipeBack = false;
    private String mUrl;
    private int mCount;
    private TextView mTvTitle;
    private String mCategory;
    private String mThirdScene;
    private Feed mFeed;
    private DPDrawDragView mDragView;
    private DPSwipeBackLayout mSwipeBackLayout;
    private DPWebView mWebView;
    private DPErrorView mErrorView;
    private ImageView mIvClose;
    private View mViewLine;

    private DrawCommentFragment.OnCommentFragmentListener mListener;

    /**
     * Setters run before the host fragment is created, so initView and processLogic see the
     * values; supportFrag chooses getFragment() for a support-library host or getFragment2() for a
     * platform host, and go() must use the matching manager.
     */
    public static DrawComment2Fragment build(boolean supportFrag, Feed feed, String category, String url, int count) {
        DrawComment2Fragment fragment = new DrawComment2Fragment();
        fragment.setFeed(feed).setCategory(category).setUrl(url).setCount(count);
        if (supportFrag) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    /**
     * The support manager wins when both are given, and nothing happens when both are null; the
     * F_TAG tag is what closeMe later looks up, and commitAllowingStateLoss lets the replace go
     * through even after the host has saved its state.
     */
    public void go(FragmentManager fragmentManager, android.app.FragmentManager fragmentManager2, @IdRes int resId) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().replace(resId, getFragment(), F_TAG).commitAllowingStateLoss();
        } else if (fragmentManager2 != null) {
            fragmentManager2.beginTransaction().replace(resId, getFragment2(), F_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Clicking the close button reuses the same guarded out-animation path; before initView or
     * after onDestroyView mIvClose is null, so this does nothing.
     */
    public void close() {
        if (mIvClose != null) {
            mIvClose.performClick();
        }
    }

    public DrawComment2Fragment setListener(DrawCommentFragment.OnCommentFragmentListener listener) {
        this.mListener = listener;
        return this;
    }

    public DrawComment2Fragment setFeed(Feed feed) {
        this.mFeed = feed;
        return this;
    }

    public DrawComment2Fragment setCategory(String category) {
        this.mCategory = category;
        return this;
    }

    /**
     * Only read in initView, so it must be called before the view is created to get the compact
     * header and the outside tap area.
     */
    public DrawComment2Fragment setDraw() {
        this.mIsDraw = true;
        return this;
    }

    public DrawComment2Fragment setThirdScene(String thirdScene) {
        this.mThirdScene = thirdScene;
        return this;
    }

    public DrawComment2Fragment setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public DrawComment2Fragment setCount(int count) {
        this.mCount = count;
        return this;
    }

    /**
     * Stores the flag for initView and, once the layout exists, also applies it right away.
     */
    public DrawComment2Fragment setSwipeBack(boolean swipeBack) {
        mIsSwipeBack = swipeBack;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        }
        return this;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_frag_draw_comment2;
    }

    @Override
    protected void initData(@Nullable Bundle arg) {

    }

    @Override
    protected void initView(View v) {
        inAnim();

        mDragView = findById(R.id.ttdp_draw_comment_container);
        mSwipeBackLayout = findById(R.id.ttdp_draw_comment_swipeback);
        mWebView = findById(R.id.ttdp_draw_comment_web);
        mErrorView = findById(R.id.ttdp_draw_comment_error_view);
        mTvTitle = findById(R.id.ttdp_draw_comment_title);
        mIvClose = findById(R.id.ttdp_draw_comment_close);
        mViewLine = findById(R.id.ttdp_draw_comment_line);

        // The comment count is inserted as text into the string resource, so a count of 12 is
        // formatted as "12" inside that resource's wording.
        String desc2 = getResources().getString(R.string.ttdp_str_comment_count2, String.valueOf(mCount));
        mTvTitle.setText(desc2);
        mSwipeBackLayout.setEnableGesture(mIsSwipeBack);
        // The swipe layout moves mDragView as its content; shadows are off because the panel is
        // not a full-screen page.
        mSwipeBackLayout.setContentView(mDragView);
        mSwipeBackLayout.setEnableShadow(false);

        // Only a completed swipe-back acts, closing at once without the out-animation and without
        // setting mIsOut.
        mSwipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListenerEx() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onContentViewSwipedBack() {
                closeMe();
            }
        });
        // Releasing a drag also closes directly, skipping the out-animation.
        mDragView.setListener(new DPDrawDragView.onDragListener() {
            @Override
            public void onRelease() {
                closeMe();
            }
        });

        mIvClose.setOnClickListener(mOnClickClose);
        // Draw mode hides the divider and uses a 13sp title in a 43dp header; otherwise the
        // divider shows with a 17sp title in a 54dp header, sizes converted from dp through
        // UIUtil.dp2px.
        if (mIsDraw) {
            mViewLine.setVisibility(View.GONE);
            mTvTitle.setTextSize(13);
            FrameLayout parent = (FrameLayout) mTvTitle.getParent();
            ViewGroup.LayoutParams para = parent.getLayoutParams();
            para.height = UIUtil.dp2px(43);
            parent.setLayoutParams(para);
        } else {
            mViewLine.setVisibility(View.VISIBLE);
            mTvTitle.setTextSize(17);
            FrameLayout parent = (FrameLayout) mTvTitle.getParent();
            ViewGroup.LayoutParams para = parent.getLayoutParams();
            para.height = UIUtil.dp2px(54);
            parent.setLayoutParams(para);
        }

        // Tapping the area outside the panel closes it the same way the close button does.
        View outView = findById(R.id.ttdp_draw_comment_out);
        outView.setOnClickListener(mOnClickClose);

        // A weight of 230 gives the outside area a share of the leftover height in draw mode, and
        // 0 gives it none; if the parent does not use LinearLayout params the cast fails and the
        // layout is left as it is.
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) outView.getLayoutParams();
            if (mIsDraw) {
                params.weight = 230;
            } else {
                params.weight = 0;
            }
            outView.setLayoutParams(params);
        } catch (Throwable e) {
        }

        mErrorView.setBackgroundColor(getResources().getColor(R.color.ttdp_white_color));
        mErrorView.setTipText(getResources().getString(R.string.ttdp_str_draw_comment_error));
        mErrorView.setTipColor(getResources().getColor(R.color.ttdp_webview_error_text_color));
        mErrorView.setBtnTvColor(getResources().getColor(R.color.ttdp_draw_comment_error_btn_color));
        mErrorView.setBtnBackground(R.drawable.ttdp_shape_draw_error_btn_white_bg);
        // A retry only reloads mUrl when the network is active; otherwise it shows a toast and
        // leaves the error view up.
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
    }

    /**
     * Skipped when mContentView is null; fillAfter keeps the panel at the animation's end
     * position.
     */
    private void inAnim() {
        if (mContentView != null) {
            mContentView.clearAnimation();
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_in);
            anim.setFillAfter(true);
            mContentView.startAnimation(anim);
        }
    }

    /**
     * The fragment is removed only when the slide-out ends, so the panel leaves visibly instead of
     * vanishing.
     */
    private void outAnim() {
        mContentView.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ttdp_anim_comment_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeMe();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContentView.startAnimation(anim);
    }

    /**
     * Set once by the click path and never reset in this class, so repeated taps on the close
     * button or outside area start at most one out-animation per instance.
     */
    private AtomicBoolean mIsOut = new AtomicBoolean(false);
    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mIsOut.get()) {
                return;
            }
            mIsOut.set(true);
            outAnim();
        }
    };

    /**
     * The tagged fragment may sit in the host's own manager or in its child manager, so both are
     * searched and any match is removed. On platform fragments the child manager exists only from
     * API 17. The listener is told of the close even when no fragment was found.
     */
    private void closeMe() {
        if (mFragment != null) {
            if (mFragment.getFragmentManager() != null) {
                Fragment myself = mFragment.getFragmentManager().findFragmentByTag(F_TAG);
                if (myself != null) {
                    mFragment.getFragmentManager().beginTransaction().remove(myself).commitAllowingStateLoss();
                }
            }
            if (mFragment.getChildFragmentManager() != null) {
                Fragment child = mFragment.getChildFragmentManager().findFragmentByTag(F_TAG);
                if (child != null) {
                    mFragment.getChildFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
                }
            }
        } else if (mFragmentApp != null) {
            if (mFragmentApp.getFragmentManager() != null) {
                android.app.Fragment parent = mFragmentApp.getFragmentManager().findFragmentByTag(F_TAG);
                if (parent != null) {
                    mFragmentApp.getFragmentManager().beginTransaction().remove(parent).commitAllowingStateLoss();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (mFragmentApp.getChildFragmentManager() != null) {
                    android.app.Fragment child = mFragmentApp.getChildFragmentManager().findFragmentByTag(F_TAG);
                    if (child != null) {
                        mFragmentApp.getChildFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
                    }
                }
            }
        }
        if (mListener != null) {
            mListener.onClose(this);
        }
    }

    private void initWebView() {
        // Hardware acceleration and zoom are turned off for this web view; both clients report to
        // the same listener, so page-start and error events update the one error view.
        DPWebSettings.with(getMyActivity())
                .enableHardwareAcceleration(false)
                .setSupportZoom(false)
                .apply(mWebView);
        mWebView.setWebViewClient(new NewsWebClient(mCommentClientListener));
        mWebView.setWebChromeClient(new NewsWebChromeClient(mCommentClientListener));
    }

    /**
     * A new page start hides the error view and shows the web view again, which undoes the offline
     * state set by processLogic after a successful retry.
     */
    private INewsClientListener mCommentClientListener = new INewsClientListener() {
        @Override
        protected void onPageStarted(String url) {
            super.onPageStarted(url);
            mErrorView.show(false);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onError(String url, int code, String desc) {
            super.onError(url, code, desc);
            LG.d(TAG, "comment2 load error: " + code + ", " + desc);
            // Errors for any URL other than mUrl, such as subresources, are logged but do not show
            // the error view; a null URL is ignored too.
            if (url == null || !url.equals(mUrl)) {
                return;
            }
            if (mErrorView != null) {
                mErrorView.show(true);
            }
        }
    };

    /**
     * With no network the web view is hidden, the error view shown, and onOpen is not sent; onOpen
     * fires only once a load of mUrl has started.
     */
    @Override
    protected void processLogic() {
        if (!NetworkUtils.isActive(getContext())) {
            mWebView.setVisibility(View.GONE);
            mErrorView.show(true);
            return;
        }
        mWebView.loadUrl(mUrl);
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }

    /**
     * The web view is paused and cleared before its reference is dropped; nulling mIvClose makes
     * later close() calls do nothing, and nulling mContentView makes inAnim skip.
     */
    @Override
    public void onDestroyView() {
        WebViewTweaker.tweakPauseIfFinishing(getContext(), mWebView);
        WebViewTweaker.clearWebviewOnDestroy(mWebView);
        mWebView = null;
        mTvTitle = null;
        mIvClose = null;
        mContentView = null;
        super.onDestroyView();
    }
}
