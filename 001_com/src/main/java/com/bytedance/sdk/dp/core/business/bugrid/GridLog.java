/*
 * Builds and sends grid events through BLogAgent from one lazily made instance. A pull to refresh
 * is logged under the params' scene; a card show carries its group id, request id and shown
 * duration.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;

/**
 * The grid's logs: a pull to refresh and the show of a video card.
 */
class GridLog {

    private GridLog() {
    }

    /**
     * The holder class makes the instance on the first call, and class initialisation keeps that
     * thread-safe.
     */
    static GridLog getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final GridLog INSTANCE = new GridLog();
    }

    void pullRefresh(DPWidgetGridParams params, String category) {
        // A null params sends the event with a null scene.
        BLogAgent.build(category, "category_refresh_pull", params == null ? null : params.mScene, null).send();
    }

    void gridClientShow(String category, Feed feed, long showStartTime, long duration, String scene) {
        // A null feed sends nothing.
        if (feed == null) {
            return;
        }
        BLogAgent.build(category, "client_show", scene, null)
                .putLong("group_id", feed.getGroupId())
                .putString("req_id", feed.getReqId())
                .putLong("duration", duration)
                .send();
    }
}
