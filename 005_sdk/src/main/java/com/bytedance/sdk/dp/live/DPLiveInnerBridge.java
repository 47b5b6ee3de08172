/*
 * Adapts the SDK's LiveService interface onto the live-streaming plugin. init stores the live
 * config, which alone makes isLive true, and in plugin builds also starts the plugin loader and
 * the plugin manager. Most other methods first check AdSdkUtils.isPluginSdk(). The view methods
 * also check isLiveInitialized(), and they return null or false, or do nothing, when either check
 * fails. getFollowListView caches the list view it creates in mLiveListView, and the refresh and
 * listener setters act only on that cached view. The SDK's Callback2 listeners are wrapped into
 * the plugin's Callback types.
 */
package com.bytedance.sdk.dp.live;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.android.live.base.api.IBaseHorizontalLiveListView;
import com.bytedance.android.live.base.api.callback.Callback;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.live.vod.PreviewCoverWrapper;
import com.bytedance.sdk.dp.live.vod.TTLiveCardHelper;
import com.bytedance.sdk.dp.live.vod.TTLiveHelper;
import com.bytedance.sdk.dp.proguard.i.Callback2;
import com.bytedance.sdk.dp.proguard.liveapi.LiveService;
import com.bytedance.sdk.dp.proguard.i.PreviewCoverView;
import com.bytedance.sdk.dp.proguard.liveplugin.LivePluginManager;
import com.bytedance.sdk.dp.proguard.liveevent.LiveEventReporter;
import com.bytedance.sdk.dp.proguard.loader.PluginLoader;
import com.bytedance.sdk.dp.utils.AdSdkUtils;

/**
 * Desc: 直播插件桥接类
 */
@Keep
public final class DPLiveInnerBridge implements LiveService {

    /**
     * Last follow list view made by getFollowListView. Each call replaces it, and a null result
     * from the helper clears it, which turns refresh and both listener setters into no-ops.
     */
    private IBaseHorizontalLiveListView mLiveListView;

    @Override
    public boolean isLive() {
        // Only reports whether init has stored a config; it does not check whether the plugin
        // loaded.
        return DevInfo.sLiveConfig != null;
    }

    @Override
    public void init(@NonNull DPSdkConfig.LiveConfig config, @NonNull final Context context) {
        // The config is stored before the plugin check, so isLive becomes true in non-plugin
        // builds too.
        DevInfo.sLiveConfig = config;
        if (AdSdkUtils.isPluginSdk()) {
            PluginLoader.getInstance().init();
            LivePluginManager.instance.init(context);
        }
    }

    @Override
    public boolean isLiveInitialized() {
        if (AdSdkUtils.isPluginSdk()) {
            // Outside plugin builds this is always false, which disables every view method below
            // that checks it.
            return LivePluginManager.instance.isLiveAvailable();
        }
        return false;
    }

    @Override
    public void prepareLive(@NonNull ILiveListener listener) {
        if (AdSdkUtils.isPluginSdk()) {
            // The tag "live_card" labels this load request; registerLiveListener uses
            // "developer_register" for its own request.
            LivePluginManager.instance.loadPlugin(listener, "live_card");
        }
    }

    @Override
    public void enterRoomWithDraw() {
        if (AdSdkUtils.isPluginSdk()) {
            // Unlike the view methods, this forwards without checking isLiveInitialized first.
            LivePluginManager.instance.enterRoom();
        }
    }

