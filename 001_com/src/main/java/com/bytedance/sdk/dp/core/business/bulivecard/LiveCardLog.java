/*
 * Sends live card events through BLogAgent under one fixed category. A feed load carries its
 * duration, action type and result code; a room show carries its group id, show time and duration.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import com.bytedance.sdk.dp.core.log.BLogAgent;

/**
 * The live card's logs: page loads and the show of a live room.
 */
public class LiveCardLog {
    private static final String CATEGORY = "live_card";

    public void feedLoad(long duration, int actionType, int code, String scene) {
        BLogAgent.build(CATEGORY, "feed_load", scene, null)
                .putLong("duration", duration)
                .putInt("action_type", actionType)
                .putInt("code", code)
                .send();
    }

    public void liveCardShow(long groupId, long showTime, Long duration, String scene) {
        BLogAgent.build(CATEGORY, "client_show", scene, null)
                .putLong("group_id", groupId)
                .putLong("show_time", showTime)
                .putLong("duration", duration == null ? 0 : duration)
                .send();
    }
}
