/*
 * Sends the news pages' stay-in-channel and app-evoke events through BLogAgent, one event per
 * call. reportAppEvoke finishes through DrawReporter.send, so it attaches group_id the same way as
 * the draw events.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * The news pages' logs: the stay in a channel and an article opened from outside (share, banner).
 */
public final class NewsReporter {

    private NewsReporter() {
    }

    public static void reportStayCategory(String category, String scene, long duration, Map<String, Object> commonParams,
                                          boolean isFirstShow, boolean hasBanner, long bannerFromGroupId) {
        // The two flags are logged as 1 or 0 rather than as booleans.
        BLogAgent agent = BLogAgent.build(category, ILogConst.E_STAY_CATEGORY, scene, commonParams)
                .putLong("stay_time", duration)
                .putInt("is_first_show", isFirstShow ? 1 : 0)
                .putInt("has_banner", hasBanner ? 1 : 0);
        // banner_from_group_id is sent only when there is a banner; otherwise the id passed in is
        // dropped.
        if (hasBanner) {
            agent.putLong("banner_from_group_id", bannerFromGroupId);
        }
        agent.send();
    }

    public static void reportAppEvoke(String category, String scene, String enterFrom, Feed feed, String position,
                                      long fromGroupId, Map<String, Object> commonParams) {
        BLogAgent agent = BLogAgent.build(category, ILogConst.E_APP_EVOKE, scene, commonParams)
                .putString("enter_from", enterFrom)
                .putString("position", position)
                .putLong("from_group_id", fromGroupId);
        // from_group_id is always sent, while group_id is added only when feed is non-null.
        DrawReporter.send(agent, feed);
    }
}
