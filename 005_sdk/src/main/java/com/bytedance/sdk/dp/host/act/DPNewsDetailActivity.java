/*
 * Shows one news article, text or video, as a full-screen page that can be swiped away. The params
 * reach it through a static slot that start() fills and onCreate() empties. When the params need
 * loading, a presenter fetches the article and calls onItemLoaded, which builds the content.
 * Otherwise the content is built at once from the article already in the params. The content is a
 * video or text delegate placed as a fragment, with the optional luck view and a host-supplied
 * view stacked in the overlay container. Lifecycle steps are reported as page states, and back
 * press or finish() send the exit notifications.
 */
package com.bytedance.sdk.dp.host.act;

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
import com.bytedance.sdk.dp.core.LuckInfo;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.host.HostManager;
import com.bytedance.sdk.dp.host.core.base.BaseFragment2;
import com.bytedance.sdk.dp.host.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.host.core.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.host.core.bunewsdetail.TextDetailDelegate;
import com.bytedance.sdk.dp.host.core.bunewsdetail.VideoDetailDelegate;
import com.bytedance.sdk.dp.host.core.privacy.DPPrivacySettingActivity;
import com.bytedance.sdk.dp.host.core.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.proguard.newsdetail.NewsDetailPresenter;
import com.bytedance.sdk.dp.proguard.newsdetail.NewsDetailPresenter.NewsDetailView;
import com.bytedance.sdk.dp.proguard.playback.PlaybackManager;
import com.bytedance.sdk.dp.proguard.dialog.MoreDialog;
import com.bytedance.sdk.dp.proguard.dialog.MoreDialogFactory;
import com.bytedance.sdk.dp.proguard.report.ReportBuilder;
import com.bytedance.sdk.dp.proguard.log.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.settings.PersonalRecSettings;
import com.bytedance.sdk.dp.proguard.toast.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.event.ExitEvent;
import com.bytedance.sdk.dp.proguard.event.ActivityEvent;
import com.bytedance.sdk.dp.proguard.net.ResponseCallback;
import com.bytedance.sdk.dp.proguard.bus.Event;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.bus.EventListener;
import com.bytedance.sdk.dp.proguard.link.LinkParser;
import com.bytedance.sdk.dp.proguard.response.LinkResult;
import com.bytedance.sdk.dp.proguard.callback.ActivityCallback;
import com.bytedance.sdk.dp.utils.ClipboardUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.utils.StatusBarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPNewsDetailActivity extends BaseActivity implements NewsDetailView {

    private ImageView closeButton;
    private DPNewsStatusView statusView;
    private ImageView moreButton;
    /**
     * Taken from the static slot in onCreate; null only when that slot was empty, which ends the
     * activity at once.
     */
    private NewsDetailParams detailParams;
    /**
     * True on the load path (the params need loading): the close button is shown while loading,
     * and onCreate runs the presenter instead of building the content directly.
     */
    private boolean showClose = false;
    private DPSwipeBackLayout swipeBackLayout;
    /**
     * The article on screen; null on the load path until onItemLoaded sets it, so isSpecialMode,
     * trackReport and addOtherView check it first.
     */
    @Nullable
    private Article newsItem;
    private NewsDetailPresenter presenter;
    /**
     * Set in onPause and cleared in onResume; while it is true, incoming ActivityEvents are
     * cancelled instead of being handed this activity.
     */
    private boolean paused = false;
    private MoreDialog moreDialog;
    /**
     * True when a luck callback exists and the widget params don't disable the luck view; it is
     * handed to the detail delegate when that is built.
     */
    private boolean hasLuckView = false;
    /**
     * Read by finish() to skip the notifications that onBackPressed has already sent.
     */
    private boolean exitSent = false;

    /**
     * Hand-off slot between start() and onCreate(): the params travel through this static, not the
     * Intent. A second start() before the first onCreate overwrites the earlier params.
     */
    private static NewsDetailParams sPendingParams;

    /**
     * Launches from the SDK context; FLAG_ACTIVITY_NEW_TASK is required when that context is not
     * an Activity.
     */
    public static void start(@NonNull NewsDetailParams params) {
        sPendingParams = params;
        Intent intent = new Intent(InnerManager.getContext(), DPNewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InnerManager.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Enter animation: this page slides in from the right while the screen below stays still.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // An empty slot sets detailParams to null and then throws on reading the article; the
        // throw is swallowed and isDetailValid rejects the null.
        try {
            detailParams = sPendingParams;
            newsItem = sPendingParams.article;
            showClose = sPendingParams.needsLoad();
        } catch (Throwable e) {
            // ignore
        }
        // Cleared on every path, so the static does not keep the params once this activity has
        // taken them.
        sPendingParams = null;
        // Invalid params end the page before any view or listener is set up, though finish() still
        // posts its exit event.
        if (!isDetailValid()) {
            finish();
            return;
        }
        // Without widget params the screen is kept on and the page does not show over the lock
        // screen.
        boolean allowScreenOn = true;
        boolean allowShowLock = false;
        if (detailParams.widgetParams != null) {
            allowScreenOn = detailParams.widgetParams.mAllowDetailScreenOn;
            allowShowLock = detailParams.widgetParams.mAllowDetailShowLock;
        }
        if (allowScreenOn) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Throwable e) {
            }
        }
        if (allowShowLock) {
            try {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            } catch (Throwable e) {
            }
        }
        // The views are bound before either path runs, because initContent and the presenter
        // callbacks both use closeButton, moreButton and statusView.
        initViews();
        if (showClose) {
            initPresenter();
        } else {
            initContent();
        }
        // Registered once the content is set up; finish() and onDestroy() both unregister it.
        EventBus.getInstance().register(eventListener);
        notifyPageState(DPPageState.ON_CREATE);
    }

    /**
     * Serves ActivityEvents whose callback wants an activity: in paused or special mode the event
     * is cancelled, otherwise the callback gets this activity. In both cases the callback is then
     * cleared from the event.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof ActivityEvent) {
                ActivityEvent ae = (ActivityEvent) event;
                if (ae.getCallback() instanceof ActivityCallback) {
                    if (paused || isSpecialMode()) {
                        ae.cancel();
                    } else {
                        ((ActivityCallback) ae.getCallback()).onActivity(DPNewsDetailActivity.this);
                    }
                    ae.setCallback(null);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        notifyPageState(DPPageState.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        notifyPageState(DPPageState.ON_RESUME);
        // The widget params' hash code identifies this page to the playback manager; special-mode
        // articles do not report visibility at all.
        if (!isSpecialMode() && detailParams.widgetParams != null) {
            PlaybackManager.getInstance().setPageVisible(detailParams.widgetParams.hashCode(), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        notifyPageState(DPPageState.ON_PAUSE);
        if (!isSpecialMode() && detailParams.widgetParams != null) {
            PlaybackManager.getInstance().setPageVisible(detailParams.widgetParams.hashCode(), false);
        }
    }

    /**
     * True for radio articles, and for quick-app articles while personal recommendation is off;
     * false while newsItem is still null.
     */
    private boolean isSpecialMode() {
        boolean quickAppNonPersonalRec = newsItem != null && newsItem.isQuickApp()
                && !PersonalRecSettings.getInstance().isPersonalRecEnabled();
        boolean radio = newsItem != null && newsItem.isRadio();
        return quickAppNonPersonalRec || radio;
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyPageState(DPPageState.ON_STOP);
    }

    private void initPresenter() {
        presenter = new NewsDetailPresenter(detailParams, this);
        presenter.load();
    }

    /**
     * Needs a non-null newsItem. A video hides the more button and gets the dark status bar style
     * on opaque black; text gets the light style on opaque white. The close button, shown only
     * while loading, is hidden here.
     */
    private void initContent() {
        closeButton.setVisibility(View.GONE);
        if (newsItem.isVideo()) {
            moreButton.setVisibility(View.GONE);
            StatusBarUtils.setDarkStyle(this);
        } else {
            StatusBarUtils.setLightStyle(this);
        }
        StatusBarUtils.setColor(this, newsItem.isVideo() ? 0xFF000000 : 0xFFFFFFFF);
        // hasLuckView has to be settled before initFragment, which passes it to the delegate; the
        // luck view itself is added only after the fragment.
        if (detailParams != null && detailParams.widgetParams != null && detailParams.widgetParams.mDisableLuckView) {

        } else {
            if (LuckInfo.sCallback != null) {
                hasLuckView = true;
            }
        }
        initFragment();
        if (detailParams != null && detailParams.widgetParams != null && detailParams.widgetParams.mDisableLuckView) {

        } else {
            // A null result from createLuckView is dropped by addOverlayView.
            addOverlayView(LuckInfo.createLuckView(this,
                    newsItem.isVideo() ? DPLuck.SCENE_NEWS_DETAIL_VIDEO : DPLuck.SCENE_NEWS_DETAIL_TEXT));
        }
        // Added last, so the host's view lies above the luck view in the overlay FrameLayout.
        addOtherView();
    }

    /**
     * Adds a view at full size to the base class's overlay container. Nulls are dropped, and
     * nothing happens if that container is missing. With lucky-cat enabled, the first child of a
     * ViewGroup gets a tag map marking it as coming from lucky-cat, with the task key; this
     * replaces any tag it had.
     */
    @Override
    protected void addOverlayView(View v) {
        if (v == null) {
            return;
        }

        if (overlayContainer == null) {
            return;
        }

        if (HostManager.getInstance().isLuckyCatEnabled() && v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            View child = parent.getChildAt(0);
            if (child != null) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("is_from_luckycat", "1");
                extra.put("task_key", HostManager.getInstance().getTaskKey());
                child.setTag(extra);
            }
        }

        overlayContainer.addView(v, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores the argument. It sets this activity's own window background to transparent and
     * removes the decor view background, and swallows any failure.
     */
    @Override
    protected void configureWindow(@Nullable Window window) {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_news_detail;
    }

    /**
     * Swipe-back is attached here, after onCreate has set the content view.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout = new DPSwipeBackLayout(this);
        swipeBackLayout.attach(this);
    }

    /**
     * Does nothing until onPostCreate has created the swipe layout; the detail delegate reaches it
     * through DetailGestureListener.
     */
    public void setGestureEnabled(boolean enable) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }

    private boolean isDetailValid() {
        if (detailParams == null) {
            LG.d("DPNewsDetailActivity", "check error: feed=null");
            return false;
        }

        if (!detailParams.isValid()) {
            LG.d("DPNewsDetailActivity", "check error: detail=null");
            return false;
        }

        return true;
    }

    private void initViews() {
        closeButton = findViewById(R.id.ttdp_news_detail_close);
        // The close button is visible only on the load path, as a way out while the article is
        // loading.
        closeButton.setVisibility(showClose ? View.VISIBLE : View.GONE);
        // Both buttons get a touch area 15 dp larger than their drawn size.
        ScreenUtils.expandTouchArea(closeButton, ScreenUtils.dp2px(15.0F));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moreButton = findViewById(R.id.ttdp_news_detail_more);
        ScreenUtils.expandTouchArea(moreButton, ScreenUtils.dp2px(15.0F));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        statusView = findViewById(R.id.ttdp_news_detail_status_view);
        statusView.hide();
        // The FONT_XL setting picks the XL text dimension for the status view; any other style
        // uses the normal one.
        float textSize = DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL ? statusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size_xl)
                : statusView.getContext().getResources().getDimension(R.dimen.ttdp_status_text_view_size);
        statusView.setTextSize(textSize);
    }

    /**
     * The dialog is created once and reused, but its listener is replaced on each call. report
     * opens the report screen for this article and logs the click; privacy_setting opens privacy
     * settings; copy_link resolves the source URL and copies the result.
     */
    public void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = MoreDialogFactory.create(this);
        }
        moreDialog.setListener(new MoreDialog.MoreDialogListener() {
            @Override
            public void onItemClick(String type) {
                switch (type) {
                    case "report":
                        DPReportActivity.start(
                                ReportBuilder.create().setCategory(
                                        detailParams.category).setArticle(
                                        newsItem).setReportScene(
                                        "2206").setListener(
                                        new ReportBuilder.ReportListener() {
                                            @Override
                                            public void onReportResult(boolean success, Map<String, Object> params) {
                                                // Shows a success or failure toast, then passes the
                                                // result to the params' listener through both
                                                // overloads.
                                                if (success) {
                                                    ToastUtils.show(InnerManager.getContext(),
                                                            getResources().getString(R.string.ttdp_report_success_tip));
                                                } else {
                                                    ToastUtils.show(InnerManager.getContext(),
                                                            getResources().getString(R.string.ttdp_report_fail_tip));
                                                }
                                                if (detailParams != null) {
                                                    if (detailParams.getListener() != null) {
                                                        detailParams.getListener().onDPReportResult(success);
                                                        detailParams.getListener().onDPReportResult(success, params);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFragmentShow(BaseFragment2 fragment) {

                                            }

                                            @Override
                                            public void onFragmentHide(BaseFragment2 fragment) {

                                            }
                                        }));
                        trackReport();
                        break;
                    case "privacy_setting":
                        DPPrivacySettingActivity.start(detailParams.category, detailParams.getScene());
                        break;
                    case "copy_link":
                        // Returns early when there is no article or source URL; parse errors and
                        // exceptions are ignored, so on failure the user sees nothing.
                        try {
                            if (detailParams.article == null) {
                                return;
                            }
                            String srcUrl = detailParams.article.getSourceUrl();
                            if (TextUtils.isEmpty(srcUrl)) {
                                return;
                            }
                            LinkParser.parse(srcUrl, new ResponseCallback<LinkResult>() {
                                @Override
                                public void onSuccess(LinkResult data) {
                                    // Only the first item's URL is used; an empty list or an empty
                                    // URL copies nothing and shows no toast.
                                    String url = null;
                                    if (data != null) {
                                        List<LinkResult.LinkItem> list = data.getItems();
                                        if (list != null && !list.isEmpty() && list.get(0) != null) {
                                            url = list.get(0).getUrl();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        ClipboardUtils.copy(InnerManager.getContext(), url);
                                        Context context = InnerManager.getContext();
                                        ToastUtils.show(InnerManager.getContext(), context.getResources().getString(R.string.ttdp_str_copy_success));
                                    }
                                }

                                @Override
                                public void onError(int code, String message, @Nullable LinkResult data) {
                                }
                            });
                        } catch (Throwable e) {
                        }
                        break;
                }
            }
        });
        moreDialog.show();
    }

    /**
     * Logs a click_report event with the category, group source and id, at position detail;
     * from_gid is added only when it is non-zero.
     */
    private void trackReport() {
        if (newsItem == null) {
            return;
        }
        EventLogBuilder logBuilder = EventLogBuilder.create(
                detailParams.category, "click_report", detailParams.getScene(), detailParams.getCommonParams())
                .put("category_name", detailParams.category)
                .put("group_source", newsItem.getGroupSource())
                .put("position", "detail")
                .put("group_id", newsItem.getGroupId());
        if (detailParams.fromGid != 0) {
            logBuilder.put("from_gid", detailParams.fromGid);
        }
        logBuilder.send();
    }

    /**
     * Asks the host listener for an extra view, giving the page type (video or text) and a map of
     * group id and category. It is skipped when there is no article or no listener, or when the
     * setting turns such views off.
     */
    private void addOtherView() {
        if (newsItem == null) {
            return;
        }
        if (detailParams.getListener() == null) {
            return;
        }
        if (!PersonalRecSettings.getInstance().isOtherViewEnabled()) {
            return;
        }

        Map<String, Object> extra = new HashMap<>();
        extra.put("group_id", newsItem.getGroupId());
        extra.put("category_name", detailParams.category);
        View v = detailParams.getListener().onDPOtherView(newsItem.isVideo()
                ? DPSecondaryPageType.NEWS_VIDEO_DETAIL_PAGE
                : DPSecondaryPageType.NEWS_TEXT_DETAIL_PAGE, extra);
        if (v != null) {
            addOverlayView(v);
        }
    }

    /**
     * Video articles get VideoDetailDelegate; anything else, including a null newsItem, gets
     * TextDetailDelegate. commitAllowingStateLoss lets the replace go through even after state has
     * been saved, which can happen when the load result arrives late.
     */
    private void initFragment() {
        // Lets the delegate switch swipe-back on and off and open the same more dialog as the
        // button.
        DetailGestureListener listener = new DetailGestureListener() {
            @Override
            public void onGestureEnabledChanged(boolean gestureEnabled) {
                setGestureEnabled(gestureEnabled);
            }

            @Override
            public void onMoreClick() {
                showMoreDialog();
            }
        };
        if (newsItem != null && newsItem.isVideo()) {
            detailWidget = new VideoDetailDelegate(detailParams, hasLuckView, listener);
        } else {
            detailWidget = new TextDetailDelegate(detailParams, hasLuckView, listener);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ttdp_news_detail_frame, detailWidget.getFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // ExitEvent is posted, unless a back press already posted it, and the listener unregistered
        // before super.finish(). The exit animation must follow finish() to take effect.
        if (!exitSent) EventBus.getInstance().post(ExitEvent.create());
        EventBus.getInstance().unregister(eventListener);
        super.finish();
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
        // The luck listener hears about exit only when widget params exist and the luck view is
        // not disabled, and no back press has told it.
        if (!exitSent && LuckInfo.sNewsListener != null) {
            if (detailParams == null || detailParams.widgetParams == null || detailParams.widgetParams.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPNewsDetailExit2();
            }
        }
    }

    /**
     * A delegate that refuses the back press keeps the page open, and no exit notifications are
     * sent. If that check throws, the back press goes ahead.
     */
    @Override
    public void onBackPressed() {
        try {
            if (detailWidget instanceof VideoDetailDelegate && !((VideoDetailDelegate) detailWidget).canBackPress()) {
                return;
            } else if (detailWidget instanceof TextDetailDelegate && !((TextDetailDelegate) detailWidget).canBackPress()) {
                return;
            }
        } catch (Throwable e) {
            //ignore
        }
        // Same exit notifications as finish(), except the listener is not unregistered here; the
        // finish() that super.onBackPressed() makes leaves its own out.
        EventBus.getInstance().post(ExitEvent.create());
        exitSent = true;
        super.onBackPressed();
        if (LuckInfo.sNewsListener != null) {
            if (detailParams == null || detailParams.widgetParams == null || detailParams.widgetParams.mDisableLuckView) {
            } else {
                LuckInfo.sNewsListener.onDPNewsDetailExit2();
            }
        }
    }

    /**
     * When no detail widget was ever built, for example while still loading or with invalid
     * non-null params, the host still gets onDPNewsDetailExitOnce with an empty map. ON_DESTROY
     * then goes to the params' listener, while the other states go to the widget params' listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(eventListener);
        if (presenter != null) {
            presenter.destroy();
        }

        if (detailParams != null && detailParams.getListener() != null) {
            if (detailWidget == null) {
                detailParams.getListener().onDPNewsDetailExitOnce(new HashMap<String, Object>());
            }
            detailParams.getListener().onDPPageStateChanged(DPPageState.ON_DESTROY);
        }
    }

    /**
     * Sends lifecycle states to the widget params' listener. If the params, the widget params or
     * that listener is missing, it only writes a debug log.
     */
    private void notifyPageState(DPPageState state) {
        if (detailParams == null || detailParams.widgetParams == null || detailParams.widgetParams.mListener == null) {
            LG.d("DPNewsDetailActivity", "mDetailParams is null.");
            return;
        }
        detailParams.widgetParams.mListener.onDPPageStateChanged(state);
    }

    /**
     * Set by initFragment; it stays null if the content is never built, which onDestroy checks.
     */
    private IDPWidget detailWidget;

    /**
     * Callbacks from the detail delegates back to this activity.
     */
    public interface DetailGestureListener {
        void onGestureEnabledChanged(boolean gestureEnabled);

        void onMoreClick();
    }

    /**
     * Presenter result on the load path. A null article shows the error tip. Otherwise newsItem is
     * set first, because initContent, and the addOtherView it calls, read it. The source is marked
     * as push_vid or push_news before the content is built.
     */
    @Override
    public void onItemLoaded(Article article) {
        if (article == null) {
            statusView.getErrorView().setTipText(getString(R.string.ttdp_str_error_tip1));
            statusView.showError();
        } else {
            newsItem = article;
            // The article is stored in the params too, because the delegates built in initContent
            // get detailParams.
            detailParams.setArticle(article);
            if (article.isVideo()) {
                detailParams.setSource("push_vid");
            } else {
                detailParams.setSource("push_news");
            }
            initContent();
            statusView.hide();
        }
    }
}
