/*
 * Opens a full-screen draw feed page whose arguments travel through static fields, not intent
 * extras. Each static launch method fills some static slots, stores a fromType code and starts the
 * activity in a new task from InnerManager.getContext(). onCreate copies every slot into instance
 * fields and lets a DPWidgetDrawParams, then a PlayConfig, override scene, ad ids and listeners.
 * It then resets all slots and calls checkFrom to decide whether to go on. setupFragment builds a
 * DrawWidget, shows its fragment, and each lifecycle callback reports the matching DPPageState to
 * the page listener. The slots hold one pending launch, so each launch must reach this activity's
 * onCreate before the next one starts.
 */
package com.bytedance.sdk.dp.host.act;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.ad.DrawPageParams;
import com.bytedance.sdk.dp.proguard.ad.DrawWidget;
import com.bytedance.sdk.dp.proguard.callback.DrawListenerRegistry;
import com.bytedance.sdk.dp.proguard.config.PlayConfig;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StatusBarUtils;

import java.util.List;
import java.util.Map;

public class DPDrawPlayActivity extends BaseActivity {

    /**
     * Per-instance copies of the launch arguments, filled once in onCreate; from then on these,
     * not the static slots, drive the page and its lifecycle reports.
     */
    private Article item;
    private String adCodeId;
    private String nativeAdCodeId;
    private int from;
    private String sceneName;
    private List<Article> items;
    private int currentPosition;
    private IDPDrawListener pageListener;
    private IDPAdListener pageAdListener;
    private float topPaddingRatio;
    private DrawWidget feedFragment;
    private String channel;
    private DPWidgetDrawParams drawConfig;
    private Map<String, Object> extraParams;
    private int offsetValue;
    private PlayConfig sdkConfig;
    /**
     * Set only from a PlayConfig in onCreate, so it stays false for every launch that passes no
     * config.
     */
    private boolean luckViewDisabled;
    private boolean hideFollow;
    private long dramaIdValue;
    private int dramaIndexValue;
    private String dramaSourceValue;
    private int sourceTypeValue;
    private int topOffset;
    private int bottomOffset;
    private Article profile;
    /**
     * hashCode of the DPWidgetDrawParams built in setupFragment, used by onDestroy to unregister
     * from DrawListenerRegistry; it stays 0 when from is 100 or when checkFrom fails.
     */
    private int paramsHash;

    /**
     * Static slots written by the launch methods and read by the next onCreate, which resets them;
     * a launch method leaves the slots it does not set at what they already hold, which after a
     * reset is null, 0, false or -1.
     */
    private static Article sourceItem;
    private static String codeId;
    private static String nativeCodeId;
    private static int fromType;
    private static String scene;
    private static List<Article> itemList;
    private static int position;
    private static IDPDrawListener drawListener;
    private static IDPAdListener adListener;
    private static float reportTopPadding;
    private static String channelId;
    private static DPWidgetDrawParams drawParams;
    private static Map<String, Object> commonParams;
    private static int offset;
    private static PlayConfig config;
    private static int topPadding;
    private static int bottomPadding;
    private static boolean disableLuckView;
    private static long dramaId;
    private static int dramaIndex;
    private static String dramaSource;
    private static int sourceType;
    private static Article profileParam;

