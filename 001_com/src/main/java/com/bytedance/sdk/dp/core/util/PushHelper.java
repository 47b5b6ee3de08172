package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.utils.LG;

/**
 * Opens the article a push names (the params' push group id) in the news detail page; the page
 * loads the article itself.
 */
public final class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String PUSH_CATEGORY = "push";

    private PushHelper() {
    }

    public static void pushNews(DPWidgetNewsParams params) {
        if (params == null || TextUtils.isEmpty(params.mPushGroupId)) {
            LG.d(TAG, "push news without a group id");
            return;
        }
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .pushGroupId(params.mPushGroupId)
                .category(PUSH_CATEGORY)
                .widgetParams(params));
    }
}
