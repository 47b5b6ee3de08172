/*
 * Full-screen activity that hosts a draw-style feed page. Its static start methods cannot pass
 * arguments through the launch intent, so they store them in static pending fields and then start
 * the activity. onCreate copies those fields into instance fields, clears them and checks the
 * "from" code. It then builds a DrawWidget from DPWidgetDrawParams plus a DrawConfig and puts the
 * widget's fragment into the layout frame. Lifecycle callbacks report page states to the
 * IDPDrawListener. All start methods share one set of pending fields, so a second start before the
 * first activity's onCreate overwrites the first call's arguments.
 */
package com.bytedance.sdk.dp.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.utils.AppInfoUtils;
import com.bytedance.sdk.dp.proguard.utils.ScreenUtils;
import com.bytedance.sdk.dp.proguard.utils.Logger;
import com.bytedance.sdk.dp.proguard.core.ContextHolder;
import com.bytedance.sdk.dp.proguard.draw.DrawWidget;
import com.bytedance.sdk.dp.proguard.draw.DrawConfig;
import com.bytedance.sdk.dp.proguard.listener.ListenerRegistry;

import java.util.List;
import java.util.Map;

public class DPDrawPlayActivity extends BaseActivity {

    private FeedItem mItem;
    private String mAdCodeId;
    private String mNativeAdCodeId;
    private int mFrom;
    private List<FeedItem> mItemList;
    private int mPos;
    private float mReportTopPadding;
    private String mScene;
    private String mExtra;
    private IDPDrawListener mListener;
    private DPWidgetDrawParams mDrawParams;
    private IDPAdListener mAdListener;
    private DrawWidget mPageFragment;
    private Map<String, Object> mExtraParams;
    /**
     * Registry key removed in onDestroy. It is set to the built params' hashCode only on paths
     * whose from code is not 100, so on the 100 path it stays 0.
     */
    private int mListenerKey;

    // 待读取的数据
    private static FeedItem sPendingItem;
    private static String sPendingAdCodeId;
    private static String sPendingNativeAdCodeId;
    private static int sPendingFrom;
    private static List<FeedItem> sPendingItemList;
    private static int sPendingPos;
    private static IDPDrawListener sPendingListener;
    private static IDPAdListener sPendingAdListener;
    private static String sPendingScene;
    private static String sPendingExtra;
    private static float sPendingReportTopPadding;
    private static DPWidgetDrawParams sPendingDrawParams;
    private static Map<String, Object> sPendingExtraParams;

