/*
 * Shows an article detail screen whose parameters arrive through a static slot that go() fills
 * just before starting the activity. onCreate moves them into instance fields, clears the slot,
 * and validates them. It then either asks a push presenter for the feed or builds a video or text
 * detail fragment directly. A bus listener decides whether insert ads show on this screen, and
 * lifecycle callbacks forward page states and pause or resume the insert timer. finish() and
 * onBackPressed() share mIsExitSent, so the exit bus event and the luck exit callback are each
 * sent once per exit. The more menu offers link copying through a URL shortener, reporting and
 * privacy settings.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPSecondaryPageType;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.DpHelper;
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.core.api.req.ShortenUrlApi;
import com.bytedance.sdk.dp.core.api.rsp.ShortenUrlRsp;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.base.FragProxy;
import com.bytedance.sdk.dp.core.business.bunews.InsertTimerManager;
import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsDetailTextFrag;
import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsDetailVideoFrag;
import com.bytedance.sdk.dp.core.business.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.core.business.push.PushPresenter;
import com.bytedance.sdk.dp.core.business.report.DPReportParams;
import com.bytedance.sdk.dp.core.business.share.DPDrawShareDialog;
import com.bytedance.sdk.dp.core.business.share.DPNewsMoreDialog;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.core.util.ToastUtil;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BENewsDetailExit;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StatusBarUtil;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章详情页
 */
public class DPNewsDetailActivity extends BaseActivity implements PushPresenter.IPushView {

    private static final String TAG = "DPNewsDetailActivity";

    /**
     * Hands parameters from go() to the next onCreate. Only one value is held, so a second go()
     * before that onCreate overwrites the first.
     */
    private static NewsDetailParams sNewsDetailParams;

    public static void go(@NonNull NewsDetailParams newsDetailParams) {
        // Assigned before startActivity because onCreate reads the slot once the activity is
        // created.
        sNewsDetailParams = newsDetailParams;
        Intent intent = new Intent(InnerManager.getContext(), DPNewsDetailActivity.class);
        // The flag lets startActivity succeed even when the context from InnerManager is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);
    }

    private ImageView mIvClose;
    private ImageView mIvMore;
    private DPNewsStatusView mStatusView;
    private DPSwipeBackLayout mSwipeBackLayout;

    private IDPWidget mIDPWidget;
    private NewsDetailParams mDetailParams;
    @Nullable
    private Feed mFeed;
    /**
     * Chooses the push path, where the feed is loaded by PushPresenter instead of coming with the
     * parameters.
     */
    private boolean mIsPush = false;
    private PushPresenter mPresenter;

    /**
     * Read by the bus listener, so an insert ad that arrives while the screen is paused is ended
     * rather than shown.
     */
    private boolean mIsPause = false;
    private DPDrawShareDialog mShareDialog;
    /**
     * Must be set before loadDetail() builds the fragment, because the fragment receives this
     * value in its constructor.
     */
    private boolean mIsNeedLuckycat = false;
    /**
     * Set by onBackPressed() so that the finish() it triggers skips the duplicate exit event and
     * luck exit.
     */
    private boolean mIsExitSent = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Enter animation: new screen slides in from the right while the old one stays still.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // If the static slot is null, mDetailParams becomes null and the NullPointerException is
        // swallowed, so checkData() fails and the activity finishes.
        try {
            mDetailParams = sNewsDetailParams;
            mFeed = sNewsDetailParams.mFeed;
            mIsPush = sNewsDetailParams.isPush();
        } catch (Throwable e) {
        }
        // Cleared right away, so a later instance cannot pick up these parameters and the static
        // field no longer holds them.
        sNewsDetailParams = null;
        if (!checkData()) {
            finish();
            return;
        }

