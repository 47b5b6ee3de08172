/*
 * Thin handle around a live-card View. create asks the live service to build one at the given
 * size, and get wraps an existing view. Each other method looks up the live service and passes the
 * wrapped view to the matching call.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.service.live.IDPLiveInnerService;
import com.bytedance.sdk.dp.utils.service.ServiceManager;

public class LiveCardView {
    private View mBase;

    private LiveCardView(View base) {
        mBase = base;
    }

    /**
     * 直播卡片view的创建接口
     */
    public static LiveCardView create(Context context, int width, int height) {
        IDPLiveInnerService ls = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        View view = ls.getLiveCardView(context, width, height);
        return new LiveCardView(view);
    }

    /**
     * 直播卡片view的获取接口
     */
    public static LiveCardView get(View baseView) {
        // Makes a new wrapper on every call without checking the view; a null view goes to the
        // service as is.
        return new LiveCardView(baseView);
    }

    /**
     * 房间的绑定
     */
    public void bindRoom(String roomId, String openId, String title,
                         String coverUrl, boolean isMirror, boolean needUnmute, boolean showLiveStatus) {
        IDPLiveInnerService ls = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        ls.bindRoom(mBase, roomId, openId, title, coverUrl, isMirror, needUnmute, showLiveStatus);
    }

    public void startPreview() {
        IDPLiveInnerService ls = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        ls.startPreview(mBase);
    }

    public void stopPreview(boolean needCache) {
        IDPLiveInnerService ls = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        ls.stopPreview(mBase, needCache);
    }

    public boolean enablePreview() {
        IDPLiveInnerService ls = ServiceManager.getInstance().getService(IDPLiveInnerService.class);
        return ls.enablePreview(mBase);
    }

    /**
     * Returns the wrapped view, which is null when the wrapper was made from null.
     */
    @Nullable
    public View getView() {
        return mBase;
    }
}
