/*
 * Implements the widget factory interface as one shared instance that turns caller parameter
 * objects into widgets, loads cards and native data, runs drama list queries and forwards logs.
 * Most entry points follow the same path: a null params argument is replaced by that class's
 * obtain() default, many then pass through c.a.a(params), the params are logged, and the call goes
 * to a widget constructor or a singleton loader. Widget builders return the widget directly, or
 * null when p.a rejects the params. Load, request and enter methods return nothing and report only
 * through the caller's listener or callback. Drama queries wrap the callback in an adapter that
 * unpacks result.g() into a list. The only shared state is the static creator map read by create()
 * and DevInfo.sLuckUser, which notifyUserInfo writes.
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
import com.bytedance.sdk.dp.core.business.budrama.e;
import com.bytedance.sdk.dp.proguard.at.p;
import com.bytedance.sdk.dp.proguard.at.q;
import com.bytedance.sdk.dp.proguard.g.g;
import com.bytedance.sdk.dp.proguard.h.i;
import com.bytedance.sdk.dp.proguard.r.d;
import com.bytedance.sdk.dp.proguard.u.h;
import com.bytedance.sdk.dp.proguard.w.b;
import com.bytedance.sdk.dp.proguard.w.c;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no instance fields, so every method works only from its arguments, the static creator map
 * and the static singletons it delegates to.
 */
@Keep
public final class DPWidgetFactoryProxy implements IDPWidgetFactory {

    private static final String TAG = "DPWidgetFactoryProxy";

