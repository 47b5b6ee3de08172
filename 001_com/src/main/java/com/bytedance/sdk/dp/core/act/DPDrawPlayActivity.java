/*
 * Opens a full-screen vertical video player page from many entry points and passes the chosen
 * content and settings to a DPDrawBoxFragment. Each static go4 launcher writes its arguments into
 * static fields, sets a from code and starts the activity; no Intent extras carry the data.
 * onCreate copies those statics into instance fields, resets them, rejects unknown from codes,
 * then builds widget params and inner params for the fragment and attaches it. Lifecycle steps
 * from create to destroy are reported to the draw listener, and onDestroy clears ads registered
 * under the widget params hash.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.buauthor.AuthorParams;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawBoxFragment;
import com.bytedance.sdk.dp.core.business.budraw.DrawInnerParam;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StatusBarUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;
import java.util.Map;

/**
 * The page shows a single fragment in a full-screen window, and back presses can be vetoed by that
 * fragment.
 */
public class DPDrawPlayActivity extends BaseActivity {

    private static final String TAG = "DPDrawPlayActivity";
    /**
     * Static hand-off slots. A launcher fills them before startActivity and onCreate reads them
     * once, so they hold a single pending launch. If two launchers run before onCreate, the later
     * values win. A launcher leaves any slot it does not set untouched, so that slot keeps its
     * reset value.
     */
    private static Feed sFeedProxy;
    private static String sCodeIdProxy;
    private static String sNativeCodeIdProxy;
    private static int sFromProxy;
    private static List<Feed> sFeedListProxy;
    private static int sVideoCardPosProxy;
    private static IDPDrawListener sDrawListenerProxy;
    private static IDPAdListener sAdListenerProxy;
    private static String sThirdSceneProxy;
    private static String sAuthorId;
    private static float sReportTopPadding;
    private static DPWidgetDrawParams sDrawParamsProxy;
    private static Map<String, Object> sCommonParamsProxy;
    private static int sAuthorPosition;
    private static AuthorParams sAuthorParams;
    private static int sFavouritePosition;
    private static int sFavouriteVideoOffset;
    private static boolean sDisableLuckView;
    private static long sMixId;
    private static int sMixFrom;
    private static int sMixTotal;
    private static String sMixName;
    private static Feed sAuthorFeed;

    /**
     * Hash of the widget params built in initDrawFragment, used as the key for AdManager.clear in
     * onDestroy. It stays 0 for from code 100 and when checkOk rejects the launch.
     */
    private int mParamsCode;
    /**
     * Instance copies taken in onCreate. The rest of the activity reads these, not the statics, so
     * clearing the statics does not affect a running page.
     */
    private String mAdCodeId;
    private String mNativeAdCodeId;
    private String mAuthorId;
    private String mThirdScene;
    private Feed mFeed;
    private int mFrom;
    private List<Feed> mFeedList;
    private int mVideoCardPos;
    private IDPDrawListener mDrawListener;
    private IDPAdListener mAdListener;
    private float mReportTopPadding;
    private DPWidgetDrawParams mDrawParams;
    private int mAuthorPosition;
    private AuthorParams mAuthorParams;
    private int mFavouriteVideoPosition;
    private int mFavouriteVideoOffset;
    private boolean mDisableLuckView;
    /**
     * Set only from AuthorParams in onCreate; false for every other launcher.
     */
    private boolean mIsHideFollow;
    private long mMixId;
    private int mMixFrom;
    private int mMixTotal;
    private String mMixName;
    private Feed mAuthorFeed;

    /**
     * Passed unchanged to DrawInnerParam. Only go4LiveEntrance, go4Author2, go4FavouriteVideo and
     * go4News set it.
     */
    private Map<String, Object> mCommonParams;

    /**
     * Created in initDrawFragment, so it stays null when checkOk rejects the launch; onBackPressed
     * checks for that.
     */
    private DPDrawBoxFragment mDrawFragment;

