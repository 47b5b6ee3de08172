/*
 * Implements the SDK widget-factory interface as one shared instance that turns caller parameters
 * into widgets, loaders and drama queries. Widget creators and loaders follow one pattern: replace
 * null params with the type's obtain() default, log them, run any DynamicChecker or ParamsChecker
 * step, then hand them to a fragment or to a manager obtained through build(). Drama queries
 * forward to DramaApi and adapt each IApiCallback result into the caller's DramaCallback as a raw
 * list plus an extra map. A static class-to-provider map backs the generic create method, and
 * notifyUserInfo writes the shared static DevInfo.sLuckUser field.
 */
package com.bytedance.sdk.dp.core;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPDramaLog;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDramaCardParams;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicChecker;
import com.bytedance.sdk.dp.core.api.req.DramaApi;
import com.bytedance.sdk.dp.core.api.rsp.DramaActionRsp;
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp;
import com.bytedance.sdk.dp.core.business.CooperationLog;
import com.bytedance.sdk.dp.core.business.bucomponent.banner.DPBannerManager;
import com.bytedance.sdk.dp.core.business.bucomponent.bubble.DPBubbleManager;
import com.bytedance.sdk.dp.core.business.bucomponent.innerpush.DPInnerPushManager;
import com.bytedance.sdk.dp.core.business.bucomponent.textlink.DPTextChainManager;
import com.bytedance.sdk.dp.core.business.bucomponent.universal.DPUniversalManager;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaDetailFragment;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaHomeFragment;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaSearchFragment;
import com.bytedance.sdk.dp.core.business.budrama.DramaCardPresenter;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawBoxFragment;
import com.bytedance.sdk.dp.core.business.bugrid.DPGridFragment;
import com.bytedance.sdk.dp.core.business.buhomepage.UserProfileElement;
import com.bytedance.sdk.dp.core.business.bunative.DPNativeDataManager;
import com.bytedance.sdk.dp.core.business.bunews.ApiNewsManager;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsOneTabFragment;
import com.bytedance.sdk.dp.core.business.bunews.DPNewsTabsFragment;
import com.bytedance.sdk.dp.core.business.buvideocard.DPVideoCardManager;
import com.bytedance.sdk.dp.core.business.buvideosinglecard.DPVideoSingleCardManager;
import com.bytedance.sdk.dp.core.business.widgetprovider.UserProfilePageProvider;
import com.bytedance.sdk.dp.core.business.widgetprovider.iinterface.WidgetProvider;
import com.bytedance.sdk.dp.core.util.ApiParamsUtil;
import com.bytedance.sdk.dp.core.util.ParamsChecker;
import com.bytedance.sdk.dp.core.util.PushHelper;
import com.bytedance.sdk.dp.net.api.BaseRsp;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.red.IDPRedInnerService;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Keep annotation tells the Android build tools not to strip or rename this class when code is
 * shrunk.
 */
@Keep
public final class DPWidgetFactoryProxy implements IDPWidgetFactory {

    private static final String TAG = "DPWidgetFactoryProxy";

    /**
     * The JVM initializes InnerHolder on its first access, so the instance is created on the first
     * call to this method and at most once, even across threads.
     */
    public static DPWidgetFactoryProxy getInstance() {
        return InnerHolder.instance;
    }

    private static class InnerHolder {
        private static final DPWidgetFactoryProxy instance = new DPWidgetFactoryProxy();
    }

    /**
     * Maps a parameter class to the provider that builds its widget. create looks entries up by
     * the exact runtime class, so a subclass of a registered class finds no entry. The map is
     * filled only in the static block below and only read after that.
     */
    private static final HashMap<Class<?>, WidgetProvider<? extends DPWidgetParam>> sIDPWidgetMap =
            new HashMap<>();