    @Nullable
    @Override
    public View getFollowListView(@Nullable String enterFrom) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return null;
            }
            // Overwrites the cache on every call, so refresh and the listener setters follow the
            // most recently made list view.
            mLiveListView = TTLiveCardHelper.getFollowListView(enterFrom);
            if (mLiveListView != null) {
                // self() gives the Android View that backs the plugin's list view object.
                return mLiveListView.self();
            }
            return null;
        }
        return null;
    }

    @Override
    public void refreshFollowListView() {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            if (mLiveListView != null) {
                mLiveListView.refresh();
            }
        }
    }

    @Override
    public void setFollowListViewEmptyListener(@NonNull final Callback2<Boolean> callback) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            if (mLiveListView != null) {
                // Adapts the plugin's Callback to the SDK's Callback2 and forwards the Boolean
                // unchanged. If getFollowListView has not yet produced a view, the listener is
                // silently dropped.
                mLiveListView.setEmptyListener(new Callback<Boolean>() {
                    @Override
                    public void invoke(Boolean arg) {
                        callback.onResult(arg);
                    }
                });
            }
        }
    }

    @Override
    public void setFollowListViewErrorListener(@NonNull final Callback2<Boolean> callback) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            if (mLiveListView != null) {
                // Same adaptation as the empty listener, attached to the list view's error
                // notifications.
                mLiveListView.setErrorListener(new Callback<Boolean>() {
                    @Override
                    public void invoke(Boolean arg) {
                        callback.onResult(arg);
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View getLiveCardView(@Nullable Context context, int width, int height) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return null;
            }
            return TTLiveCardHelper.getLiveCardView(context, width, height);
        }
        return null;
    }

    @Override
    public void bindRoom(@Nullable View view, @Nullable String enterFrom, @Nullable String position, @Nullable String groupId, @Nullable String roomIds, boolean orientationH, boolean autoSwipe, boolean hasDislike) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            // All eight arguments are forwarded by position, and the helper's parameter names
            // differ from these, so the order alone decides what each one receives.
            TTLiveCardHelper.bindRoom(view, enterFrom, position, groupId, roomIds, orientationH, autoSwipe, hasDislike);
        }
    }

    @Override
    public void startPreview(@Nullable View view) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            TTLiveCardHelper.startPreview(view);
        }
    }

    @Override
    public void stopPreview(@Nullable View view, boolean mute) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return;
            }
            TTLiveCardHelper.stopPreview(view, mute);
        }
    }

    public boolean enablePreview(@Nullable View view) {
        if (AdSdkUtils.isPluginSdk()) {
            // Short-circuit evaluation means the helper is consulted only after the plugin reports
            // that live is available.
            return isLiveInitialized() && TTLiveCardHelper.enablePreview(view);
        }
        return false;
    }

    @Nullable
    @Override
    public PreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String enterFrom, @NonNull String enterMethod) {
        if (AdSdkUtils.isPluginSdk()) {
            if (!isLiveInitialized()) {
                return null;
            }
            // The bundle carries the entry source under "enter_from_merge", the same key
            // getFollowListView uses, plus the entry method.
            Bundle bundle = new Bundle();
            bundle.putString("enter_from_merge", enterFrom);
            bundle.putString("enter_method", enterMethod);
            return new PreviewCoverWrapper(TTLiveHelper.makePreviewCoverView(context, bundle));
        }
        return null;
    }

    @Override
    public boolean isLiveInited() {
        if (AdSdkUtils.isPluginSdk()) {
            // Gives the same result as isLiveInitialized, which already returns false outside
            // plugin builds.
            return isLiveInitialized();
        }
        return false;
    }

    @Override
    public boolean isFirstLaunch() {
        if (AdSdkUtils.isPluginSdk()) {
            // A launch counts as first when the plugin manager reports that the plugin is absent.
            return LivePluginManager.instance.isPluginAbsent();
        }
        return false;
    }

    @Override
    public void setPersonalRec(boolean isOpen) {
        if (AdSdkUtils.isPluginSdk()) {
            LivePluginManager.instance.setPersonalRecommend(isOpen);
        }
    }

    @Override
    public void registerLiveListener(ILiveListener listener) {
        if (AdSdkUtils.isPluginSdk()) {
            LivePluginManager.instance.loadPlugin(listener, "developer_register");
        }
    }

    @Override
    public void onTokenRefresh() {
        if (AdSdkUtils.isPluginSdk()) {
            // A token refresh makes the reporter flush its pending live events.
            LiveEventReporter.instance.flush();
        }
    }
}
