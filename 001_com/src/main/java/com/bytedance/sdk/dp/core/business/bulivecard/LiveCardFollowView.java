/*
 * Thin wrapper around a follow-list View supplied by the live inner service. create asks the
 * service for a new view, and get wraps an existing one. refresh and the listener setters go to
 * the service rather than to the wrapped view, so they act the same whichever wrapper they are
 * called on.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.service.live.IDPLiveCallback;
import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class LiveCardFollowView {
    private View mBase;

    private LiveCardFollowView(View base) {
        this.mBase = base;
    }

    /**
     * enterFrom is passed to the service as the follow list's entry source.
     */
    public static LiveCardFollowView create(String enterFrom) {
        return new LiveCardFollowView(ServiceManager.getInstance().getService(IDPLiveInnerService.class).getFollowListView(enterFrom));
    }

    public static LiveCardFollowView get(View view) {
        return new LiveCardFollowView(view);
    }

    public void refresh() {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).refreshFollowListView();
    }

    public void setEmptyListener(IDPLiveCallback<Boolean> callback) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).setFollowListViewEmptyListener(callback);
    }

    public void setErrorListener(IDPLiveCallback<Boolean> callback) {
        ServiceManager.getInstance().getService(IDPLiveInnerService.class).setFollowListViewErrorListener(callback);
    }

    /**
     * May be null when the service returned no view.
     */
    @Nullable
    public View getView() {
        return this.mBase;
    }
}
