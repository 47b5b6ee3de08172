package com.bytedance.sdk.dp.core;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPLuckListener;

/**
 * The listeners and the luck-view callback the host set through {@link DPLuck}, one of each kind,
 * shared by the whole process.
 */
public class LuckInfo {
    public static IDPLuckListener sDrawListener;
    public static IDPLuckListener sNewsListener;
    public static IDPLuckListener sGridListener;
    public static IDPAdListener sDrawAdListener;
    public static IDPAdListener sGridAdListener;
    public static DPLuck.Callback sCallback;

    /**
     * The host's view for the scene, or null when the host set no callback or gives none for it.
     */
    public static View createLuckView(Context context, int sceneId) {
        DPLuck.Callback callback = sCallback;
        if (callback == null || context == null) {
            return null;
        }
        return callback.getLuckView(context, sceneId);
    }
}
