/*
 * Turns caller-supplied parameter objects into widgets, or hands them to singleton loaders and
 * managers that report back through callbacks or listeners. Most entry points follow one sequence:
 * put a default params object in place of null, sometimes pass it through AdCodeIdApplier, log it,
 * sometimes validate it, then build the widget or delegate the load. The generic create method
 * picks a creator by the exact runtime class of the param, from a static map filled once when the
 * class loads. The drama query methods wrap ChannelApi responses into DramaCallback calls.
 * notifyUserInfo writes the static DevInfo.sLuckUser and then releases the FeedProvider service.
 */
package com.bytedance.sdk.dp.host;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetCpsParams;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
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
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.host.core.bucomponent.bubble.BubbleLoader;
import com.bytedance.sdk.dp.host.core.bucomponent.textlink.TextChainLoader;
import com.bytedance.sdk.dp.host.core.budrama.DramaDetailFactory;
import com.bytedance.sdk.dp.host.core.budrama.DramaHomeFragment;
import com.bytedance.sdk.dp.host.core.bulivecard.LiveCardWidget;
import com.bytedance.sdk.dp.host.core.bunative.NativeDataManager;
import com.bytedance.sdk.dp.proguard.innerpush.InnerPushLoader;
import com.bytedance.sdk.dp.proguard.universal.UniversalVideoLoader;
import com.bytedance.sdk.dp.proguard.cps.CpsTabsWidget;
import com.bytedance.sdk.dp.proguard.draw.DrawWidget;
import com.bytedance.sdk.dp.proguard.grid.GridWidget;
import com.bytedance.sdk.dp.proguard.news.NewsOneTabWidget;
import com.bytedance.sdk.dp.proguard.news.NewsTabsWidget;
import com.bytedance.sdk.dp.proguard.news.NewsWidgetLoader;
import com.bytedance.sdk.dp.proguard.videocard.VideoCardLoader;
import com.bytedance.sdk.dp.proguard.videosinglecard.VideoSingleCardLoader;
import com.bytedance.sdk.dp.proguard.userprofile.UserProfileWidgetCreator;
import com.bytedance.sdk.dp.proguard.widget.WidgetCreator;
import com.bytedance.sdk.dp.proguard.common.ApiParamsProvider;
import com.bytedance.sdk.dp.proguard.common.NewsPusher;
import com.bytedance.sdk.dp.proguard.common.ParamsValidator;
import com.bytedance.sdk.dp.proguard.net.ResponseCallback;
import com.bytedance.sdk.dp.proguard.i.LiveService;
import com.bytedance.sdk.dp.proguard.feed.FeedProvider;
import com.bytedance.sdk.dp.proguard.adconfig.AdCodeIdApplier;
import com.bytedance.sdk.dp.proguard.profile.UserProfileWidget;
import com.bytedance.sdk.dp.proguard.channel.ChannelApi;
import com.bytedance.sdk.dp.proguard.response.ApiResponse;
import com.bytedance.sdk.dp.proguard.log.LogUploader;
import com.bytedance.sdk.dp.proguard.banner.BannerLoader;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The class holds no instance fields, so separate instances behave the same; the only state it
 * writes is the static creator map and DevInfo.sLuckUser.
 */
@Keep
public final class DPWidgetFactoryProxy implements IDPWidgetFactory {

    private static final String TAG = "DPWidgetFactoryProxy";

    /**
     * Keys are exact param classes, because create looks them up with param.getClass(); a subclass
     * of a registered param class finds no creator. The map is filled only in the static
     * initializer and is only read afterwards.
     */
    private static final HashMap<Class<?>, WidgetCreator<? extends DPWidgetParam>> sIDPWidgetMap =
            new HashMap<>();

