/*
 * Static helpers that build analytics events through BLogAgent and send them: one for entering the
 * home page, and client-show events for a favorite video and for a drama history item. The
 * page-entry and favorite-video events take their category from the scene's draw channel, with a
 * fixed fallback. The drama event always uses "my_history" and passes no scene or extra map.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class EventLog {
    private static final String ENTER_PAGE = "enter_page";

    public static final String ME_TAB = "me_tab";
    public static final String MY_LIKE = "my_like";
    public static final String MY_FOLLOW = "my_follow";

    private static final String TAG = "EventLog";

    /**
     * Sends a client-show event for one favorite video, with its group, item and source ids and
     * the shown and maximum durations. It logs a debug line and returns early when the feed is
     * null or its group id is -1.
     */
    public static void clientShow(DPWidgetUserProfileParam param, Feed feed, long duration, long maxDuration, Map<String, Object> extra) {
        String category = getCategory(param);
        if (TextUtils.isEmpty(category) || feed == null || feed.getGroupId() == -1) {
            LG.d(TAG, "favorite client show category or groupId exception");
            return;
        }

        BLogAgent.build(getCategory(param), "client_show", param.mScene, extra)
                .putString("enter_from", "click_" + MY_LIKE)
                .putString("category_name", category)
                .putString("scene_type", "block")
                .putString("category_name", MY_LIKE)
                .putLong("group_id", feed.getGroupId())
                .putString("category_server", feed.getCategoryName())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();

        LG.d("favorite client show groupId = " + feed.getGroupId() + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    /**
     * Requires param.mDramaDetailConfig and its mode to be non-null, since mode is dereferenced
     * before anything is sent. Mode "common" is reported as interface type "sdk" and any other
     * mode as "api". The free and lock episode settings from the config are sent along with the
     * drama id and request id.
     */
    public static void clientShow(DPWidgetUserProfileParam param, Drama drama, long duration, long maxDuration, Map<String, Object> extra) {
        String categoryName = "my_history";
        DPDramaDetailConfig config = param.mDramaDetailConfig;
        String interfaceType = config.mode.equals("common") ? "sdk" : "api";

        BLogAgent.build(categoryName, "client_show", null, null)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("req_id", drama.reqId)
                .putString("mode", "playlet")
                .putLong("skit_id", drama.id)
                .putInt("N_episode", config.freeSet)
                .putInt("M_episode", config.lockSet)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .putString("interface_type", interfaceType)
                .send();

        LG.d("drama history client show skitId = " + drama.id + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    /**
     * enter_type records whether the page was opened from the draw feed; page_name is the caller's
     * page constant, such as ME_TAB.
     */
    public static void enterPage(DPWidgetUserProfileParam param, boolean isFromDraw, String currentPage, Map<String, Object> common) {
        String enterType = isFromDraw ? "click_more_mine" : "click_others";

        BLogAgent.build(getCategory(param), ENTER_PAGE, param.mScene, common)
                .putString("enter_type", enterType)
                .putString("page_name", currentPage)
                .send();
    }

    /**
     * An empty draw channel for the scene falls back to "hotsoon_video_detail_draw", so events
     * always carry a non-empty category.
     */
    private static String getCategory(DPWidgetUserProfileParam param) {
        String category = CateHelper.drawChannel(param.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "hotsoon_video_detail_draw";
        }
        return category;
    }
}
