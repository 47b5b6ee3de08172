/*
 * Returns the common H5 parameter map by delegating to ScreenUtils.getCommonParams, with its third
 * argument fixed to true.
 */
package com.android.ttcjpaysdk.base.h5;

import android.content.Context;

import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;

import java.util.Map;

public class H5ParamsHelper {
    /**
     * 通用参数信息
     *
     * @param context 上下文
     */
    public static Map<String, String> getCommonParams(Context context, String userID) {
        return ScreenUtils.getCommonParams(context, userID, true);
    }
}