    /**
     * Only entry point that takes a complete DPWidgetDrawParams, marked with from code 100. It
     * sets no item, list or ad listener. FLAG_ACTIVITY_NEW_TASK is required because the
     * ContextHolder context need not be an Activity.
     */
    public static void startWithParams(DPWidgetDrawParams params, Map<String, Object> extraParams) {
        sPendingDrawParams = params;
        sPendingExtraParams = extraParams;
        sPendingFrom = 100;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Entry points that take a single item differ only in the from code they store (1 here, 11, 4,
     * 10, 5, 6, 8, 9, 14 below). Those without a padding argument leave the report top padding at
     * 0.
     */
    public static void startWithItem(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingFrom = 1;
        sPendingScene = scene;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPadding;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemSecondary(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingFrom = 11;
        sPendingScene = scene;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPadding;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * List entry with from code 2. It is the only start method that sets the extra string. It sets
     * no native ad id or ad listener, and the position stays 0.
     */
    public static void startWithList(List<FeedItem> itemList, String extra, String adCodeId, String scene, IDPDrawListener listener, float reportTopPadding, Map<String, Object> extraParams) {
        sPendingItemList = itemList;
        sPendingAdCodeId = adCodeId;
        sPendingExtra = extra;
        sPendingScene = scene;
        sPendingFrom = 2;
        sPendingListener = listener;
        sPendingReportTopPadding = reportTopPadding;
        sPendingExtraParams = extraParams;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * homeType 1, 2 and 3 map to from codes 3, 12 and 13. Any other homeType leaves sPendingFrom
     * unchanged. That value is 0 once onCreate has cleared it, so checkFrom then logs and finishes
     * the activity; for example, homeType 4 gives from 0.
     */
    public static void startWithListAndType(List<FeedItem> itemList, String adCodeId, String nativeAdCodeId, int pos, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPadding, int homeType) {
        sPendingItemList = itemList;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        switch (homeType) {
            case 1:
                sPendingFrom = 3;
                break;
            case 2:
                sPendingFrom = 12;
                break;
            case 3:
                sPendingFrom = 13;
                break;
        }
        sPendingPos = pos;
        sPendingScene = scene;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPadding;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemAuto(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPading) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 4;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPading;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemBackup(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPading) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 10;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPading;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Like the other single-item starts, but also passes extraParams through to the DrawConfig.
     */
    public static void startWithItemAndParams(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener, float reportTopPading, Map<String, Object> extraParams) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 5;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        sPendingReportTopPadding = reportTopPading;
        sPendingExtraParams = extraParams;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemSimple(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 6;
        sPendingListener = listener;
        sPendingAdListener = adListener;

        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Sets neither an item nor a list, so the DrawConfig built later gets null for both.
     */
    public static void startWithIds(String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener) {
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 7;
        sPendingListener = listener;
        sPendingAdListener = adListener;

        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemTypeEight(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 8;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemTypeNine(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 9;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void startWithItemTypeFourteen(FeedItem item, String adCodeId, String nativeAdCodeId, String scene, IDPDrawListener listener, IDPAdListener adListener) {
        sPendingItem = item;
        sPendingAdCodeId = adCodeId;
        sPendingNativeAdCodeId = nativeAdCodeId;
        sPendingScene = scene;
        sPendingFrom = 14;
        sPendingListener = listener;
        sPendingAdListener = adListener;
        Context ctx = ContextHolder.getContext();
        Intent intent = new Intent(ctx, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Sets the slide-in-from-right entrance animation; finish() uses the matching exit.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // Takes a snapshot of the pending launch arguments into this instance.
        mItem = sPendingItem;
        mAdCodeId = sPendingAdCodeId;
        mNativeAdCodeId = sPendingNativeAdCodeId;
        mFrom = sPendingFrom;
        mScene = sPendingScene;
        mItemList = sPendingItemList;
        mPos = sPendingPos;
        mListener = sPendingListener;
        mAdListener = sPendingAdListener;
        mReportTopPadding = sPendingReportTopPadding;
        mExtra = sPendingExtra;
        mDrawParams = sPendingDrawParams;
        mExtraParams = sPendingExtraParams;
        // Clears every pending field so the next launch starts from nulls and zeros, and so the
        // static fields no longer hold this launch's items or listeners.
        sPendingItem = null;
        sPendingAdCodeId = null;
        sPendingNativeAdCodeId = null;
        sPendingFrom = 0;
        sPendingItemList = null;
        sPendingPos = 0;
        sPendingListener = null;
        sPendingAdListener = null;
        sPendingScene = null;
        sPendingExtra = null;
        sPendingReportTopPadding = 0;
        sPendingDrawParams = null;
        sPendingExtraParams = null;

        // On the from-100 path the page listener comes from the caller's params rather than from
        // sPendingListener, which that path never sets.
        if (mDrawParams != null) mListener = mDrawParams.mListener;
        // An unknown from code, including 0 when no start method ran first, ends the activity
        // before any window setup or fragment creation.
        if (!checkFrom()) {
            finish();
            return;
        }

        // Keeps the screen awake while the page is shown. A failure here is ignored so it cannot
        // stop the page from opening.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
        }

        initFragment();
        // commitAllowingStateLoss avoids an IllegalStateException if state was already saved when
        // the transaction commits.
        getSupportFragmentManager().beginTransaction().replace(R.id.ttdp_draw_play_frame, mPageFragment.getFragment()).commitAllowingStateLoss();
        // Runs after the layout is set, so the frame view exists to receive top padding.
        applyTopPadding(findViewById(R.id.ttdp_draw_play_frame));

        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_CREATE);
        }
    }

    /**
     * Each lifecycle state is forwarded only when a listener was supplied, since several start
     * paths may pass null.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_RESUME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_PAUSE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_STOP);
        }
    }

    /**
     * Ignores the passed window and applies the cutout and fullscreen settings to getWindow()
     * directly.
     */
    @Override
    protected void applyWindow(@Nullable Window window) {
        applyWindowFlags();
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_act_draw_play;
    }

    /**
     * Adds a top inset as padding to the fragment frame only when both AppInfoUtils flag checks
     * pass and ScreenUtils reports an inset is needed. Otherwise the padding is left as it is. Any
     * exception is swallowed.
     */
    private void applyTopPadding(View view) {
        if (view == null) {
            return;
        }
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            if (AppInfoUtils.hasWindowFlag(window, 1)
                    && AppInfoUtils.hasUiFlag(window, 1024)) {
                if (ScreenUtils.needsTopInset(this)) {
                    view.setPadding(0, ScreenUtils.getTopInset(this), 0, 0);
                }
            }
        } catch (Throwable e) {
        }
    }

    private void applyWindowFlags() {
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // From API 28 (P) on, content is laid out into the short-edge display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);

            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // ORs the fullscreen bits into the existing system UI visibility so other bits already
            // set are kept.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            systemUiVisibility |= flags;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } catch (Throwable e) {
        }
    }

    private void initFragment() {
        mPageFragment = new DrawWidget();
        mPageFragment.getFragment();
        // Every from code except 100 builds fresh params from the separate start-method arguments
        // and keeps their hashCode as the registry key.
        if (mFrom != 100) {
            DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                    .adCodeId(mAdCodeId)
                    .nativeAdCodeId(mNativeAdCodeId)
                    .hideClose(false, null)
                    .listener(mListener)
                    .adListener(mAdListener)
                    .reportTopPadding(mReportTopPadding);
            mPageFragment.setDrawParams(drawParams);
            mListenerKey = drawParams.hashCode();
        } else {
            // On the from-100 path, scene and ad ids are read out of the caller's params so that
            // the DrawConfig below receives them too. The params are then copied field by field
            // into a new object, with hideClose forced to false.
            mScene = mDrawParams.mScene;
            mAdCodeId = mDrawParams.mAdCodeId;
            mNativeAdCodeId = mDrawParams.mNativeAdCodeId;

            DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                    .listener(mDrawParams.mListener)
                    .nativeAdCodeId(mNativeAdCodeId)
                    .adCodeId(mAdCodeId)
                    .liveNativeAdCodeId(mDrawParams.mLiveNativeAdCodeId)
                    .liveAdCodeId(mDrawParams.mLiveAdCodeId)
                    .adOffset(mDrawParams.mAdOffset)
                    .bottomOffset(mDrawParams.mBottomOffset)
                    .hideClose(false, null)
                    .progressBarStyle(mDrawParams.mProgressBarStyle)
                    .scene(mDrawParams.mScene)
                    .searchLayoutLeftMargin(mDrawParams.mSearchLayoutLeftMargin)
                    .searchLayoutTopMargin(mDrawParams.mSearchLayoutTopMargin)
                    .showGuide(mDrawParams.mIsShowGuide)
                    .reportTopPadding(mDrawParams.mReportTopPadding);
            mPageFragment.setDrawParams(drawParams);
        }

        // Combines whatever the launch path supplied into one DrawConfig; fields a path did not
        // set arrive as null or 0.
        mPageFragment.setConfig(DrawConfig.obtain()
                .itemList(mItemList)
                .item(mItem)
                .adCodeId(mAdCodeId)
                .nativeAdCodeId(mNativeAdCodeId)
                .from(mFrom)
                .extra(mExtra)
                .scene(mScene)
                .position(mPos)
                .extraParams(mExtraParams));
    }

    /**
     * Accepts only from codes 1 through 14 and 100. Anything else is logged with its value and
     * rejected.
     */
    private boolean checkFrom() {
        if (mFrom != 1 && mFrom != 2 && mFrom != 3 && mFrom != 4 && mFrom != 5 && mFrom != 6 && mFrom != 7
                && mFrom != 8 && mFrom != 9 && mFrom != 10 && mFrom != 11 && mFrom != 12 && mFrom != 13 && mFrom != 14 && mFrom != 100) {
            Logger.log("DPDrawPlayActivity", "check error: from=" + mFrom);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation that mirrors the entrance set in onCreate.
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the key saved in initFragment, which is 0 if that key was never set.
        ListenerRegistry.getInstance().unregister(mListenerKey);
        if (mListener != null) {
            mListener.onDPPageStateChanged(DPPageState.ON_DESTROY);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment can take the back press and stop the activity from closing. With no widget,
        // the default back behaviour applies.
        if (mPageFragment == null || mPageFragment.canBackPress()) {
            super.onBackPressed();
        }
    }

}
