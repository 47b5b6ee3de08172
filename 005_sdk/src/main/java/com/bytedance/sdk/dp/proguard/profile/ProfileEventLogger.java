/*
 * Sends profile-page analytics through `EventLogBuilder`: a `client_show` event for a favorite
 * video, a `client_show` event for a drama-history item and an `enter_page` event. The favorite
 * and enter-page events take their category from `SceneResolver` for the widget's scene, falling
 * back to a fixed category. The drama event always uses "my_history". Each event is built with
 * chained `put` calls and sent immediately.
 */
package com.bytedance.sdk.dp.proguard.profile;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.proguard.event.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.scene.SceneResolver;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.DramaItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class ProfileEventLogger {

    /**
     * `getSceneCategory` never returns an empty string, because of its fallback. The check
     * therefore only skips sending when `article` is null or its group id is -1, logging a debug
     * line instead.
     */
    public static void logFavoriteClientShow(DPWidgetUserProfileParam widgetParam, Article article, long duration, long maxDuration, Map<String, Object> map) {
        String categoryName = getSceneCategory(widgetParam);
        if (!TextUtils.isEmpty(categoryName) && article != null && article.getGroupId() != -1) {
            // Scene and extra map come from the caller. `getSceneCategory` is called again here
            // and yields the same value as `categoryName`.
            EventLogBuilder.create(getSceneCategory(widgetParam), "client_show", widgetParam.mScene, map)
                    .put("enter_from", "click_my_like")
                    .put("category_name", categoryName)
                    .put("scene_type", "block")
                    .put("category_name", "my_like")
                    .put("group_id", article.getGroupId())
                    .put("category_server", article.getCategoryServer())
                    .put("item_id", article.getItemId())
                    .put("group_source", article.getGroupSource())
                    .put("duration", duration)
                    .put("max_duration", maxDuration)
                    .send();

            LG.d("favorite client show groupId = " + article.getGroupId() + ", duration = " + duration + ", maxDuration = " + maxDuration);
        } else {
            LG.d("EventLog", "favorite client show category or groupId exception");
        }
    }

    /**
     * Nothing here is null-checked: `widgetParam`, its `mDramaDetailConfig`, the config's `mode`
     * and `dramaItem` must all be non-null, or the method throws.
     */
    public static void logDramaHistoryShow(DPWidgetUserProfileParam widgetParam, DramaItem dramaItem, long duration, long maxDuration, Map<String, Object> map) {
        String categoryName = "my_history";
        DPDramaDetailConfig dramaConfig = widgetParam.mDramaDetailConfig;
        String interfaceType = "sdk";
        // `interface_type` is "sdk" only when the mode is exactly "common"; any other mode reports
        // "api".
        if (!dramaConfig.mode.equals("common")) {
            interfaceType = "api";
        }

        // Created with the fixed "my_history" category and null scene and extras, so the event
        // does not depend on `widgetParam.mScene`.
        EventLogBuilder.create(categoryName, "client_show", null, null)
                .put("category_name", categoryName)
                .put("position", "detail")
                .put("req_id", dramaItem.reqId)
                .put("mode", "playlet")
                .put("skit_id", dramaItem.id)
                .put("N_episode", dramaConfig.freeSet)
                .put("M_episode", dramaConfig.lockSet)
                .put("duration", duration)
                .put("max_duration", maxDuration)
                .put("interface_type", interfaceType)
                .send();

        LG.d("drama history client show skitId = " + dramaItem.id + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }

    public static void logEnterPage(DPWidgetUserProfileParam widgetParam, boolean isOwnProfile, String pageName, Map<String, Object> extraParams) {
        // `enter_type` tells whether the user opened their own profile or someone else's.
        String enterType = isOwnProfile ? "click_more_mine" : "click_others";
        EventLogBuilder.create(getSceneCategory(widgetParam), "enter_page", widgetParam.mScene, extraParams)
                .put("enter_type", enterType)
                .put("page_name", pageName)
                .send();
    }

    /**
     * Maps the scene to a category, substituting "hotsoon_video_detail_draw" when the resolver
     * returns null or empty.
     */
    private static String getSceneCategory(DPWidgetUserProfileParam widgetParam) {
        String sceneCategory = SceneResolver.resolveCategory(widgetParam.mScene);
        if (TextUtils.isEmpty(sceneCategory)) {
            sceneCategory = "hotsoon_video_detail_draw";
        }
        return sceneCategory;
    }
}
