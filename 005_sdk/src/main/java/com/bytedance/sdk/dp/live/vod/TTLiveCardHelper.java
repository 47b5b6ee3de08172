/*
 * Static entry points from the SDK into LivePluginHelper for live cards. initLive starts the
 * plugin with the host Application and the caller's config builder and callback. getFollowListView
 * asks the plugin's room service for a follow list view and returns null while that service is
 * unavailable. DPLiveInnerBridge calls these methods with the argument order shown in its own
 * signatures.
 */
package com.bytedance.sdk.dp.live.vod;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.bytedance.android.live.base.api.IBaseHorizontalLiveListView;
import com.bytedance.android.live.base.api.ILiveHostContextParam;
import com.bytedance.android.live.base.api.ILiveInitCallback;
import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.dp.utils.HostContext;

@Keep public class TTLiveCardHelper {
    public static void initLive(String appId, ILiveHostContextParam.Builder configs, ILiveInitCallback callback) {
        // HostContext's context is cast to Application, so it must be the application context, or
        // the cast throws.
        LivePluginHelper.initLive((Application) HostContext.getContext(), appId, configs, callback);
    }

    /* 获取关注 Card View */
    public static IBaseHorizontalLiveListView getFollowListView(String enterFrom) {
        // The room service is null until the plugin is ready, and in that case null reaches the
        // bridge, which then has no list view.
        final IOuterLiveRoomService service = LivePluginHelper.getLiveRoomService();
        if (service != null) {
            final Bundle newBundle = new Bundle();
            newBundle.putString("enter_from_merge", enterFrom);
            // The third argument is passed as null.
            return service.makeFollowListView(HostContext.getContext(), newBundle, null);
        }
        return null;
    }

    public static View getLiveCardView(Context context, int height, int weight) {
        return null;
    }

    public static void bindRoom(View view, String enterFrom, String source, String host, String tag, boolean ignoreCache, boolean mute, boolean autoSlide) {

    }

    public static void startPreview(View view) {

    }

    public static void stopPreview(View viewTag, boolean autoScroll) {

    }

    public static boolean enablePreview(View viewTag) {
        return false;
    }
}