        // Defaults are to keep the screen on and not show over the lock screen; widget params,
        // when present, override both.
        boolean screenOn = true;
        boolean lockOn = false;
        if (mDetailParams.mWidgetParams != null) {
            screenOn = mDetailParams.mWidgetParams.mAllowDetailScreenOn;
            lockOn = mDetailParams.mWidgetParams.mAllowDetailShowLock;
        }
        if (screenOn) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable e) {
            }
        }

        if (lockOn) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } catch (Throwable e) {
            }
        }
        initView();
        // On the push path runLoadTask() waits until onLoadPush() supplies a feed, since
        // runLoadTask() dereferences mFeed.
        if (mIsPush) {
            execPush();
        } else {
            runLoadTask();
        }
        // Removed again in finish() and onDestroy().
        DPBus.getInstance().addListener(mBusListener);
        onDPPageStateChanged(DPPageState.ON_CREATE);
    }

    /**
     * For an insert-ad event carrying an IDPAd, shows the ad on this activity, or runs the event's
     * end task when paused or when ads are suppressed. Clearing the ad afterwards means any later
     * handler of the same event finds no IDPAd.
     */
    private final IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BENewsInsertShow) {
                BENewsInsertShow event = (BENewsInsertShow) busEvent;
                if (event.getAd() instanceof IDPAd) {
                    if (mIsPause || notShowAd()) {
                        event.execEndTask();
                    } else {
                        ((IDPAd) event.getAd()).show(DPNewsDetailActivity.this);
                    }
                    event.setAd(null);
                }
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        onDPPageStateChanged(DPPageState.ON_START);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        onDPPageStateChanged(DPPageState.ON_RESUME);

        // Marks this widget's insert timer as active, keyed by the widget params' hash code;
        // onPause sends false with the same key, so both must use the same key and condition.
        if (!notShowAd() && mDetailParams.mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4ActivityDetail(mDetailParams.mWidgetParams.hashCode(), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
        onDPPageStateChanged(DPPageState.ON_PAUSE);
        if (!notShowAd() && mDetailParams.mWidgetParams != null) {
            InsertTimerManager.getInstance().changeStatus4ActivityDetail(mDetailParams.mWidgetParams.hashCode(), false);
        }
    }

    /**
     * True for a sticky feed, or for a stick-protected feed when settings disallow ads there.
     * Example: isStick false, isStickProtect true, setting false gives protect true, so ads are
     * suppressed. A null feed gives false.
     */
    private boolean notShowAd() {
        boolean protect = mFeed != null && mFeed.isStickProtect() && !SettingData.getInstance().isStickProtectShowAd();
        boolean stick = mFeed != null && mFeed.isStick();
        return protect || stick;
    }

    @Override
    protected void onStop() {
        super.onStop();
        onDPPageStateChanged(DPPageState.ON_STOP);
    }

    /**
     * The presenter reports back through onLoadPush(), with null when no feed was loaded.
     */
    private void execPush() {
        mPresenter = new PushPresenter(mDetailParams, this);
        mPresenter.load();
    }

    /**
     * Needs a non-null mFeed. Video feeds get a black status bar in light mode and no more button;
     * text feeds get a white bar in dark mode.
     */
    private void runLoadTask() {
        mIvClose.setVisibility(View.GONE);
        if (mFeed.isHasVideo()) {
            mIvMore.setVisibility(View.GONE);
            StatusBarUtil.setLightMode(this);
        } else {
            StatusBarUtil.setDarkMode(this);
        }
        StatusBarUtil.setColor(this, mFeed.isHasVideo() ? Color.BLACK : Color.WHITE);

        // The luckycat flag needs the luck view to be enabled and a registered callback; the luck
        // view itself is added further down without the callback check.
        if ((mDetailParams == null || mDetailParams.mWidgetParams == null || !mDetailParams.mWidgetParams.mDisableLuckView) && LuckInfo.sCallback != null) {
            mIsNeedLuckycat = true;
        }

        // Runs after the flag is set and before the overlay views are added.
        loadDetail();

        if (mDetailParams == null || mDetailParams.mWidgetParams == null || !mDetailParams.mWidgetParams.mDisableLuckView) {
            addOtherView(LuckInfo.createLuckView(this, mFeed.isHasVideo() ? DPLuck.SCENE_NEWS_DETAIL_VIDEO : DPLuck.SCENE_NEWS_DETAIL_TEXT));
        }
        addViewForOutSide();
    }

    /**
     * Adds each non-null view full size to mOtherLayout. When entry came from luckycat, the first
     * child of a ViewGroup is tagged with the source marker and task key.
     */
    @Override
    protected void addOtherView(View view) {
        if (view != null && mOtherLayout != null) {
            if (DpHelper.getInstance().getIsFromLuckycat()) {
                if (view instanceof ViewGroup) {
                    View taskView = ((ViewGroup) view).getChildAt(0);
                    if (taskView != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("is_from_luckycat", "1");
                        map.put("task_key", DpHelper.getInstance().getTaskKey());
                        taskView.setTag(map);
                    }
                }
            }
            mOtherLayout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initWindow(@Nullable Window window) {
        try {
            // Gives the window a transparent background and removes the decor view's background.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
        }
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_news_detail;
    }

    /**
     * The swipe-back layout is attached only after the content exists. Until then,
     * setCanSwipeBackFinish() does nothing.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout = new DPSwipeBackLayout(this);
        mSwipeBackLayout.attachToActivity(this);
    }

    public void setCanSwipeBackFinish(boolean isCanSwipeBackFinish) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(isCanSwipeBackFinish);
        }
    }

    /**
     * Fails when the parameters are missing or isOk() rejects them; onCreate then finishes without
     * building any view.
     */
    private boolean checkData() {
        if (mDetailParams == null) {
            LG.d(TAG, "check error: feed=null");
            return false;
        }
        if (!mDetailParams.isOk()) {
            LG.d(TAG, "check error: detail=null");
            return false;
        }
        return true;
    }

    private void initView() {
        mIvClose = findViewById(R.id.ttdp_news_detail_close);
        // The close button shows only on the push path, and runLoadTask() hides it again once
        // content loads.
        mIvClose.setVisibility(mIsPush ? View.VISIBLE : View.GONE);
        // Widens the touch area by 15 dp so the small icon is easier to hit.
        UIUtil.expandViewTouchDelegate(mIvClose, UIUtil.dp2px(15));
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvMore = findViewById(R.id.ttdp_news_detail_more);
        UIUtil.expandViewTouchDelegate(mIvMore, UIUtil.dp2px(15));
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMore();
            }
        });

        mStatusView = findViewById(R.id.ttdp_news_detail_status_view);
        mStatusView.hideAll();
        float defaultSize = 0;
        // The status text uses the larger dimension only for the FONT_XL article style; every
        // other style uses the default size.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            defaultSize = mStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size_xl);
        } else {
            defaultSize = mStatusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size);
        }
        mStatusView.setTextSize(defaultSize);
    }

    /**
     * The dialog is built once and reused, but its listener is replaced on every call so it always
     * refers to the current fields.
     */
    public void clickMore() {
        if (mShareDialog == null) {
            mShareDialog = DPNewsMoreDialog.build(this);
        }
        mShareDialog.setListener(new DPDrawShareDialog.OnShareDialogListener() {
            @Override
            public void onClick(String name) {
                switch (name) {
                    case "copy_link":
                        try {

                            // Reads the feed from mDetailParams, which onLoadPush() also updates,
                            // and stops quietly when there is no feed or URL.
                            if (mDetailParams.mFeed == null) return;
                            String articleUrl = mDetailParams.mFeed.getArticleUrl();
                            if (TextUtils.isEmpty(articleUrl)) return;
                            ShortenUrlApi.shortenUrl(articleUrl, new IApiCallback<ShortenUrlRsp>() {
                                @Override
                                public void onApiSuccess(ShortenUrlRsp response) {
                                    String shortUrl = null;
                                    // A null response or an empty list leaves shortUrl null, so
                                    // nothing is copied and no toast appears. Only the first entry
                                    // is used.
                                    List<ShortenUrlRsp.Data> data = response != null ? response.getData() : null;
                                    if (data != null && !data.isEmpty()) {
                                        ShortenUrlRsp.Data shortenUrlData = data.get(0);
                                        if (shortenUrlData != null) {
                                            shortUrl = shortenUrlData.getShort_url();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(shortUrl)) {
                                        ToolUtils.copyToClipboard(InnerManager.getContext(), shortUrl);
                                        Context context = InnerManager.getContext();
                                        ToastUtil.show(InnerManager.getContext(), context.getResources().getString(R.string.ttdp_str_copy_success));
                                    }
                                }

                                @Override
                                public void onApiFailure(int code, String msg, @Nullable ShortenUrlRsp response) {

                                }
                            });
                        } catch (Throwable e) {
                        }
                        break;
                    case "report":
                        // The report screen gets the category, the feed and a fixed source code;
                        // its result is turned into a toast and forwarded.
                        DPReportActivity.go(DPReportParams.obtain()
                                .category(mDetailParams.mCategory)
                                .feed(mFeed)
                                .source("2206")
                                .reportListener(new DPReportParams.IDPReportCallback() {

                                    @Override
                                    public void onDPReportResult(boolean success, Map<String, Object> extra) {
                                        if (success) {
                                            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_success_tip));
                                        } else {
                                            ToastUtil.show(InnerManager.getContext(), getResources().getString(R.string.ttdp_report_fail_tip));
                                        }
                                        // Both overloads of the caller's listener are invoked, one
                                        // without and one with the extra map.
                                        if (mDetailParams != null && mDetailParams.getListener() != null) {
                                            mDetailParams.getListener().onDPReportResult(success);
                                            mDetailParams.getListener().onDPReportResult(success, extra);
                                        }
                                    }

                                    @Override
                                    public void onOpen(FragProxy proxy) {

                                    }

                                    @Override
                                    public void onClose(FragProxy proxy) {

                                    }
                                })
                        );
                        logClickReport();
                        break;
                    case "privacy_setting":
                        DPPrivacySettingActivity.go(mDetailParams.mCategory, mDetailParams.getThirdScene());
                        break;
                }
            }
        });
        mShareDialog.show();
    }

    private void logClickReport() {
        if (mFeed == null) {
            return;
        }
        // Logs the click with category, group source, detail position and group id.
        BLogAgent agent = BLogAgent.build(mDetailParams.mCategory, "click_report", mDetailParams.getThirdScene(), mDetailParams.getCommonParams())
                .putString("category_name", mDetailParams.mCategory)
                .putInt("group_source", mFeed.getGroupSource())
                .putString("position", "detail")
                .putLong("group_id", mFeed.getGroupId());
        // from_gid is added only when a source group id is set, so zero means none.
        if (mDetailParams.mFromGroupId != 0) {
            agent.putLong("from_gid", mDetailParams.mFromGroupId);
        }
        agent.send();
    }

    /**
     * Asks the host app for an extra overlay view. Needs a feed, a listener and the enabling
     * setting; the page type follows the feed's video flag and the extra map carries group id and
     * category.
     */
    private void addViewForOutSide() {
        if (mFeed == null || mDetailParams.getListener() == null || !SettingData.getInstance().getEnableOtherView()) {
            return;
        }

        Map<String, Object> extra = new HashMap<>();
        extra.put("group_id", mFeed.getGroupId());
        extra.put("category_name", mDetailParams.mCategory);
        View otherView = mDetailParams.getListener().onDPOtherView(mFeed.isHasVideo() ? DPSecondaryPageType.NEWS_VIDEO_DETAIL_PAGE : DPSecondaryPageType.NEWS_TEXT_DETAIL_PAGE, extra);
        if (otherView != null) {
            addOtherView(otherView);
        }
    }

    private void loadDetail() {
        // Lets the fragment turn swipe-back on or off and open the more menu through this
        // activity.
        IDPNewsFrag fragCallback = new IDPNewsFrag() {
            @Override
            public void onSwitchSwipeBackFinish(boolean enable) {
                setCanSwipeBackFinish(enable);
            }

            @Override
            public void onClickMore() {
                clickMore();
            }
        };
        if (mFeed != null && mFeed.isHasVideo()) {
            mIDPWidget = new DPNewsDetailVideoFrag(mDetailParams, mIsNeedLuckycat, fragCallback);
        } else {
            mIDPWidget = new DPNewsDetailTextFrag(mDetailParams, mIsNeedLuckycat, fragCallback);
        }
        // commitAllowingStateLoss avoids an exception when the state was already saved, for
        // example when onLoadPush() arrives after onPause.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_news_detail_frame, mIDPWidget.getFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Sends the exit event, unless a back press already sent it, and unregisters the bus listener
     * before finishing. The exit animation must follow super.finish() to take effect.
     */
    @Override
    public void finish() {
        if (!mIsExitSent) DPBus.getInstance().sendEvent(BENewsDetailExit.build());
        DPBus.getInstance().removeListener(mBusListener);
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
        // Luck listener exit is reported unless the luck view is disabled, matching the condition
        // used when adding it, or a back press has reported it.
        if (!mIsExitSent && LuckInfo.sNewsListener != null && (mDetailParams == null || mDetailParams.mWidgetParams == null || !mDetailParams.mWidgetParams.mDisableLuckView)) {
            LuckInfo.sNewsListener.onDPNewsDetailExit2();
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment may consume the back press by returning false from canBackPress(). If that
        // check throws, the exception is swallowed and the back press goes ahead.
        try {
            if (mIDPWidget instanceof DPNewsDetailVideoFrag) {
                if (!((DPNewsDetailVideoFrag) mIDPWidget).canBackPress()) return;
            } else if (mIDPWidget instanceof DPNewsDetailTextFrag) {
                if (!((DPNewsDetailTextFrag) mIDPWidget).canBackPress()) return;
            }
        } catch (Throwable e) {
        }
        // Sent here, so the finish() that super.onBackPressed() makes leaves out its own exit event
        // and luck exit.
        DPBus.getInstance().sendEvent(BENewsDetailExit.build());
        mIsExitSent = true;
        super.onBackPressed();
        // Same luck-view condition as in finish(). Here it runs after super.onBackPressed(), whose
        // finish() skipped it because mIsExitSent was set.
        if (LuckInfo.sNewsListener != null && (mDetailParams == null || mDetailParams.mWidgetParams == null || !mDetailParams.mWidgetParams.mDisableLuckView)) {
            LuckInfo.sNewsListener.onDPNewsDetailExit2();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DPBus.getInstance().removeListener(mBusListener);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // When no detail widget was ever created, for example after a failed push load, the
        // listener still gets ExitOnce with an empty map. ON_DESTROY goes to this listener, not to
        // the widget params listener used by the other states.
        if (mDetailParams != null && mDetailParams.getListener() != null) {
            if (mIDPWidget == null) {
                mDetailParams.getListener().onDPNewsDetailExitOnce(new HashMap<>());
            }
            mDetailParams.getListener().onDPPageStateChanged(DPPageState.ON_DESTROY);
        }
    }

    /**
     * Forwards only when the widget params carry a listener; otherwise it just logs.
     */
    private void onDPPageStateChanged(DPPageState pageState) {
        if (mDetailParams != null && mDetailParams.mWidgetParams != null && mDetailParams.mWidgetParams.mListener != null) {
            mDetailParams.mWidgetParams.mListener.onDPPageStateChanged(pageState);
        } else {
            LG.d(TAG, "mDetailParams is null.");
        }
    }

    @Override
    public void onLoadPush(Feed feed) {
        // A null feed shows the error view, and the screen stays on it with only the close button
        // visible.
        if (feed == null) {
            mStatusView.getErrorView().setTipText(getString(R.string.ttdp_str_error_tip1));
            mStatusView.showError();
            return;
        }
        mFeed = feed;
        // Stores the feed and a push category in the shared parameters before runLoadTask() reads
        // them to build the fragment.
        mDetailParams.feed(mFeed);
        if (mFeed.isHasVideo()) {
            mDetailParams.category("push_vid");
        } else {
            mDetailParams.category("push_news");
        }
        runLoadTask();
        mStatusView.hideAll();
    }

    /**
     * Implemented in loadDetail() and passed to either detail fragment.
     */
    public interface IDPNewsFrag {
        void onSwitchSwipeBackFinish(boolean enable);

        void onClickMore();
    }

}
