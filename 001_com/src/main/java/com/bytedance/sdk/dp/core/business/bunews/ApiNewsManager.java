/*
 * Turns an encoded feed string passed in from outside into a Feed and opens the matching screen
 * for it. enter runs these steps in order: decode, build JSON, parse the feed, copy the sender
 * fields, validate. It stops at the first step that fails and reports a negative code and a
 * message to the optional listener. It reports success only after go has launched a screen. go
 * chooses between the draw video player and the news detail page, sending an activity log first.
 * The singleton keeps no state between calls.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.api.req.FeedApi;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.util.ApiParamsUtil;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiNewsManager {
    private static final String TAG = "ApiNewsManager";

    /**
     * Result codes for IEnterListener: 0 on success, -1 for every decode or parse failure, -2 when
     * the parsed feed lacks a required field.
     */
    private static final int ERR_OK = 0;
    public static final String CATEGORY_ALL = "__all__";
    private static final int ERR_PARSER = -1;
    private static final int ERR_LOSE_PARAM = -2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApiNewsManager sInstance;

    public static ApiNewsManager getInstance() {
        if (sInstance == null) {
            synchronized (ApiNewsManager.class) {
                if (sInstance == null) {
                    sInstance = new ApiNewsManager();
                }
            }
        }

        return sInstance;
    }

    private ApiNewsManager() {
    }

    public void enter(@NonNull DPWidgetNewsParams params, String data, IDPWidgetFactory.IEnterListener enterListener) {
        if (TextUtils.isEmpty(data)) {
            if (enterListener != null) {
                enterListener.onEnterResult(ERR_PARSER, "传入的数据为空");
            }

            return;
        }

        // Empty input and a decode that yields an empty string get different messages, so a caller
        // can tell the two failures apart.
        String decodeData = ApiParamsUtil.getInstance().decode(data);

        if (TextUtils.isEmpty(decodeData)) {
            if (enterListener != null) {
                enterListener.onEnterResult(ERR_PARSER, "数据解密失败");
            }

            return;
        }

        JSONObject jsonObject = JSON.build(decodeData);
        if (jsonObject == null) {
            if (enterListener != null) {
                enterListener.onEnterResult(ERR_PARSER, "数据解析失败1");
            }

            return;
        }

        // The two parse failures carry messages ending in 1 and 2: the first means the decoded
        // text did not build a JSON object, the second that FeedApi.parseFeed returned null for
        // it.
        Feed feed = FeedApi.parseFeed(jsonObject);
        if (feed == null) {
            if (enterListener != null) {
                enterListener.onEnterResult(ERR_PARSER, "数据解析失败2");
            }

            return;
        }
        // These fields are read from the raw JSON, not by the feed parser, and isFeedError needs
        // them: a zero user type or an empty user id fails validation.
        feed.setApiStream(true);
        feed.setFromUserId(JSON.getString(jsonObject, "from_user_id", null));
        feed.setFromUserType(JSON.getInt(jsonObject, "from_user_type"));

        if (isFeedError(feed)) {
            if (enterListener != null) {
                enterListener.onEnterResult(ERR_LOSE_PARAM, "缺少必备参数");
            }

            return;
        }

        go(params, feed);

        if (enterListener != null) {
            enterListener.onEnterResult(ERR_OK, "success");
        }
    }

    /**
     * Checks the requirements in a fixed order and returns true at the first one missing, logging
     * which: null feed, user type 0, empty user id, empty category name, then the api-stream flag.
     */
    private boolean isFeedError(Feed feed) {
        if (feed == null) {
            LG.d(TAG, "isFeedError: feed is null");
            return true;
        }

        if (feed.getFromUserType() == 0) {
            LG.d(TAG, "isFeedError: user type is 0");
            return true;
        }

        if (TextUtils.isEmpty(feed.getFromUserId())) {
            LG.d(TAG, "isFeedError: user id is null");
            return true;
        }

        if (TextUtils.isEmpty(feed.getCategoryName())) {
            LG.d(TAG, "isFeedError: category name is null");
            return true;
        }

        if (!feed.isApiStream()) {
            LG.d(TAG, "isFeedError: is not api stream");
            return true;
        }

        LG.d(TAG, "isFeedError: false");
        return false;
    }

    private void go(@NonNull DPWidgetNewsParams params, Feed feed) {
        // Both branches pass this map to the activity log and to the opened screen; end_type is
        // outside or inside depending on the widget params.
        Map<String, Object> extra = new HashMap<>();
        extra.put("end_type", params.mIsOutside ? "outside" : "inside");

        // Example: with mVideoJumpDraw true and a feed that has video but is not type-4 video,
        // needDraw is true and the draw player opens; with mVideoJumpDraw false the same feed goes
        // to the detail page.
        boolean needDraw = params.mVideoJumpDraw && feed.isHasVideo();
        if (feed.isType4Video() || needDraw) {
            // The log channel is derived from the scene; an empty result falls back to a fixed
            // draw channel name.
            String fromType = CateHelper.drawChannel(params.mScene);
            if (TextUtils.isEmpty(fromType)) {
                fromType = "hotsoon_video_detail_draw";
            }

            new ActiveLog(null, fromType, "news_api", extra).active(params.mScene);
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene,
                    params.mListener, params.mAdListener, params.mReportTopPadding, extra, params.mDisableLuckView);
        } else {
            new ActiveLog(null, CATEGORY_ALL, "news_api", extra).active(params.mScene);
            // The detail path logs under CATEGORY_ALL and opens the page with related content
            // turned off and the feed's own category.
            DPNewsDetailActivity.go(NewsDetailParams.obtain().related(false, 0L)
                    .feed(feed).category(feed.getCategoryName()).widgetParams(params));
        }
    }

}