    static {
        // This is the only registration: user-profile params go to UserProfilePageProvider, and
        // any other param class that reaches create throws.
        sIDPWidgetMap.put(DPWidgetUserProfileParam.class, new UserProfilePageProvider());
    }

    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        // Logs only whether params were supplied, because a null value is replaced on the next
        // lines.
        LG.d(TAG, "create draw params: " + (params != null));
        if (params == null) {
            // obtain() supplies default params, so a null argument yields a widget with default
            // settings instead of failing.
            params = DPWidgetDrawParams.obtain();
        }
        // DynamicChecker runs before ParamsChecker, so the validity check sees the params after
        // any change this call makes.
        DynamicChecker.checkDraw(params);
        LG.d(TAG, "create draw params: " + params.toString());
        // A failed ParamsChecker check returns null instead of a widget, so callers of createDraw
        // must handle a null result.
        if (!ParamsChecker.checkDraw(params)) {
            return null;
        }
        // Hiding the follow control is kept only for the recommend channel. For any other channel
        // type the flag is forced to false, which changes the caller's params object in place.
        if (params.mDrawChannelType != DPWidgetDrawParams.DRAW_CHANNEL_TYPE_RECOMMEND) {
            params.mIsHideFollow = false;
        }
        // The fragment is built with its default constructor and receives params through
        // setWidgetParams. The news-one-tab and drama widgets take params in their constructors
        // instead.
        DPDrawBoxFragment widget = new DPDrawBoxFragment();
        widget.setWidgetParams(params);
        return widget;
    }

    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create grid params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Card style 1 overwrites any style the caller set. createDoubleFeed builds the same
        // fragment class from the same params type with style 2.
        params.cardStyle(1);
        DynamicChecker.checkGrid(params);
        LG.d(TAG, "create grid params: " + params.toString());
        // Unlike createDraw, no ParamsChecker gate runs here, so a widget is returned for any
        // params.
        DPGridFragment widget = new DPGridFragment();
        widget.setWidgetParams(params);
        return widget;
    }

    @Override
    public IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create double feed params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Style 2 is the only thing that separates the double feed from createGrid.
        params.cardStyle(2);
        DynamicChecker.checkGrid(params);
        LG.d(TAG, "create double feed params: " + params.toString());
        DPGridFragment widget = new DPGridFragment();
        widget.setWidgetParams(params);
        return widget;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news tabs params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        DynamicChecker.checkNews(params);
        LG.d(TAG, "create news tabs params: " + params.toString());
        DPNewsTabsFragment widget = new DPNewsTabsFragment();
        widget.setWidgetParams(params);
        return widget;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news one tab params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        DynamicChecker.checkNews(params);
        LG.d(TAG, "create news one tab params: " + params.toString());
        // Params go in through the constructor here, and no ParamsChecker gate runs, so a fragment
        // is always returned.
        return new DPNewsOneTabFragment(params);
    }

    @Override
    public IDPWidget createDramaHome(@Nullable DPWidgetDramaHomeParams params) {
        if (params == null) {
            params = DPWidgetDramaHomeParams.obtain();
        }
        // Logs the full params at once, since a null was already replaced with defaults above.
        LG.d(TAG, "create drama home, params: " + params);
        // Unlike the news widgets there is no DynamicChecker step. A failing ParamsChecker check
        // returns null instead of a fragment.
        if (!ParamsChecker.checkDramaHome(params)) {
            return null;
        }
        return new DPDramaHomeFragment(params);
    }

    @Override
    public IDPWidget createDramaDetail(@Nullable DPWidgetDramaDetailParams params) {
        // Params are passed on unchanged, including null, so any defaulting or validation is left
        // to DPDramaDetailFragment.obtain.
        LG.d(TAG, "create drama detail, params: " + params);
        return DPDramaDetailFragment.obtain(params);
    }

    @Override
    public IDPWidget createDramaSearch(@Nullable DPWidgetDramaSearchParams params) {
        // Params, possibly null, go straight into the fragment constructor, with no defaulting or
        // checking here.
        LG.d(TAG, "create drama detail, params: " + params);
        return new DPDramaSearchFragment(params);
    }

    @Override
    public <Param extends DPWidgetParam> IDPWidget create(@NonNull Param params) {
        // params must be non-null, because toString is called before the lookup.
        LG.d(TAG, "create params: " + params.toString());
        // For a DPWidgetUserProfileParam instance the lookup returns the UserProfilePageProvider.
        // Any class that is not in the map gives null.
        WidgetProvider<? extends DPWidgetParam> widgetProvider = sIDPWidgetMap.get(params.getClass());
        if (widgetProvider == null) {
            // An unregistered param type is signalled with an unchecked RuntimeException whose
            // message includes the params' text.
            throw new RuntimeException("create called, but invalid type: " + params);
        }
        // The unchecked cast relies on the map pairing each key class with a provider for that
        // same class, which the static block does.
        return ((WidgetProvider<Param>)widgetProvider).get(params);
    }

    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "push news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        DynamicChecker.checkNews(params);
        LG.d(TAG, "push news params: " + params.toString());
        // Nothing is returned. The prepared params are handed to PushHelper, which carries out the
        // push.
        PushHelper.pushNews(params);
    }

    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        DynamicChecker.checkVideoCard(params);
        LG.d(TAG, "load video card params: " + params.toString());
        // The final argument selects the card variant: 1 here, 2 for the small card and 3 for the
        // custom card. All three go through a manager obtained by build() on each call, and a null
        // callback is passed through as it is.
        DPVideoCardManager.build().load(params, callback, 1);
    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load small video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        DynamicChecker.checkVideoCard(params);
        LG.d(TAG, "load small video card params: " + params.toString());
        // Variant 2 of the same loader that loadVideoCard uses, with identical params handling.
        DPVideoCardManager.build().load(params, callback, 2);
    }

    @Override
    public void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load custom video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        DynamicChecker.checkVideoCard(params);
        LG.d(TAG, "load custom video card params: " + params.toString());
        // Variant 3, otherwise identical to the other two video-card loaders.
        DPVideoCardManager.build().load(params, callback, 3);
    }

    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video single card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        DynamicChecker.checkVideoSingleCard(params);
        LG.d(TAG, "load video single card params: " + params.toString());
        // Mode 0 is the plain single card. loadVideoSingleCard4News passes 1 with the same params
        // handling.
        DPVideoSingleCardManager.build().load(params, callback, 0);
    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video single card news params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        DynamicChecker.checkVideoSingleCard(params);
        LG.d(TAG, "load video single card news params: " + params.toString());
        // Mode 1 separates the news placement from the mode 0 that loadVideoSingleCard uses.
        DPVideoSingleCardManager.build().load(params, callback, 1);

    }

    @Override
    public void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback callback) {
        LG.d(TAG, "load text chain params: " + (params != null));
        if (params == null) {
            params = DPWidgetTextChainParams.obtain();
        }
        // The text-chain, bubble, banner, inner-push and universal loaders skip DynamicChecker.
        // They only default and log the params before delegating.
        LG.d(TAG, "load text chain params: " + params.toString());
        DPTextChainManager.build().load(params, callback);
    }

    @Override
    public void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback callback) {
        LG.d(TAG, "load bubble params: " + (params != null));
        if (params == null) {
            params = DPWidgetBubbleParams.obtain();
        }
        LG.d(TAG, "load bubble params: " + params.toString());
        DPBubbleManager.build().load(params, callback);
    }

    @Override
    public void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback callback) {
        LG.d(TAG, "load banner params: " + (params != null));
        if (params == null) {
            params = DPWidgetBannerParams.obtain();
        }
        LG.d(TAG, "load banner params: " + params.toString());
        DPBannerManager.build().load(params, callback);
    }

    @Override
    public void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback) {
        LG.d(TAG, "load innerPush params: " + (params != null));
        if (params == null) {
            params = DPWidgetInnerPushParams.obtain();
        }
        LG.d(TAG, "load innerPush params: " + params.toString());
        DPInnerPushManager.build().load(params, callback);
    }

    @Override
    public void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback) {
        LG.d(TAG, "load universal video params: " + (params != null));
        if (params == null) {
            params = DPWidgetUniversalParams.obtain();
        }
        LG.d(TAG, "load universal video params: " + params.toString());
        DPUniversalManager.build().load(params, callback);
    }

    @Override
    public void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native video params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "load native video params: " + params.toString());
        // Native video loading also skips DynamicChecker, whereas loadNativeNews runs checkNews
        // before delegating to the same manager type.
        DPNativeDataManager.build().loadVideo(params, listener);
    }

    @Override
    public void enterVideoDetail(@Nullable DPWidgetVideoParams params, long videoId, String extra) {
        LG.d(TAG, "enter video detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "enter video detail params: " + params.toString());
        // videoId and extra are passed through unchanged; only params are defaulted.
        DPNativeDataManager.build().enterVideoDetail(params, videoId, extra);
    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        // Every news entry point in this class runs checkNews on its params: tabs, one tab, push,
        // native load, news detail and API entry.
        DynamicChecker.checkNews(params);
        LG.d(TAG, "load native news params: " + params.toString());
        DPNativeDataManager.build().loadNews(params, listener);
    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long articleId, String extra) {
        LG.d(TAG, "enter news detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        DynamicChecker.checkNews(params);
        LG.d(TAG, "enter news detail params: " + params.toString());
        DPNativeDataManager.build().enterNewsDetail(params, articleId, extra);
    }

    @Override
    public void loadNativeCpsProducts(@NonNull JSONObject productParam, @NonNull IDPNativeCpsDataListener listener) {
        // A direct pass-through with no logging, defaulting or null handling here, so the argument
        // contracts are those of DPNativeDataManager.
        DPNativeDataManager.build().loadCpsProducts(productParam, listener);
    }

    @Override
    public void enterCpsProductPage(@NonNull JSONObject cpsJson, @Nullable IEnterListener listener) {
        // Also a pass-through. The annotation allows a null listener, and handling it is left to
        // the manager.
        DPNativeDataManager.build().enterCpsProductPage(cpsJson, listener);
    }

    @Override
    public void uploadLog(String mainEventName, String eventName, JSONObject logJson) {
        // logJson must be non-null, because this debug line calls its toString before the upload
        // is reached.
        LG.d(TAG, "uploadLog: " + mainEventName + ", event = " + eventName + ", json = " + logJson.toString());
        CooperationLog.getInstance().uploadLog(mainEventName, eventName, logJson);
    }

    @Override
    public void notifyUserInfo(@NonNull DPUser user) {
        // A null user is tolerated despite the annotation: it is logged and ignored, with no
        // service call.
        if (user == null) {
            LG.d(TAG, "notifyUserInfo: user is null");
            return;
        }
        LG.d(TAG, "notifyUserInfo: " + user.toString());
        // Ids of zero or below are rejected, so only a positive id replaces the stored user. For
        // example, userId 0 leaves DevInfo.sLuckUser unchanged and notifies no service.
        if (user.getUserId() <= 0) {
            LG.d(TAG, "notifyUserInfo: user id <= 0");
            return;
        }
        // The user is stored in the shared static field before IDPRedInnerService is notified, so
        // the field already holds the new user when the service's notifyUserInfo runs.
        DevInfo.sLuckUser = user;
        ServiceManager.getInstance().getService(IDPRedInnerService.class).notifyUserInfo();
    }

    @Override
    public void enterRoomWithDraw() {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).enterRoomWithDraw();
    }

    @Override
    public String getApiParams() {
        // The no-argument form uses DPApiScene.WINDOW as its scene.
        return getApiParams(DPApiScene.WINDOW);
    }

    @Override
    public String getApiParams(DPApiScene scence) {
        return ApiParamsUtil.getInstance().getApiParams(scence);
    }

    @Override
    public void enterByApi(DPWidgetNewsParams params, String apiParams, IEnterListener listener) {
        LG.d(TAG, "enter api params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        DynamicChecker.checkNews(params);
        LG.d(TAG, "enter api detail params: " + params.toString());
        // apiParams and listener pass through unchanged to ApiNewsManager; only params are
        // defaulted and checked.
        ApiNewsManager.getInstance().enter(params, apiParams, listener);
    }

    @Override
    public void requestAllDramaByRecommend(int pCount, int count, DramaCallback callback) {
        // Without a callback no request is sent at all. The same early return guards every drama
        // query here except clearDramaHistory.
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // The positional arguments to loadDramaAllList are as follows. List-all queries pass 1 and
        // a null id string, where requestDrama passes 0 and an id string. pCount and count pass
        // through unchanged. The last int is fixed at 2 here, whereas requestAllDrama derives it
        // from isNew.
        DramaApi.loadDramaAllList("specific",1,null,pCount,count,
                2,
                new IApiCallback<DramaRsp>() {
                    @Override
                    public void onApiSuccess(DramaRsp rsp) {
                        List dramaList = (List) rsp.getData();
                        // The extra map carries only the response total, under the key "total".
                        // The other drama queries build extra from the whole response with
                        // DramaApi.getDramaRspMap.
                        Map extra = new HashMap<>();
                        extra.put("total", rsp.getTotal());
                        if (callback != null) {
                            callback.onSuccess(dramaList, extra);
                        }
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    @Override
    public void requestAllDrama(int pCount, int count, boolean isNew, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // isNew maps to the last int: true sends 0 and false sends 1. Everything else matches the
        // recommend query, which sends 2.
        DramaApi.loadDramaAllList("specific",1, null,pCount,count,
                isNew ? 0 : 1,
                new IApiCallback<DramaRsp>() {
                    @Override
                    public void onApiSuccess(DramaRsp rsp) {
                        List dramaList = (List) rsp.getData();
                        Map extra = DramaApi.getDramaRspMap(rsp);
                        if (callback != null) {
                            callback.onSuccess(dramaList, extra);
                        }
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    @Override
    public void requestDrama(List<Long> ids, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Joins the ids into a comma-separated string. Each id is prefixed by a comma, then the
        // leading comma is removed. For example, [12, 34] becomes ",12,34" and then "12,34".
        StringBuilder localBuilder = new StringBuilder();
        // A null or empty list leaves the builder empty, so an empty id string is sent.
        if (ids != null && !ids.isEmpty()) {
            for (Long id : ids) {
                localBuilder.append(",").append(id);
            }
            // Guards deleteCharAt(0), which would throw on an empty builder.
            if (localBuilder.length() > 0)
                localBuilder.deleteCharAt(0);
        }
        // Fetching by ids sends 0 where the list-all queries send 1, with zeros for pCount, count
        // and the final int.
        DramaApi.loadDramaAllList("specific",0,
                localBuilder.toString(),0,0,0,
                new IApiCallback<DramaRsp>() {
                    @Override
                    public void onApiSuccess(DramaRsp rsp) {
                        List dramaList = (List) rsp.getData();
                        Map extra = DramaApi.getDramaRspMap(rsp);
                        callback.onSuccess(dramaList, extra);
                    }

                    @Override
                    public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                        callback.onError(code, msg);
                    }
                });
    }

    @Override
    public void loadUserProfile(Callback callback) {
        // Each call builds its own UserProfileElement around the callback and calls load on it.
        // Nothing is cached in this class.
        UserProfileElement element = new UserProfileElement(callback);
        element.load();
    }

    @Override
    public void requestDramaByCategory(String category, int pCount, int count, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // category, pCount and count pass through unchanged, with the same success and failure
        // adaptation as the other drama queries.
        DramaApi.loadDramaListByCategory("specific",category,pCount,count,new IApiCallback<DramaRsp>(){

            @Override
            public void onApiSuccess(DramaRsp rsp) {
                List dramaList = (List) rsp.getData();
                Map extra =DramaApi.getDramaRspMap(rsp);
                callback.onSuccess(dramaList,extra);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                callback.onError(code,msg);
            }
        });

    }

    @Override
    public void requestDramaByHot(int pCount, int count, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // skitIds stays empty unless the internal settings supply a list under
        // "noun_top_skit_ids".
        List skitIds = new ArrayList<>();
        // Either the config or its internal settings may be null, and either null skips the
        // override entirely.
        if(DPSdkImpl.sConfig != null && DPSdkImpl.sConfig.getInternalSettings() != null){
            Map localReserved = DPSdkImpl.sConfig.getInternalSettings();
            if(localReserved.containsKey("noun_top_skit_ids")){
                // The stored value is used as a raw List, and its items are copied into skitIds.
                skitIds.addAll((List)localReserved.get("noun_top_skit_ids"));
                // A non-empty id list overrides the caller's count with its own size. For example,
                // three configured ids and count 20 request 3 items, while an empty list keeps 20.
                if(skitIds.size() > 0){
                    count = skitIds.size();
                }
            }
        }
        // The list name "hot_skits", the id list and a fixed final 2 go to loadDramaList, along
        // with pCount and the count that may have been replaced.
        DramaApi.loadDramaList("specific","hot_skits",skitIds,pCount,count,2,new IApiCallback<DramaRsp>(){

            @Override
            public void onApiSuccess(DramaRsp rsp) {
                List dramaList = (List) rsp.getData();
                Map extra =DramaApi.getDramaRspMap(rsp);
                callback.onSuccess(dramaList,extra);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                callback.onError(code,msg);
            }
        });
    }

    @Override
    public void requestDramaCategoryList(DramaCategoryCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Takes no paging or "specific" argument. The response data is handed over as a list of
        // category strings.
        DramaApi.loadDramaCategoryList(new IApiCallback<BaseRsp<List<String>>>() {
            @Override
            public void onApiSuccess(BaseRsp<List<String>> rsp) {
                List<String> categories = rsp.getData();
                callback.onSuccess(categories);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable BaseRsp<List<String>> rsp) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void searchDrama(String text, boolean isFuzzy, int offset, int count, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // text, isFuzzy, offset and count pass through unchanged. Paging here uses offset and
        // count, unlike the pCount and count pair of the list queries.
        DramaApi.searchDrama("specific",text, isFuzzy, offset, count, new IApiCallback<DramaRsp>() {

            @Override
            public void onApiSuccess(DramaRsp rsp) {
                List dramaList = (List) rsp.getData();
                Map extra = DramaApi.getDramaRspMap(rsp);
                callback.onSuccess(dramaList, extra);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void getDramaHistory(int offset, int count, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }

        // History also pages by offset and count, like search.
        DramaApi.loadDramaHistory("specific",offset, count, new IApiCallback<DramaRsp>() {
            @Override
            public void onApiSuccess(DramaRsp rsp) {
                List dramaList = (List) rsp.getData();
                Map extra = DramaApi.getDramaRspMap(rsp);
                callback.onSuccess(dramaList, extra);
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaRsp rsp) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadDramaCard(DPWidgetDramaCardParams params, int drawRatio, Callback callback) {
        // params are defaulted before the callback check, so a missing callback still returns
        // early without loading anything.
        LG.d(TAG, "load drama card params: " + (params != null));
        if (params == null) {
            params = DPWidgetDramaCardParams.obtain();
        }
        // Unlike the drama queries, a missing callback is logged at error level here.
        if (callback == null) {
            LG.e(TAG, "callback is null");
            return;
        }
        // A presenter is built from params on each call. drawRatio goes only to loadPreviewDrama,
        // together with the callback.
        DramaCardPresenter presenter = new DramaCardPresenter(params);
        presenter.loadPreviewDrama(drawRatio, callback);
    }

    @Override
    public void uploadDramaHomeLog(@NonNull DPDramaLog log) {
        // log is dereferenced for this debug line, so it must be non-null.
        LG.d(TAG, "uploadDramaLog: hotsoon_video, event = " + log.getEvent() + ", drama = " + log.getDrama());
        // Every log from this entry point is uploaded under the same fixed category string, passed
        // as the first argument.
        CooperationLog.getInstance().uploadDramaLog("hotsoon_video", log);
    }

    @Override
    public void clearDramaHistory(DramaCallback callback) {
        // There is no early return on a null callback here. The clear request is always sent, and
        // a null callback is only skipped when the result is reported.
        DramaApi.clearDramaHistory(new IApiCallback<DramaActionRsp>() {
            @Override
            public void onApiSuccess(DramaActionRsp rsp) {
                // Local history in DPDramaManager is cleared only after the server reports
                // success, so a failed request leaves it intact.
                DPDramaManager.getInstance().clearAllHistory();
                if (callback != null) {
                    // Success carries no data: both the list and the extra map are null.
                    callback.onSuccess(null, null);
                }
            }

            @Override
            public void onApiFailure(int code, String msg, @Nullable DramaActionRsp rsp) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

}
