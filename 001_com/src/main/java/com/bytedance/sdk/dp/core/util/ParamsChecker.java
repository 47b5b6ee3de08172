package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Whether a widget's params can build the widget; the factory gives no widget when they cannot.
 */
public class ParamsChecker {
    private static final String TAG = "ParamsChecker";

    /** All draw content and channel bits together (video, live, drama / recommend, follow, theater). */
    private static final int DRAW_TYPE_BITS = 7;

    /**
     * The content type and the channel type must each name at least one of their kinds and no other.
     */
    public static boolean checkDraw(DPWidgetDrawParams params) {
        if (params == null) {
            return false;
        }
        if (params.mDrawContentType <= 0 || (params.mDrawContentType & ~DRAW_TYPE_BITS) != 0) {
            LG.e(TAG, "draw content type is invalid: " + params.mDrawContentType);
            return false;
        }
        if (params.mDrawChannelType <= 0 || (params.mDrawChannelType & ~DRAW_TYPE_BITS) != 0) {
            LG.e(TAG, "draw channel type is invalid: " + params.mDrawChannelType);
            return false;
        }
        return true;
    }

    public static boolean checkDramaHome(DPWidgetDramaHomeParams params) {
        return params != null;
    }
}
