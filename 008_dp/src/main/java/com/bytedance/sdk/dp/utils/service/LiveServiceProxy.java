/*
 * Wraps an optional live service so callers can use live features without checking whether it
 * exists. Each method forwards to the wrapped IDPLiveInnerService. When that service is null,
 * queries answer false or null and actions do nothing. ServiceManager builds the proxy and passes
 * null when the live classes cannot be loaded.
 */
package com.bytedance.sdk.dp.utils.service;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.service.live.IDPLivePreviewCoverView;
import com.bytedance.sdk.dp.ILiveListener;

@Keep
public class LiveServiceProxy {

    /**
     * This may be null, and every method checks it before forwarding.
     */
    private final IDPLiveInnerService liveInnerService;

    public LiveServiceProxy(IDPLiveInnerService liveInnerService) {
        this.liveInnerService = liveInnerService;
    }

    public boolean isLive() {
        if (liveInnerService == null) {
            return false;
        }
        return liveInnerService.isLive();
    }

    public boolean isLiveInitialized() {
        if (liveInnerService == null) {
            return false;
        }
        return liveInnerService.isLiveInitialized();
    }

    public void prepareLive(@NonNull ILiveListener liveListener) {
        if (liveInnerService == null) {
            return;
        }
        liveInnerService.prepareLive(liveListener);
    }

    /**
     * Returns null both when no service is wrapped and whenever the service itself returns null.
     */
    @Nullable
    public IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context,
            @NonNull String groupId, @NonNull String id) {
        if (liveInnerService == null) {
            return null;
        }
        return liveInnerService.makePreviewCoverView(context, groupId, id);
    }

    public void onTokenRefresh() {
        if (liveInnerService == null) {
            return;
        }
        liveInnerService.onTokenRefresh();
    }
}
