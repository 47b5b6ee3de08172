/*
 * Static helpers that fetch the plugin's room service and ask it to make a preview cover view or
 * to enter a room. When the service is unavailable, each helper logs "Live room service not
 * ready." and returns null or does nothing. Only makePreviewCoverView guards against exceptions.
 */
package com.bytedance.sdk.dp.live.vod;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.bytedance.android.live.base.api.ILiveOuterPreviewCoverView;
import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.live.base.api.IOuterLiveService;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.dp.utils.LG;

@Keep public class TTLiveHelper {
    public static ILiveOuterPreviewCoverView makePreviewCoverView(Context context, Bundle bundle) {
        try {
            // The room service is cast to IOuterLiveService. A failed cast or an exception thrown
            // by the plugin is caught below, and both cases yield null.
            final IOuterLiveService service = (IOuterLiveService) LivePluginHelper.getLiveRoomService();
            if (service == null) {
                LG.d("Live room service not ready.");
                return null;
            }
            return service.makePreviewCoverView(context, bundle);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike makePreviewCoverView, this method has no try block, so exceptions thrown by the
     * service reach the caller.
     */
    public static void enterRoomWithDraw() {
        final IOuterLiveRoomService service = LivePluginHelper.getLiveRoomService();
        if (service != null) {
            service.enterRoomWithDraw();
        } else {
            LG.d("Live room service not ready.");
        }
    }
}
