package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * The news feed's logs of one channel: page loads, item shows and filtered items.
 */
public class NewsLog {
    private final String mCategory;
    private final Map<String, Object> mCommonParams;

    public NewsLog(String category, Map<String, Object> commonParams) {
        mCategory = category;
        mCommonParams = commonParams;
    }

    /** Where an article was opened from: the news SDK's own list, or a related item. */
    public static String getEnterFrom(String category, boolean fromRelated) {
        if (fromRelated) {
            return ILogConst.FROM_RELATED;
        }
        return ILogConst.CATEGORY_ALL.equals(category) ? ILogConst.FROM_CLICK_NEWS_SDK : ILogConst.FROM_CATEGORY;
    }

    /** A page of the feed was asked for: how long it took, refresh or load more, and its result. */
    public void feedLoad(long duration, int actionType, int isOneTab, int code, String scene) {
        BLogAgent.build(mCategory, "feed_load", scene, mCommonParams)
                .putLong("duration", duration)
                .putInt("action_type", actionType)
                .putInt("is_one_tab", isOneTab)
                .putInt("code", code)
                .send();
    }

    public void newsListShow(Feed feed, long showStartTime, long showEndTime, String scene, boolean hasBanner,
                             long bannerFromGroupId) {
        if (feed == null) {
            return;
        }
        BLogAgent agent = BLogAgent.build(mCategory, "client_show", scene, mCommonParams)
                .putLong("group_id", feed.getGroupId())
                .putString("req_id", feed.getReqId())
                .putLong("duration", Math.max(0, showEndTime - showStartTime))
                .putInt("has_banner", hasBanner ? 1 : 0);
        if (hasBanner) {
            agent.putLong("banner_from_group_id", bannerFromGroupId);
        }
        agent.send();
    }

    /** An item the host's filter took out of the list. */
    public void filterNews(long groupId, String scene) {
        BLogAgent.build(mCategory, "filter_news", scene, mCommonParams)
                .putLong("group_id", groupId)
                .send();
    }
}
