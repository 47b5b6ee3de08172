package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * Fills the map handed to the host's IDPAdListener play callbacks: which ad (code id, request id)
 * in which video (group id) and the play times in seconds.
 */
public final class AdVideoCallbackUtil {

    private AdVideoCallbackUtil() {
    }

    public static void addCallbackParams(Map<String, Object> map, AdKey key, IDPAd ad, Feed feed) {
        addCallbackParams(map, key == null ? null : key.getCodeId(), ad);
        if (feed != null) {
            map.put("group_id", feed.getGroupId());
            map.put("req_id", feed.getReqId());
        }
    }

    public static void addCallbackParams(Map<String, Object> map, String codeId, IDPAd ad) {
        if (map == null) {
            return;
        }
        map.put("ad_id", codeId);
        if (ad != null) {
            map.put("request_id", ad.getRequestId());
        }
    }

    public static void addTotalDuration(long totalMs, Map<String, Object> map) {
        if (map != null) {
            map.put("ad_video_total_duration", totalMs / 1000f);
        }
    }

    public static void addCurrentDuration(long currentMs, Map<String, Object> map) {
        if (map != null) {
            map.put("ad_video_current_duration", currentMs / 1000f);
        }
    }
}