    /**
     * Starts the feed on a list of articles at index pos; channelType picks the fromType code
     * instead of a fixed one.
     */
    public static void launchByType(List<Article> list, String adId, String nativeId, int pos, String sceneStr, IDPDrawListener drawListener,
                                    IDPAdListener adListener, float paddingRatio, int channelType, boolean luckDisabled) {
        itemList = list;
        codeId = adId;
        nativeCodeId = nativeId;
        // Maps channelType 1, 2, 3, 4 to fromType 3, 12, 13, 21. Any other value leaves fromType
        // as it was. For example, channelType 5 after an earlier onCreate leaves it at 0, so
        // checkFrom rejects it and the page finishes at once.
        switch (channelType) {
            case 1:
                fromType = 3;
                break;
            case 2:
                fromType = 12;
                break;
            case 3:
                fromType = 13;
                break;
            case 4:
                fromType = 21;
                break;
            default:
                break;
        }
        position = pos;
        scene = sceneStr;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        // NEW_TASK lets startActivity work from a context that is not an Activity; every launch
        // method adds it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Single-article launch with fromType 14; it takes no padding ratio, so reportTopPadding keeps
     * whatever the slot holds, 0 after a reset.
     */
    public static void launchWithLuck(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                      IDPAdListener adListener, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        fromType = 14;
        scene = sceneStr;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Takes the same arguments as launchWithScene, launchWithTopPadding and launchWithFloat; the
     * four differ only in the fromType code they store: 11, 4, 10 and 1.
     */
    public static void launchWithPadding(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                         IDPAdListener adListener, float paddingRatio, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        fromType = 11;
        scene = sceneStr;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchWithScene(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                       IDPAdListener adListener, float paddingRatio, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 4;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchWithTopPadding(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                            IDPAdListener adListener, float paddingRatio, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 10;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like launchWithScene with fromType 5, and also passes the params map on to the page as
     * commonParams.
     */
    public static void launchWithCommonParams(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                              IDPAdListener adListener, float paddingRatio, Map<String, Object> params, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 5;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        commonParams = params;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Launches with no article or list, so sourceItem and itemList stay at their reset null;
     * padding and the luck flag are not set either.
     */
    public static void launchWithoutItem(String adId, String nativeId, String sceneStr, IDPDrawListener drawListener, IDPAdListener adListener) {
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 7;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * launchForArticle, launchWithAds and launchWithSceneAds share one shape and store fromType 6,
     * 9 and 8. None of them sets padding or the luck flag.
     */
    public static void launchForArticle(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                        IDPAdListener adListener) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 6;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchFromItem(Article article, int channel, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                      IDPAdListener adListener, boolean luckDisabled) {
        sourceItem = article;
        // The channel value is kept twice: as sourceType for the page params and, below, to choose
        // the intent flags.
        sourceType = channel;
        codeId = adId;
        nativeCodeId = nativeId;
        fromType = 19;
        scene = sceneStr;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For any channel but 16, SINGLE_TOP plus CLEAR_TOP reuses an instance of this activity
        // that is already in the task and clears activities above it. A reused instance gets
        // onNewIntent instead of onCreate, so the slots set here are not copied by it.
        if (channel != 16) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public static void launchWithAds(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                     IDPAdListener adListener) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 9;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchWithSceneAds(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                          IDPAdListener adListener) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        scene = sceneStr;
        fromType = 8;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * configObj must be non-null because getScene is called at once. Its ad ids, listeners, luck
     * and follow flags are read later in onCreate, where the config overrides the other slots.
     */
    public static void launchFromList(List<Article> list, String channelKey, PlayConfig configObj, int offsetValue, Article profileArticle,
                                      Map<String, Object> params) {
        itemList = list;
        channelId = channelKey;
        scene = configObj.getScene();
        fromType = 2;
        config = configObj;
        offset = offsetValue;
        commonParams = params;
        profileParam = profileArticle;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * param must be non-null; scene, draw listener and luck flag come from it. No ad code ids or
     * ad listener are set, so those stay at their reset null.
     */
    public static void launchFromProfile(List<Article> list, DPWidgetUserProfileParam param, int topPaddingValue, int bottomPaddingValue,
                                         Map<String, Object> params) {
        itemList = list;
        scene = param.mScene;
        fromType = 16;
        drawListener = param.mIDPDrawListener;
        topPadding = topPaddingValue;
        bottomPadding = bottomPaddingValue;
        commonParams = params;
        disableLuckView = param.mDisableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * sourceType is fixed at 2 for this path. configValue may be null, in which case onCreate
     * keeps the reset null ad ids and listeners.
     */
    public static void launchFromDrama(long dramaIdValue, int dramaIndexValue, String source, PlayConfig configValue) {
        dramaId = dramaIdValue;
        dramaIndex = dramaIndexValue;
        dramaSource = source;
        sourceType = 2;
        fromType = 20;
        config = configValue;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * fromType 100 selects the second branch of setupFragment, which reads drawConfig fields
     * directly, so params must be non-null for that step.
     */
    public static void launchWithParams(DPWidgetDrawParams params, Map<String, Object> paramsMap) {
        drawParams = params;
        commonParams = paramsMap;
        fromType = 100;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchWithFloat(Article article, String adId, String nativeId, String sceneStr, IDPDrawListener drawListener,
                                       IDPAdListener adListener, float paddingRatio, boolean luckDisabled) {
        sourceItem = article;
        codeId = adId;
        nativeCodeId = nativeId;
        fromType = 1;
        scene = sceneStr;
        DPDrawPlayActivity.drawListener = drawListener;
        DPDrawPlayActivity.adListener = adListener;
        reportTopPadding = paddingRatio;
        disableLuckView = luckDisabled;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in enter animation applies to this activity's
        // opening.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);
        // Copy the launch arguments from the static slots, then reset them
        item = sourceItem;
        adCodeId = codeId;
        nativeAdCodeId = nativeCodeId;
        from = fromType;
        sceneName = scene;
        items = itemList;
        currentPosition = position;
        pageListener = drawListener;
        pageAdListener = adListener;
        topPaddingRatio = reportTopPadding;
        channel = channelId;
        drawConfig = drawParams;
        extraParams = commonParams;
        offsetValue = offset;
        sdkConfig = config;
        topOffset = topPadding;
        bottomOffset = bottomPadding;
        luckViewDisabled = disableLuckView;
        dramaIdValue = dramaId;
        dramaIndexValue = dramaIndex;
        dramaSourceValue = dramaSource;
        sourceTypeValue = sourceType;
        profile = profileParam;
        // A DPWidgetDrawParams, set only by launchWithParams, replaces scene, ad ids and both
        // listeners taken from the slots.
        if (drawConfig != null) {
            sceneName = drawConfig.mScene;
            adCodeId = drawConfig.mAdCodeId;
            nativeAdCodeId = drawConfig.mNativeAdCodeId;
            pageListener = drawConfig.mListener;
            pageAdListener = drawConfig.mAdListener;
        }
        // Applied after drawConfig, so a PlayConfig wins when both are present; it is also the
        // only source of hideFollow.
        if (sdkConfig != null) {
            sceneName = sdkConfig.getScene();
            adCodeId = sdkConfig.getAdCodeId();
            nativeAdCodeId = sdkConfig.getNativeAdCodeId();
            pageListener = sdkConfig.getDrawListener();
            pageAdListener = sdkConfig.getAdListener();
            luckViewDisabled = sdkConfig.isDisableLuckView();
            hideFollow = sdkConfig.isHideFollow();
        }
        // Resetting here lets the next launch start from known values and drops the static
        // references to listeners and articles. The drama fields and sourceType reset to -1, not
        // 0.
        sourceItem = null;
        codeId = null;
        nativeCodeId = null;
        fromType = 0;
        itemList = null;
        position = 0;
        drawListener = null;
        adListener = null;
        reportTopPadding = 0;
        scene = null;
        channelId = null;
        drawParams = null;
        commonParams = null;
        offset = 0;
        config = null;
        topPadding = 0;
        bottomPadding = 0;
        disableLuckView = false;
        dramaId = -1L;
        dramaIndex = -1;
        dramaSource = null;
        sourceType = -1;
        profileParam = null;
        // Finishing here leaves feedFragment null. Android then skips onStart and onResume and
        // calls onDestroy, which still unregisters (with paramsHash 0) and reports ON_DESTROY.
        if (!checkFrom()) {
            finish();
            return;
        }
        try {
            // Keeps the display on while the feed plays; a failure to set the flag is ignored and
            // the page still opens.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable ignored) {
        }
        setupFragment();
        // The widget's fragment is placed in the layout's frame only after setupFragment has given
        // it both parameter objects.
        replaceFragment(R.id.ttdp_draw_play_frame, feedFragment.getFragment());
        // ON_CREATE is reported only once the fragment is in place, so a listener never sees it
        // for a launch that checkFrom rejected.
        notifyPageState(DPPageState.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        notifyPageState(DPPageState.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyPageState(DPPageState.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyPageState(DPPageState.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        notifyPageState(DPPageState.ON_STOP);
    }

    /**
     * Ignores the window argument and works on getWindow() through initWindow.
     */
    @Override
    protected void configureWindow(@Nullable Window window) {
        initWindow();
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_draw_play;
    }

    private void initWindow() {
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // On API 28 and later, short-edge cutout mode lets the layout extend into the display
            // cutout area; older versions keep their default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The changed attributes take effect only when written back. Any throwable in this
            // block is swallowed, so a failure leaves the window partly set up.
            getWindow().setAttributes(params);
            StatusBarUtils.setFullScreen(this);
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.setStatusBarColor(this, 0);
        } catch (Throwable ignored) {
        }
    }

    private void setupFragment() {
        feedFragment = new DrawWidget();
        feedFragment.getFragment();
        // Every code but 100 builds draw params from the resolved instance fields; code 100 takes
        // most values from drawConfig.
        if (from != 100) {
            DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                    .adCodeId(adCodeId)
                    .nativeAdCodeId(nativeAdCodeId)
                    .hideClose(false, null)
                    .listener(pageListener)
                    .adListener(pageAdListener)
                    .scene(sceneName)
                    .hideFollow(hideFollow)
                    .setDisableLuckView(luckViewDisabled)
                    .reportTopPadding(topPaddingRatio);
            feedFragment.setDrawParams(drawParams);
            // The hash is the key onDestroy uses with DrawListenerRegistry. Clearing
            // pageAdListener afterwards leaves the widget's draw params as the only holder of the
            // ad listener passed in here.
            paramsHash = drawParams.hashCode();
            pageAdListener = null;
        } else {
            // Ad code ids come from the resolved fields, which match drawConfig unless a
            // PlayConfig overrode them. The luck flag comes from luckViewDisabled, because
            // launchWithParams sets none. Offsets, progress bar style and guide come straight from
            // drawConfig.
            DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                    .listener(drawConfig.mListener)
                    .adListener(drawConfig.mAdListener)
                    .nativeAdCodeId(nativeAdCodeId)
                    .adCodeId(adCodeId)
                    .adOffset(drawConfig.mAdOffset)
                    .bottomOffset(drawConfig.mBottomOffset)
                    .hideClose(false, null)
                    .progressBarStyle(drawConfig.mProgressBarStyle)
                    .scene(drawConfig.mScene)
                    .setDisableLuckView(luckViewDisabled)
                    .showGuide(drawConfig.mIsShowGuide)
                    .reportTopPadding(drawConfig.mReportTopPadding);
            feedFragment.setDrawParams(drawParams);
        }
        // Both branches get the same page params; values a launch did not set arrive as their
        // reset values, such as null items, 0 offsets or -1 dramaId.
        feedFragment.setPageParams(DrawPageParams.obtain()
                .items(items)
                .topOffset(topOffset)
                .bottomOffset(bottomOffset)
                .article(item)
                .adCodeId(adCodeId)
                .nativeAdCodeId(nativeAdCodeId)
                .from(from)
                .channel(channel)
                .offset(offsetValue)
                .dramaId(dramaIdValue)
                .dramaIndex(dramaIndexValue)
                .dramaSource(dramaSourceValue)
                .sourceType(sourceTypeValue)
                .scene(sceneName)
                .position(currentPosition)
                .commonParams(extraParams)
                .profileArticle(profile));
    }

    /**
     * Accepts exactly the 19 codes the launch methods store. Any other value, such as 0 or 15, is
     * logged through LG and rejected.
     */
    private boolean checkFrom() {
        if (from == 1 || from == 2 || from == 3 || from == 21 || from == 4 || from == 5 || from == 6 || from == 7
                || from == 8 || from == 9 || from == 10 || from == 11 || from == 12 || from == 13 || from == 14
                || from == 100 || from == 16 || from == 19 || from == 20) {
            return true;
        }
        LG.d("DPDrawPlayActivity", "check error: from=" + from);
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing uses the slide-out animation instead of the
        // default one.
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same key that setupFragment recorded; ON_DESTROY is reported after the
        // base class has torn down.
        DrawListenerRegistry.getInstance().unregister(paramsHash);
        notifyPageState(DPPageState.ON_DESTROY);
    }

    private void notifyPageState(DPPageState state) {
        // With no listener, for example when a launch passed none and no config supplied one, the
        // state change is only logged through LG.
        if (pageListener != null) {
            pageListener.onDPPageStateChanged(state);
        } else {
            LG.d("DPDrawPlayActivity", "mDrawListener is null.");
        }
    }

    @Override
    public void onBackPressed() {
        // feedFragment is null when onCreate finished early, and then back goes straight to the
        // default handling. Otherwise the widget can consume the press by returning false from
        // canBackPress.
        if (feedFragment != null && !feedFragment.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