    static {
        // This is the only registered entry, so create accepts DPWidgetUserProfileParam instances
        // and throws for every other param type.
        sIDPWidgetMap.put(DPWidgetUserProfileParam.class, new UserProfileWidgetCreator());
    }

    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        // The first log records only whether the caller passed params, before a default replaces
        // null; the second log shows the object after AdCodeIdApplier, which is the one actually
        // used.
        LG.d(TAG, "create draw params: " + (params != null));
        if (params == null) {
            params = DPWidgetDrawParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "create draw params: " + params.toString());
        // Validation runs after AdCodeIdApplier, so it checks the params as modified by that call;
        // an invalid object makes this method return null instead of a widget, so callers must
        // check the result.
        if (!ParamsValidator.isValid(params)) {
            return null;
        }
        // For any channel type other than recommend, mIsHideFollow is forced to false, so hiding
        // follow only takes effect on the recommend channel. For example, params with a
        // non-recommend type and mIsHideFollow true reach DrawWidget with it false. The caller's
        // own object is changed.
        if (params.mDrawChannelType != DPWidgetDrawParams.DRAW_CHANNEL_TYPE_RECOMMEND) {
            params.mIsHideFollow = false;
        }
        // The widget is built with its no-argument constructor and then init is called with the
        // params before it is returned.
        DrawWidget mLiveWidget = new DrawWidget();
        mLiveWidget.init(params);
        return mLiveWidget;
    }

    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create grid params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Grid and double feed both build a GridWidget from the same params type; the card style
        // set here, 1, against 2 in createDoubleFeed, is what tells them apart. Any style the
        // caller set is overwritten.
        params.cardStyle(1);
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "create grid params: " + params.toString());
        GridWidget mLiveWidget = new GridWidget();
        mLiveWidget.init(params);
        return mLiveWidget;
    }

    @Override
    public IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create double feed params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Style 2 marks the double-feed variant of the same GridWidget; it replaces any style the
        // caller set.
        params.cardStyle(2);
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "create double feed params: " + params.toString());
        GridWidget mLiveWidget = new GridWidget();
        mLiveWidget.init(params);
        return mLiveWidget;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news tabs params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "create news tabs params: " + params.toString());
        NewsTabsWidget mLiveWidget = new NewsTabsWidget();
        mLiveWidget.init(params);
        return mLiveWidget;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news one tab params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "create news one tab params: " + params.toString());
        // Unlike NewsTabsWidget, this widget takes its params through the constructor, and no
        // separate init call is made.
        return new NewsOneTabWidget(params);
    }

    @Override
    public IDPWidget createLiveCard(@Nullable DPWidgetLiveCardParams params) {
        LG.d(TAG, "create live card params: " + (params != null));
        if (params == null) {
            // Live card params skip AdCodeIdApplier and validation; they go to LiveCardWidget.init
            // as supplied or defaulted.
            params = DPWidgetLiveCardParams.obtain();
        }
        LG.d(TAG, "create live card params: " + params.toString());
        LiveCardWidget liveCardWidget = new LiveCardWidget();
        liveCardWidget.init(params);
        return liveCardWidget;
    }

    @Override
    public IDPWidget createCpsTabs(@Nullable DPWidgetCpsParams params) {
        // Unlike the other creators, this one writes no presence log and does not call
        // AdCodeIdApplier.
        if (params == null) {
            params = DPWidgetCpsParams.obtain();
        }
        LG.d(TAG, "create cps tabs params: " + params.toString());
        return new CpsTabsWidget(params);
    }

    @Override
    public IDPWidget createDramaHome(@Nullable DPWidgetDramaHomeParams params) {
        if (params == null) {
            params = DPWidgetDramaHomeParams.obtain();
        }
        LG.d(TAG, "create drama home, params: " + params);
        // An invalid params object yields null rather than a DramaHomeFragment.
        if (!ParamsValidator.isValid(params)) {
            return null;
        }
        return new DramaHomeFragment(params);
    }

    @Override
    public IDPWidget createDramaDetail(@Nullable DPWidgetDramaDetailParams params) {
        // Params are passed through as given, including null; no default is put in place and no
        // validation runs in this method.
        LG.d(TAG, "create drama detail, params: " + params);
        return DramaDetailFactory.create(params);
    }

    @Override
    public <Param extends DPWidgetParam> IDPWidget create(@NonNull Param param) {
        // Calling toString before the lookup means a null param throws NullPointerException here
        // instead of reaching the map.
        LG.d(TAG, "create params: " + param.toString());
        // 获取参数对应的工厂
        WidgetCreator creator = sIDPWidgetMap.get(param.getClass());
        // Unregistered types throw an unchecked RuntimeException, whereas createDraw and
        // createDramaHome return null for invalid params, so callers meet two different failure
        // modes.
        if (creator == null) {
            throw new RuntimeException("create called, but invalid type: " + param);
        }
        return creator.create(param);
    }

    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "push news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "push news params: " + params.toString());
        // No widget is returned; the prepared params are handed to NewsPusher and the call ends
        // there.
        NewsPusher.push(params);
    }

    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load video card params: " + params.toString());
        // The last argument selects the card variant: 1 here, 2 in loadSmallVideoCard and 3 in
        // loadCustomVideoCard. All three share one loader instance and one params type. The
        // callback may be null and is passed on unchanged.
        VideoCardLoader.getInstance().load(params, callback, 1);
    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load small video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load small video card params: " + params.toString());
        VideoCardLoader.getInstance().load(params, callback, 2);
    }

    @Override
    public void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load custom video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load custom video card params: " + params.toString());
        VideoCardLoader.getInstance().load(params, callback, 3);
    }

    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video single card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load video single card params: " + params.toString());
        // The last argument is 0 for the plain single card and 1 in loadVideoSingleCard4News;
        // otherwise the two methods are the same.
        VideoSingleCardLoader.getInstance().load(params, callback, 0);
    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {
        LG.d(TAG, "load video single card news params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load video single card news params: " + params.toString());
        VideoSingleCardLoader.getInstance().load(params, callback, 1);
    }

    @Override
    public void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback callback) {
        LG.d(TAG, "load text chain params: " + (params != null));
        if (params == null) {
            params = DPWidgetTextChainParams.obtain();
        }
        LG.d(TAG, "load text chain params: " + params.toString());
        // Text chain, bubble, banner, inner push and universal video loads do not call
        // AdCodeIdApplier; each only defaults, logs and delegates to its loader singleton.
        TextChainLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback callback) {
        LG.d(TAG, "load bubble params: " + (params != null));
        if (params == null) {
            params = DPWidgetBubbleParams.obtain();
        }
        LG.d(TAG, "load bubble params: " + params.toString());
        BubbleLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback callback) {
        LG.d(TAG, "load banner params: " + (params != null));
        if (params == null) {
            params = DPWidgetBannerParams.obtain();
        }
        LG.d(TAG, "load banner params: " + params.toString());
        BannerLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback) {
        LG.d(TAG, "load innerPush params: " + (params != null));
        if (params == null) {
            params = DPWidgetInnerPushParams.obtain();
        }
        LG.d(TAG, "load innerPush params: " + params.toString());
        InnerPushLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback) {
        LG.d(TAG, "load universal video params: " + (params != null));
        if (params == null) {
            params = DPWidgetUniversalParams.obtain();
        }
        LG.d(TAG, "load universal video params: " + params.toString());
        UniversalVideoLoader.getInstance().load(params, callback);
    }

    @Override
    public void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native video params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "load native video params: " + params.toString());
        // Video params skip AdCodeIdApplier, while loadNativeNews applies it before calling the
        // same NativeDataManager.load with news params.
        NativeDataManager.getInstance().load(params, listener);
    }

    @Override
    public void enterVideoDetail(@Nullable DPWidgetVideoParams params, long groupId, String scene) {
        LG.d(TAG, "enter video detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "enter video detail params: " + params.toString());
        // groupId and scene are forwarded unchecked; only the params receive a default.
        NativeDataManager.getInstance().enterDetail(params, groupId, scene);
    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "load native news params: " + params.toString());
        NativeDataManager.getInstance().load(params, listener);
    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long groupId, String scene) {
        LG.d(TAG, "enter news detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "enter news detail params: " + params.toString());
        NativeDataManager.getInstance().enterDetail(params, groupId, scene);
    }

    @Override
    public void loadNativeCpsProducts(@NonNull JSONObject json, @NonNull IDPNativeCpsDataListener listener) {
        // json and listener go straight to NativeDataManager, with no default and no logging in
        // this method.
        NativeDataManager.getInstance().loadCpsProducts(json, listener);
    }

    @Override
    public void enterCpsProductPage(@NonNull JSONObject json, @Nullable IEnterListener listener) {
        // As with the product load, the json and the optional listener are forwarded untouched.
        NativeDataManager.getInstance().enterCpsProductPage(json, listener);
    }

    @Override
    public void uploadLog(String logKey, String event, JSONObject json) {
        // json.toString() runs inside the log call before the upload, so a null json throws
        // NullPointerException here and nothing is uploaded.
        LG.d(TAG,"uploadLog: " + logKey + ", event = " + event + ", json = " + json.toString());
        LogUploader.getInstance().upload(logKey, event, json);
    }

    @Override
    public void notifyUserInfo(@NonNull DPUser user) {
        // Although annotated NonNull, a null user is tested for and ignored, with only a debug
        // log.
        if (user == null) {
            LG.d(TAG, "notifyUserInfo: user is null");
            return;
        }
        LG.d(TAG, "notifyUserInfo: " + user.toString());
        // A user id of zero or below is rejected, so the previous DevInfo.sLuckUser stays in place
        // and the feed provider is not released.
        if (user.getUserId() <= 0) {
            LG.d(TAG, "notifyUserInfo: user id <= 0");
            return;
        }
        // The user is stored in a static field before the feed provider is released; both steps
        // run only for a non-null user with a positive id.
        DevInfo.sLuckUser = user;
        ServiceManager.getInstance().getService(FeedProvider.class).release();
    }

    @Override
    public void enterRoomWithDraw() {
        // The service is fetched on every call, and the result is used without a null check.
        ServiceManager.getInstance().getService(LiveService.class).enterRoomWithDraw();
    }

    @Override
    public String getApiParams() {
        // The no-argument form uses the WINDOW scene.
        return getApiParams(DPApiScene.WINDOW);
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return ApiParamsProvider.getInstance().getApiParams(scene);
    }

    @Override
    public void enterByApi(DPWidgetNewsParams params, String apiRet, IEnterListener listener) {
        LG.d(TAG, "enter api params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        AdCodeIdApplier.apply(params);
        LG.d(TAG, "enter api detail params: " + params.toString());
        // apiRet is forwarded unchanged with the prepared params and the listener; nothing is
        // checked or returned here.
        NewsWidgetLoader.getInstance().enterByApi(params, apiRet, listener);
    }

    @Override
    public void requestAllDrama(int page, int pageSize, final DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Asks for one page of all dramas, with a fixed first argument, a flag of 1 and no id
        // string. requestDrama passes 0 with an id list and zero paging instead.
        ChannelApi.requestDrama("specific", 1, null, page, pageSize, new ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                // The response data is cast to a raw List without checking element types; a
                // payload that is not a List throws ClassCastException inside this callback.
                List dramaList = (List) response.getData();
                Map<String, Object> extra = new HashMap<>();
                // Only this method fills the extra map, with the response total under the key
                // "total"; the other drama methods pass null, so a DramaCallback must handle both.
                extra.put("total", response.getTotal());
                if (callback != null) {
                    callback.onSuccess(dramaList, extra);
                }
            }

            @Override
            public void onError(int code, String msg, @Nullable ApiResponse response) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void requestDrama(List<Long> dramaIds, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Builds a comma-separated id string by putting a comma before each id and then deleting
        // the first character. For example, ids [12, 34] give ",12,34" and then "12,34". A null
        // element appends the text "null". A null or empty list leaves the string empty, and the
        // request is still sent.
        StringBuilder builder = new StringBuilder();
        if (dramaIds != null && !dramaIds.isEmpty()) {
            for (Long id : dramaIds) {
                builder.append(",").append(id);
            }
            // Removes the comma placed before the first id.
            if (builder.length() > 0) {
                builder.deleteCharAt(0);
            }
        }
        // Paging arguments are zero here, so the ids alone select the dramas.
        ChannelApi.requestDrama("specific", 0, builder.toString(), 0, 0, new ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                List dramaList = (List) response.getData();
                // The extra map is null for this request, unlike requestAllDrama.
                callback.onSuccess(dramaList, null);
            }

            @Override
            public void onError(int code, String msg, @Nullable ApiResponse response) {
                // Errors reach the callback with the code and message; the response passed to
                // onError is dropped.
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void loadUserProfile(Callback callback) {
        // A new UserProfileWidget is created on every call and starts loading at once; the
        // callback is not null-checked here.
        new UserProfileWidget(callback).loadUserProfile();
    }

    @Override
    public void requestDramaByCategory(String category, int page, int pageSize, final DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // The category string is forwarded unchecked along with the paging values.
        ChannelApi.requestDramaByCategory("specific", category, page, pageSize, new ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                List dramaList = (List) response.getData();
                // The list is passed on with a null extra map, as in requestDrama.
                callback.onSuccess(dramaList, null);
            }

            @Override
            public void onError(int code, String msg, @Nullable ApiResponse response) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void searchDrama(String keyword, boolean isUseAi, int page, int pageSize, final DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // The keyword and the isUseAi flag are forwarded unchanged to the search request.
        ChannelApi.searchDrama("specific", keyword, isUseAi, page, pageSize, new ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                List dramaList = (List) response.getData();
                // Search results reach the callback as a raw List with no extra map.
                callback.onSuccess(dramaList, null);
            }

            @Override
            public void onError(int code, String msg, @Nullable ApiResponse response) {
                callback.onError(code, msg);
            }
        });
    }

    @Override
    public void getDramaHistory(int page, int pageSize, final DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // History is requested by page, under the same fixed first argument as the other drama
        // calls.
        ChannelApi.requestDramaHistory("specific", page, pageSize, new ResponseCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                List dramaList = (List) response.getData();
                // The history list is passed on with a null extra map; errors reach onError with
                // only the code and message.
                callback.onSuccess(dramaList, null);
            }

            @Override
            public void onError(int code, String msg, @Nullable ApiResponse response) {
                callback.onError(code, msg);
            }
        });
    }

}
