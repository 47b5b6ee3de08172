/*
 * Builds and sends two analytics events for the author profile page through BLogAgent: an
 * enter_page event and a client_show event for one video. Both methods are static and keep no
 * state, so the caller must supply the category, scene and common parameters that BLogAgent.build
 * takes on every call.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class AuthorLog {
    private static final String TAG = "AuthorLog";

    /**
     * Always sends enter_page with page_name "profile"; the feed-specific fields are added only
     * when a feed is given, so a null feed still yields an event without them.
     */
    public static void sendEnter(@Nullable Feed feed, int groupSourceDefault, String enterFrom, String scene, String category, Map<String, Object> commonParams) {
        BLogAgent log = BLogAgent.build(category, "enter_page", scene, commonParams)
                .putString("page_name", "profile")
                .putString("enter_type", enterFrom);
        if (feed != null) {
            log.putString("category_server", feed.getCategoryName())
                    .putLong("group_id", feed.getGroupId())
                    .putLong("item_id", feed.getItemId())
                    .putInt("group_source", feed.getGroupSource());
        }
        log.send();
    }

    public static void clientShow(String category, Feed feed, long duration, long maxDuration, String scene, Map<String, Object> commonParams) {
        // Sends nothing and only writes a debug line when the category is null or empty, the feed
        // is null, or its group id is -1.
        if (TextUtils.isEmpty(category) || feed == null || feed.getGroupId() == -1) {
            LG.d(TAG, "author client show category or groupId exception");
            return;
        }
        BLogAgent.build(category, "client_show", scene, commonParams)
                .putString("category_name", "profile")
                .putString("enter_from", "click_pgc")
                .putString("scene_type", "block")
                .putLong("group_id", feed.getGroupId())
                .putString("category_server", feed.getCategoryName())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        // Runs after send, so this debug line appears only for events that passed the check above.
        LG.d(("author client show groupId = " + feed.getGroupId()) + ", duration = " + duration + ", maxDuration = " + maxDuration);
    }
}