    /**
     * The only launcher that sets sDrawParamsProxy. Its from code 100 makes initDrawFragment copy
     * layout options such as offsets, progress bar style and guide from these params, and onCreate
     * takes scene, ad ids and listeners from them.
     */
    public static void go4LiveEntrance(DPWidgetDrawParams params,
            Map<String, Object> commonParams) {
        sDrawParamsProxy = params;
        sCommonParamsProxy = commonParams;
        sFromProxy = 100;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        // NEW_TASK lets startActivity succeed when the stored context is not an Activity; every
        // launcher adds it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The caller's from value is stored as the mix from value passed to DrawInnerParam, while the
     * page's own from code is fixed at 19.
     */
    public static void go4DrawMix(Feed feed, int from, String adCodeId, String nativeAdCodeId,
            String thirdScene, IDPDrawListener drawListener, IDPAdListener adListener,
            boolean disableLuckView) {
        sFeedProxy = feed;
        sMixFrom = from;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sFromProxy = 19;
        sThirdSceneProxy = thirdScene;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For any mix from value other than 16, CLEAR_TOP with SINGLE_TOP is added. If an instance
        // of this activity already sits in the task, the activities above it are closed and that
        // instance is reused instead of a new one being created.
        if (from != 16) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Sets the mix id, total and name, fixes mix from at 2 and the from code at 20, and sets no
     * feed. onCreate then takes scene, ad ids, listeners and the luck-view flag from authorParams.
     */
    public static void go4AuthorDrawMix(long id, int total, String name, AuthorParams authorParams) {
        sMixId = id;
        sMixTotal = total;
        sMixName = name;
        sMixFrom = 2;
        sFromProxy = 20;
        sAuthorParams = authorParams;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Single-feed launch with from code 1; reportTopPadding goes into the widget params.
     */
    public static void go4Grid(Feed feed, String adCodeId,
            String nativeAdCodeId, String thirdScene, IDPDrawListener drawListener,
            IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sFromProxy = 1;
        sThirdSceneProxy = thirdScene;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same inputs as go4Grid but with from code 11.
     */
    public static void go4GridCard(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sFromProxy = 11;
        sThirdSceneProxy = thirdScene;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * authorParams must be non-null because getThirdScene is called on it here. onCreate reads the
     * scene from the same object again, so the two values agree.
     */
    public static void go4Author2(List<Feed> feedList, String authorId, AuthorParams authorParams,
                                  int authorPosition, Feed authorFeed, Map<String, Object> commonParams) {
        sFeedListProxy = feedList;
        sAuthorId = authorId;
        sThirdSceneProxy = authorParams.getThirdScene();
        sFromProxy = 2;
        sAuthorParams = authorParams;
        sAuthorPosition = authorPosition;
        sCommonParamsProxy = commonParams;
        sAuthorFeed = authorFeed;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * params must be non-null because its scene, draw listener and luck-view flag are read here.
     * No ad code ids are set, so they arrive as whatever those slots hold, which is null after a
     * previous onCreate reset.
     */
    public static void go4FavouriteVideo(List<Feed> feedList, DPWidgetUserProfileParam params,
                                         int favouritePosition, int favouriteVideoOffset,
                                         Map<String, Object> commonParams) {
        sFeedListProxy = feedList;
        sThirdSceneProxy = params.mScene;
        sFromProxy = 16;
        sDrawListenerProxy = params.mIDPDrawListener;
        sFavouritePosition = favouritePosition;
        sFavouriteVideoOffset = favouriteVideoOffset;
        sCommonParamsProxy = commonParams;
        sDisableLuckView = params.mDisableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void go4VideoCard(List<Feed> feedList, String adCodeId, String nativeAdCodeId,
            int position, String thirdScene, IDPDrawListener drawListener, IDPAdListener adListener,
            float reportTopPadding, int style, boolean disableLuckView) {
        sFeedListProxy = feedList;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        // Maps style to a from code: 1 to 3, 2 to 12, 3 to 13, 4 to 21. Any other style leaves
        // sFromProxy untouched. After an earlier reset it is 0, so checkOk rejects it and the
        // activity finishes at once.
        switch (style) {
            case 1:
                sFromProxy = 3;
                break;
            case 2:
                sFromProxy = 12;
                break;
            case 3:
                sFromProxy = 13;
                break;
            case 4:
                sFromProxy = 21;
                break;
        }
        sVideoCardPosProxy = position;
        sThirdSceneProxy = thirdScene;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Single-feed launch with from code 4.
     */
    public static void go4VideoSingleCard(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 4;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same inputs as go4VideoSingleCard, with from code 10.
     */
    public static void go4VideoSingleCard4Popup(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
                                                IDPDrawListener drawListener, IDPAdListener adListener, float reportTopPadding, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 10;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Single-feed launch with from code 5; the only single-feed launcher that also passes common
     * params.
     */
    public static void go4News(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener, float reportTopPadding,
            Map<String, Object> commonParams, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 5;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sReportTopPadding = reportTopPadding;
        sCommonParamsProxy = commonParams;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From code 6. It sets neither padding nor the luck-view flag, so both keep their reset
     * values, 0 and false.
     */
    public static void go4TextChain(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 6;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From code 7, and the only launcher here that passes neither a feed nor a feed list.
     */
    public static void go4Bubble(String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener) {
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 7;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From code 8; like go4TextChain, it leaves padding and the luck-view flag at their reset
     * values.
     */
    public static void go4Banner(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 8;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From code 9, with the same inputs as go4Banner.
     */
    public static void go4InnerPush(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 9;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * From code 14; it passes the luck-view flag but no report padding.
     */
    public static void go4UniversalInterface(Feed feed, String adCodeId, String nativeAdCodeId, String thirdScene,
            IDPDrawListener drawListener, IDPAdListener adListener, boolean disableLuckView) {
        sFeedProxy = feed;
        sCodeIdProxy = adCodeId;
        sNativeCodeIdProxy = nativeAdCodeId;
        sThirdSceneProxy = thirdScene;
        sFromProxy = 14;
        sDrawListenerProxy = drawListener;
        sAdListenerProxy = adListener;
        sDisableLuckView = disableLuckView;
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDrawPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Slide-in from the right on entry, paired with the slide-out that finish sets.
        overridePendingTransition(R.anim.ttdp_anim_right_in, R.anim.ttdp_anim_no_anim);
        super.onCreate(savedInstanceState);

        // All statics are copied before any are cleared, because the reset below would otherwise
        // lose them.
        mFeed = sFeedProxy;
        mAdCodeId = sCodeIdProxy;
        mNativeAdCodeId = sNativeCodeIdProxy;
        mFrom = sFromProxy;
        mThirdScene = sThirdSceneProxy;
        mFeedList = sFeedListProxy;
        mVideoCardPos = sVideoCardPosProxy;
        mDrawListener = sDrawListenerProxy;
        mAdListener = sAdListenerProxy;
        mReportTopPadding = sReportTopPadding;
        mAuthorId = sAuthorId;
        mDrawParams = sDrawParamsProxy;
        mCommonParams = sCommonParamsProxy;
        mAuthorPosition = sAuthorPosition;
        mAuthorParams = sAuthorParams;
        mFavouriteVideoPosition = sFavouritePosition;
        mFavouriteVideoOffset = sFavouriteVideoOffset;
        mDisableLuckView = sDisableLuckView;
        mMixId = sMixId;
        mMixTotal = sMixTotal;
        mMixName = sMixName;
        mMixFrom = sMixFrom;
        mAuthorFeed = sAuthorFeed;
        // Order of precedence: launcher slots first, then DrawParams overwrite scene, ad ids and
        // listeners, then AuthorParams overwrite again, so AuthorParams win if both are present.
        // Each launcher sets at most one of the two.
        if (mDrawParams != null) {
            mThirdScene = mDrawParams.mScene;
            mAdCodeId = mDrawParams.mAdCodeId;
            mNativeAdCodeId = mDrawParams.mNativeAdCodeId;
            mDrawListener = mDrawParams.mListener;
            mAdListener = mDrawParams.mAdListener;
        }
        // AuthorParams also supply the luck-view flag and hide-follow, which no other source sets.
        if (mAuthorParams != null) {
            mThirdScene = mAuthorParams.getThirdScene();
            mAdCodeId = mAuthorParams.getDrawAdCodeId();
            mNativeAdCodeId = mAuthorParams.getDrawNativeAdCodeId();
            mDrawListener = mAuthorParams.getDrawListener();
            mAdListener = mAuthorParams.getAdListener();
            mDisableLuckView = mAuthorParams.isDisableLuckView();
            mIsHideFollow = mAuthorParams.getIsHideFollow();
        }

        // the static hand-off values are consumed once and reset
        sFeedProxy = null;
        sCodeIdProxy = null;
        sNativeCodeIdProxy = null;
        sFromProxy = 0;
        sFeedListProxy = null;
        sVideoCardPosProxy = 0;
        sDrawListenerProxy = null;
        sAdListenerProxy = null;
        sThirdSceneProxy = null;
        sAuthorId = null;
        sReportTopPadding = 0;
        sDrawParamsProxy = null;
        sCommonParamsProxy = null;
        sAuthorPosition = 0;
        sAuthorParams = null;
        sFavouritePosition = 0;
        sFavouriteVideoOffset = 0;
        sDisableLuckView = false;
        // Mix slots reset to -1 instead of the Java default 0. A later launcher that does not set
        // them, such as go4Grid, then passes mixId -1, mixTotal -1 and mixFrom -1 to
        // DrawInnerParam, while the first launch in the process sees 0.
        sMixId = -1;
        sMixTotal = -1;
        sMixName = null;
        sMixFrom = -1;
        sAuthorFeed = null;
        // The check runs after the reset, so even a rejected launch consumes the statics.
        // Returning here skips fragment creation and the ON_CREATE report.
        if (!checkOk()) {
            finish();
            return;
        }
        try {
            // Keeps the display awake while the page is shown; a failure to set the flag is
            // ignored.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Throwable e) {
            // ignore
        }
        // The fragment must be built and given its params before replaceFragment attaches it to
        // the frame in the layout.
        initDrawFragment();
        replaceFragment(R.id.ttdp_draw_play_frame, mDrawFragment.getFragment());
        // ON_CREATE is reported only after the fragment is attached.
        onDPPageStateChanged(DPPageState.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onDPPageStateChanged(DPPageState.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onDPPageStateChanged(DPPageState.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onDPPageStateChanged(DPPageState.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onDPPageStateChanged(DPPageState.ON_STOP);
    }

    /**
     * BaseActivity hook; the window argument is ignored and openFullScreenModel reads getWindow
     * itself.
     */
    @Override
    protected void initWindow(@Nullable Window window) {
        openFullScreenModel();
    }

    @Override
    protected Object getLayoutId() {
        // This layout must contain the ttdp_draw_play_frame container that onCreate replaces.
        return R.layout.ttdp_act_draw_play;
    }

    /**
     * Lets content draw into the display cutout, makes the status bar transparent and uses the
     * light status bar mode.
     */
    private void openFullScreenModel() {
        try {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // The cutout mode field exists only from API 28, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
            StatusBarUtil.setLightMode(this);
            StatusBarUtil.setTransparentForWindow(this);
            StatusBarUtil.setColor(this, Color.TRANSPARENT);
        } catch (Throwable e) {
            // ignore
        }
    }

    private void initDrawFragment() {
        mDrawFragment = new DPDrawBoxFragment();
        mDrawFragment.getFragment();
        // For every code except 100, the widget params are built from the instance fields, with
        // the close button shown.
        if (mFrom != 100) {
            DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                    .adCodeId(mAdCodeId)
                    .nativeAdCodeId(mNativeAdCodeId)
                    .hideClose(false, null)
                    .listener(mDrawListener)
                    .adListener(mAdListener)
                    .scene(mThirdScene)
                    .hideFollow(mIsHideFollow)
                    .setDisableLuckView(mDisableLuckView)
                    .reportTopPadding(mReportTopPadding);
            mDrawFragment.setWidgetParams(drawParams);
            // The hash is recorded so onDestroy can clear ads registered for these params.
            mParamsCode = drawParams.hashCode();
            // The ad listener now lives only in the widget params. mDrawListener is kept because
            // lifecycle reporting uses it.
            mAdListener = null;
        } else {
            // Code 100 copies listener, offsets, progress bar style, scene, guide and padding
            // straight from mDrawParams, which needs it non-null; only go4LiveEntrance sets it.
            // mParamsCode is not set here, so onDestroy clears with 0.
            DPWidgetDrawParams params =  DPWidgetDrawParams
                    .obtain()
                    .listener(mDrawParams.mListener)
                    .nativeAdCodeId(mNativeAdCodeId)
                    .adCodeId(mAdCodeId)
                    .adOffset(mDrawParams.mAdOffset)
                    .bottomOffset(mDrawParams.mBottomOffset)
                    .hideClose(false, null)
                    .progressBarStyle(mDrawParams.mProgressBarStyle)
                    .scene(mDrawParams.mScene)
                    .setDisableLuckView(mDisableLuckView)
                    .showGuide(mDrawParams.mIsShowGuide)
                    .reportTopPadding(mDrawParams.mReportTopPadding);

            mDrawFragment.setWidgetParams(params);
        }
        // Inner params receive every field regardless of code. Values a launcher did not set
        // arrive as their reset defaults: null, 0, false, or -1 for the mix fields.
        mDrawFragment.setInnerParam(DrawInnerParam.obtain()
                .addFeedList(mFeedList)
                .favouriteVideoPosition(mFavouriteVideoPosition)
                .favouriteVideoOffset(mFavouriteVideoOffset)
                .addFeed(mFeed)
                .adCodeId(mAdCodeId)
                .nativeAdCodeId(mNativeAdCodeId)
                .from(mFrom)
                .authorId(mAuthorId)
                .authorPosition(mAuthorPosition)
                .mixId(mMixId)
                .mixTotal(mMixTotal)
                .mixName(mMixName)
                .mixFrom(mMixFrom)
                .thirdScene(mThirdScene)
                .videoCardPos(mVideoCardPos)
                .commonParams(mCommonParams)
                .authorFeed(mAuthorFeed));
    }

    /**
     * Accepts exactly the codes the launchers set: 1 through 14, 16, 19, 20, 21 and 100. Codes 0,
     * 15, 17 and 18 are rejected; 0 is what a launch sees when no launcher filled the slot since
     * the last reset.
     */
    private boolean checkOk() {
        if (mFrom != 1 && mFrom != 2
                && mFrom != 3
                && mFrom != 21
                && mFrom != 4
                && mFrom != 5
                && mFrom != 6
                && mFrom != 7
                && mFrom != 8
                && mFrom != 9
                && mFrom != 10
                && mFrom != 11
                && mFrom != 12
                && mFrom != 13
                && mFrom != 14
                && mFrom != 100
                && mFrom != 16
                && mFrom != 19
                && mFrom != 20) {
            // Logs the rejected code before onCreate finishes the activity.
            LG.d(TAG, "check error: from=" + mFrom);
            return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish so it applies to this close, mirroring the
        // entry slide.
        overridePendingTransition(R.anim.ttdp_anim_no_anim, R.anim.ttdp_anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after a rejected launch; mParamsCode is then 0.
        AdManager.inst().clear(mParamsCode);
        onDPPageStateChanged(DPPageState.ON_DESTROY);
    }

    /**
     * Forwards each lifecycle state to the draw listener, or logs when none was supplied.
     */
    private void onDPPageStateChanged(DPPageState pageState) {
        IDPDrawListener drawListener = mDrawListener;
        if (drawListener != null) {
            drawListener.onDPPageStateChanged(pageState);
        } else {
            LG.d(TAG, "mDrawListener is null.");
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment can consume a back press. When checkOk failed and no fragment exists,
        // default back handling runs.
        if (mDrawFragment != null && !mDrawFragment.canBackPress()) {
            return;
        }
        super.onBackPressed();
    }

}