    /**
     * Returns the instance built by SingletonHolder; the holder is initialized on the first call,
     * so the instance is created lazily, and JVM class-initialization rules make that creation
     * happen once.
     */
    public static DPWidgetFactoryProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DPWidgetFactoryProxy INSTANCE = new DPWidgetFactoryProxy();
    }

    // Widget creators used by create(), keyed by the param class
    private final static HashMap<Class<?>, com.bytedance.sdk.dp.proguard.am.a<? extends DPWidgetParam>> sIDPWidgetMap =
            new HashMap<>();

    static {
        // Only DPWidgetUserProfileParam is registered, so create() succeeds for that exact class
        // alone; a new generic widget type needs its own put here, because create() looks up the
        // argument's runtime class and does not match subclasses.
        sIDPWidgetMap.put(DPWidgetUserProfileParam.class, new com.bytedance.sdk.dp.proguard.al.a());
    }

    /**
     * Builds a draw widget: null params become DPWidgetDrawParams.obtain(), then pass through
     * c.a.a and p.a; a false from p.a makes this return null instead of a widget, so callers must
     * handle a null result.
     */
    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        LG.d(TAG, "create draw params: " + (params != null));
        if (params == null) {
            params = DPWidgetDrawParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "create draw params: " + params.toString());
        if (!p.a(params)) {
            return null;
        }
        // Outside the recommend channel the hide-follow flag is forced off, overriding the caller:
        // a caller who sets mIsHideFollow to true on any other channel type still gets false. This
        // writes to the caller's own params object, after validation has passed.
        if (params.mDrawChannelType != DPWidgetDrawParams.DRAW_CHANNEL_TYPE_RECOMMEND) {
            params.mIsHideFollow = false;
        }
        // The widget is constructed empty and receives params through a(...) afterwards, not
        // through its constructor.
        d drawWidget = new d();
        drawWidget.a(params);
        return drawWidget;
    }

    /**
     * Grid and double feed share one widget class and differ only in the card style written below:
     * 1 here, 2 in createDoubleFeed.
     */
    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create grid params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Overwrites any style the caller set; it is written before c.a.a and the log line, so
        // both see the forced value.
        params.cardStyle(1);
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "create grid params: " + params.toString());
        com.bytedance.sdk.dp.proguard.t.a gridWidget = new com.bytedance.sdk.dp.proguard.t.a();
        gridWidget.a(params);
        return gridWidget;
    }

    @Override
    public IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params) {
        LG.d(TAG, "create double feed params: " + (params != null));
        if (params == null) {
            params = DPWidgetGridParams.obtain();
        }
        // Style 2 is the only difference from createGrid; the rest of the path is identical.
        params.cardStyle(2);
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "create double feed params: " + params.toString());
        com.bytedance.sdk.dp.proguard.t.a feedWidget = new com.bytedance.sdk.dp.proguard.t.a();
        feedWidget.a(params);
        return feedWidget;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news tabs params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "create news tabs params: " + params.toString());
        c tabsWidget = new c();
        tabsWidget.a(params);
        return tabsWidget;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "create news one tab params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "create news one tab params: " + params.toString());
        // Unlike the tabs widget, b takes params in its constructor and no separate a(...) call
        // follows.
        return new b(params);
    }

    @Override
    public IDPWidget createDramaHome(@Nullable DPWidgetDramaHomeParams params) {
        if (params == null) {
            params = DPWidgetDramaHomeParams.obtain();
        }
        // Concatenating params runs its toString() even when p.a then rejects it, so the log shows
        // rejected params too.
        LG.d(TAG, "create drama home, params: " + params);
        // A false from p.a returns null rather than a widget; c.a.a is not applied on this path.
        if (!p.a(params)) {
            return null;
        }
        return new com.bytedance.sdk.dp.core.business.budrama.c(params);
    }

    @Override
    public IDPWidget createDramaDetail(@Nullable DPWidgetDramaDetailParams params) {
        // Params go through as given, possibly null, with no obtain() default and no c.a.a step;
        // null handling is left to the static factory b.a.
        LG.d(TAG, "create drama detail, params: " + params);
        return com.bytedance.sdk.dp.core.business.budrama.b.a(params);
    }

    /**
     * Looks up a creator by the argument's exact runtime class and delegates to it; an
     * unregistered class throws RuntimeException rather than returning null. param must be
     * non-null, since param.toString() in the log line is its first use.
     */
    @Override
    public <Param extends DPWidgetParam> IDPWidget create(@NonNull Param param) {
        LG.d(TAG, "create params: " + param.toString());
        com.bytedance.sdk.dp.proguard.am.a widgetCreator = sIDPWidgetMap.get(param.getClass());
        if (widgetCreator == null) {
            throw new RuntimeException("create called, but invalid type: " + param);
        }
        return widgetCreator.a(param);
    }

    /**
     * Returns nothing; after defaulting and c.a.a, the params are handed to q.a.
     */
    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {
        LG.d(TAG, "push news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "push news params: " + params.toString());
        q.a(params);
    }

    /**
     * The three video-card loaders share one singleton and differ only in the last argument: 1
     * here, 2 in loadSmallVideoCard and 3 in loadCustomVideoCard.
     */
    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback listener) {
        LG.d(TAG, "load video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load video card params: " + params.toString());
        com.bytedance.sdk.dp.proguard.x.a.a().a(params, listener, 1);
    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback listener) {
        LG.d(TAG, "load small video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load small video card params: " + params.toString());
        com.bytedance.sdk.dp.proguard.x.a.a().a(params, listener, 2);
    }

    @Override
    public void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback listener) {
        LG.d(TAG, "load custom video card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoCardParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load custom video card params: " + params.toString());
        com.bytedance.sdk.dp.proguard.x.a.a().a(params, listener, 3);
    }

    /**
     * Single-card loaders use a separate singleton, passing 0 here and 1 from
     * loadVideoSingleCard4News.
     */
    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback listener) {
        LG.d(TAG, "load video single card params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load video single card params: " + params.toString());
        com.bytedance.sdk.dp.proguard.y.a.a().a(params, listener, 0);
    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback listener) {
        LG.d(TAG, "load video single card news params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoSingleCardParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load video single card news params: " + params.toString());
        com.bytedance.sdk.dp.proguard.y.a.a().a(params, listener, 1);
    }

    /**
     * The text chain, bubble, banner, inner push, universal video and native video loaders default
     * and log params but do not call c.a.a, so their params reach the loader as the caller built
     * them.
     */
    @Override
    public void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback listener) {
        LG.d(TAG, "load text chain params: " + (params != null));
        if (params == null) {
            params = DPWidgetTextChainParams.obtain();
        }
        LG.d(TAG, "load text chain params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bucomponent.textlink.a.a().a(params, listener);
    }

    @Override
    public void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback listener) {
        LG.d(TAG, "load bubble params: " + (params != null));
        if (params == null) {
            params = DPWidgetBubbleParams.obtain();
        }
        LG.d(TAG, "load bubble params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bucomponent.bubble.b.a().a(params, listener);
    }

    @Override
    public void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback listener) {
        LG.d(TAG, "load banner params: " + (params != null));
        if (params == null) {
            params = DPWidgetBannerParams.obtain();
        }
        LG.d(TAG, "load banner params: " + params.toString());
        com.bytedance.sdk.dp.proguard.o.d.a().a(params, listener);
    }

    @Override
    public void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback listener) {
        LG.d(TAG, "load innerPush params: " + (params != null));
        if (params == null) {
            params = DPWidgetInnerPushParams.obtain();
        }
        LG.d(TAG, "load innerPush params: " + params.toString());
        com.bytedance.sdk.dp.proguard.p.a.a().a(params, listener);
    }

    @Override
    public void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable IDPWidgetFactory.Callback listener) {
        LG.d(TAG, "load universal video params: " + (params != null));
        if (params == null) {
            params = DPWidgetUniversalParams.obtain();
        }
        LG.d(TAG, "load universal video params: " + params.toString());
        com.bytedance.sdk.dp.proguard.q.a.a().a(params, listener);
    }

    /**
     * Native video and news calls all go to the same bunative.a singleton; Java picks the overload
     * from the params type and whether a listener or an item id with sInfo follows.
     */
    @Override
    public void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native video params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "load native video params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, listener);
    }

    @Override
    public void enterVideoDetail(@Nullable DPWidgetVideoParams params, long itemId, String sInfo) {
        LG.d(TAG, "enter video detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetVideoParams.obtain();
        }
        LG.d(TAG, "enter video detail params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, itemId, sInfo);
    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {
        LG.d(TAG, "load native news params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "load native news params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, listener);
    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long itemId, String sInfo) {
        LG.d(TAG, "enter news detail params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "enter news detail params: " + params.toString());
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, itemId, sInfo);
    }

    /**
     * Both product calls pass the JSON object unchanged, with no defaulting or logging; the
     * overload is chosen by the declared type of the listener.
     */
    @Override
    public void loadNativeCpsProducts(@NonNull JSONObject params, @NonNull IDPNativeCpsDataListener listener) {
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, listener);
    }

    @Override
    public void enterCpsProductPage(@NonNull JSONObject params, @Nullable IEnterListener listener) {
        com.bytedance.sdk.dp.core.business.bunative.a.a().a(params, listener);
    }

    /**
     * json must be non-null, since json.toString() in the log line runs before the forward.
     */
    @Override
    public void uploadLog(String logTag, String event, JSONObject json) {
        LG.d(TAG, "uploadLog: " + logTag +
                ", event = " + event + ", json = " + json.toString());
        com.bytedance.sdk.dp.proguard.i.b.a().a(logTag, event, json);
    }

    /**
     * Accepts a user only with an id above zero: a null user, or an id of 0 or below, is logged
     * and dropped, leaving DevInfo.sLuckUser as it was.
     */
    @Override
    public void notifyUserInfo(@NonNull DPUser user) {
        if (user == null) {
            LG.d(TAG, "notifyUserInfo: user is null");
            return;
        }
        LG.d(TAG, "notifyUserInfo: " + user.toString());
        if (user.getUserId() <= 0) {
            LG.d(TAG, "notifyUserInfo: user id <= 0");
            return;
        }
        // The static field is written before the service call, so the new user is already stored
        // when b() runs.
        DevInfo.sLuckUser = user;
        ServiceManager.getInstance().getService(com.bytedance.sdk.dp.proguard.by.b.class).b();
    }

    /**
     * Looks the service up by its class on every call and calls c(); nothing is passed in or
     * returned.
     */
    @Override
    public void enterRoomWithDraw() {
        ServiceManager.getInstance().getService(com.bytedance.sdk.dp.proguard.bx.c.class).c();
    }

    /**
     * The no-argument form is the WINDOW scene of the overload below.
     */
    @Override
    public String getApiParams() {
        return getApiParams(DPApiScene.WINDOW);
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return com.bytedance.sdk.dp.proguard.at.c.a().a(scene);
    }

    @Override
    public void enterByApi(DPWidgetNewsParams params, String apiParams, IEnterListener listener) {
        LG.d(TAG, "enter api params: " + (params != null));
        if (params == null) {
            params = DPWidgetNewsParams.obtain();
        }
        com.bytedance.sdk.dp.proguard.c.a.a(params);
        LG.d(TAG, "enter api detail params: " + params.toString());
        com.bytedance.sdk.dp.proguard.w.a.a().a(params, apiParams, listener);
    }

    /**
     * A null callback returns before any request is made, so the caller hears nothing. The sixth
     * argument to g.a is fixed at 2 here; requestAllDrama passes 0 or 1 in that slot.
     */
    @Override
    public void requestAllDramaByRecommend(int page, int size, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        g.a("specific", 1, null, page, size, 2, new com.bytedance.sdk.dp.proguard.bd.c<i>() {
            @Override
            public void a(i result) {
                // result.g() is cast to a raw List and passed on; the extra map holds only
                // result.b() under the key total.
                List episodes = (List) result.g();
                Map<String, Object> ext = new HashMap<>();
                ext.put("total", result.b());
                if (callback != null) {
                    callback.onSuccess(episodes, ext);
                }
            }

            // Errors forward only code and message; the possibly null result argument is ignored.
            @Override
            public void a(int code, String message, @Nullable i result) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * isReverse chooses the sixth argument: true sends 0, false sends 1. The other arguments match
     * the recommend variant.
     */
    @Override
    public void requestAllDrama(int page, int size, boolean isReverse, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        g.a("specific", 1, null, page, size, isReverse ? 0 : 1,
                new com.bytedance.sdk.dp.proguard.bd.c<i>() {
            @Override
            public void a(i result) {
                List episodes = (List) result.g();
                Map<String, Object> ext = new HashMap<>();
                ext.put("total", result.b());
                if (callback != null) {
                    callback.onSuccess(episodes, ext);
                }
            }

            @Override
            public void a(int code, String message, @Nullable i result) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * Unlike the paged queries, page, size and the sixth argument are all 0, and the ids travel as
     * the third argument in place of null.
     */
    @Override
    public void requestDrama(List<Long> dramaIds, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Comma-separated list of drama ids
        StringBuilder builder = new StringBuilder();
        // Each id is written with a leading comma and the first character is removed after the
        // loop: ids 12 and 34 give ",12,34", then "12,34". A null or empty list sends an empty
        // string, and a null element is written as the text null.
        if (dramaIds != null && !dramaIds.isEmpty()) {
            for (Long id : dramaIds) {
                builder.append(",").append(id);
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(0);
            }
        }
        g.a("specific", 0, builder.toString(), 0, 0, 0,
                new com.bytedance.sdk.dp.proguard.bd.c<i>() {
                    @Override
                    public void a(i result) {
                        List episodes = (List) result.g();
                        // onSuccess gets null as its second argument here, unlike the paged
                        // queries, which send a total.
                        callback.onSuccess(episodes, null);
                    }

                    @Override
                    public void a(int code, String message, @Nullable i result) {
                        callback.onError(code, message);
                    }
                });
    }

    /**
     * A new h is built around the listener on every call and b() is called on it; the listener is
     * passed on without a null check.
     */
    @Override
    public void loadUserProfile(Callback listener) {
        h userProfile = new h(listener);
        userProfile.b();
    }

    @Override
    public void requestDramaByCategory(String category, int page, int size, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // Uses a different g.a overload that takes the category string with page and size; success
        // reports the list with a null extra map.
        g.a("specific", category, page, size,
                new com.bytedance.sdk.dp.proguard.bd.c<i>() {
                    @Override
                    public void a(i result) {
                        List episodes = (List) result.g();
                        callback.onSuccess(episodes, null);
                    }

                    @Override
                    public void a(int code, String message, @Nullable i result) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void requestDramaCategoryList(DramaCategoryCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        g.a(new com.bytedance.sdk.dp.proguard.bd.c<com.bytedance.sdk.dp.proguard.bd.a<List<String>>>() {
            @Override
            public void a(com.bytedance.sdk.dp.proguard.bd.a<List<String>> result) {
                // The categories arrive already typed as List<String> and go straight to
                // onSuccess.
                List<String> categories = result.g();
                callback.onSuccess(categories);
            }

            @Override
            public void a(int code, String message, @Nullable com.bytedance.sdk.dp.proguard.bd.a<List<String>> result) {
                callback.onError(code, message);
            }
        });
    }

    @Override
    public void searchDrama(String query, boolean isAsc, int page, int size, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // isAsc is forwarded as a boolean, unlike requestAllDrama, which maps its flag to 0 or 1.
        g.a("specific", query, isAsc, page, size,
                new com.bytedance.sdk.dp.proguard.bd.c<i>() {
                    @Override
                    public void a(i result) {
                        List episodes = (List) result.g();
                        callback.onSuccess(episodes, null);
                    }

                    @Override
                    public void a(int code, String message, @Nullable i result) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void getDramaHistory(int page, int size, DramaCallback callback) {
        if (callback == null) {
            LG.d(TAG, "callback is null");
            return;
        }
        // History is paged with page and size alone; success sends the list with a null extra map.
        g.a("specific", page, size, new com.bytedance.sdk.dp.proguard.bd.c<i>() {
            @Override
            public void a(i result) {
                List episodes = (List) result.g();
                callback.onSuccess(episodes, null);
            }

            @Override
            public void a(int code, String message, @Nullable i result) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Null params are replaced before the listener check, but a null listener logs at error level
     * and returns without building a card. A new drama card is made on every call and a(style,
     * listener) runs on it.
     */
    @Override
    public void loadDramaCard(DPWidgetDramaCardParams params, int style, Callback listener) {
        LG.d(TAG, "load drama card params: " + (params != null));
        if (params == null) {
            params = DPWidgetDramaCardParams.obtain();
        }
        if (listener == null) {
            LG.e(TAG, "callback is null");
            return;
        }
        com.bytedance.sdk.dp.core.business.budrama.h dramaCard = new com.bytedance.sdk.dp.core.business.budrama.h(params);
        dramaCard.a(style, listener);
    }

    @Override
    public void uploadDramaHomeLog(@NonNull DPDramaLog log) {
        LG.d(TAG, "uploadDramaLog: " + "hotsoon_video" +
                ", event = " + log.getEvent() + ", drama = " + log.getDrama());
        // Tags the entry with a fixed string and passes the whole DPDramaLog object, unlike
        // uploadLog, which takes a caller tag and a JSON object.
        com.bytedance.sdk.dp.proguard.i.b.a().a("hotsoon_video", log);
    }

    @Override
    public void clearDramaHistory(DramaCallback callback) {
        g.b(new com.bytedance.sdk.dp.proguard.bd.c<com.bytedance.sdk.dp.proguard.h.g>() {
            @Override
            public void a(com.bytedance.sdk.dp.proguard.h.g result) {
                // e.d().c() runs before onSuccess(null, null), so it has finished when the caller
                // is told; on failure it is skipped and only onError is called.
                e.d().c();
                callback.onSuccess(null, null);
            }

            @Override
            public void a(int code, String message, @Nullable com.bytedance.sdk.dp.proguard.h.g result) {
                callback.onError(code, message);
            }
        });
    }
}
