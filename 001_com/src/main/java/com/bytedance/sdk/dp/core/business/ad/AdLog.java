/*
 * Every ad event is built through the private agent helper. It fills the scene and common params
 * from the AdKey, along with the key's code id, category and scene type, and adds req_id, is_mix
 * and player_type. Each public method then adds its own fields and sends the event. Request, fill
 * and failure events pass no request id and player type -1, so those two fields are left out for
 * them. Feed-based end-card and shake events take the request id from the Feed.
 */
package com.bytedance.sdk.dp.core.business.ad;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;

/**
 * The ad events of the widgets, sent on the SDK's own log: request/fill, show, play states and
 * clicks of an ad slot (named by its AdKey), plus the end-card and shake events of draw ads.
 */
public final class AdLog {
    /**
     * The category that every event from this class is logged under.
     */
    private static final String CATEGORY = "nounsdk_ad";

    private AdLog() {
    }

    public static AdLog getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final AdLog INSTANCE = new AdLog();
    }

    /**
     * A null key still produces an event, but without the scene, common params and the key's three
     * fields.
     */
    private BLogAgent agent(String event, AdKey key, String reqId, boolean isMix, int playerType) {
        BLogAgent agent = BLogAgent.build(CATEGORY, event, key == null ? null : key.getScene(),
                key == null ? null : key.getCommonParams());
        if (key != null) {
            agent.putString("ad_code_id", key.getCodeId());
            agent.putString("category", key.getCategory());
            agent.putInt("ad_scene_type", key.getAdSceneType());
        }
        // A null or empty request id is left out rather than sent as empty text.
        if (!TextUtils.isEmpty(reqId)) {
            agent.putString("req_id", reqId);
        }
        // is_mix is always sent; request, fill and failure events send 0.
        agent.putInt("is_mix", isMix ? 1 : 0);
        // A negative player type is left out. For example, the -1 passed by sendAdRequest puts no
        // player_type at all.
        if (playerType >= 0) {
            agent.putInt("player_type", playerType);
        }
        return agent;
    }

    public void sendAdRequest(AdKey key, int count) {
        agent("ad_request", key, null, false, -1).putInt("ad_count", count).send();
    }

    public void sendAdFill(AdKey key, int count) {
        agent("ad_fill", key, null, false, -1).putInt("ad_count", count).send();
    }

    public void sendAdRequestFail(AdKey key, int code, String msg) {
        agent("ad_request_fail", key, null, false, -1).putInt("code", code).putString("msg", msg).send();
    }

    /** No ad was in the cache when one was due at this position of the list. */
    public void sendAdFillFail(AdKey key, int firstPos, int followSep, int followPos, int adIndex) {
        // Each miss carries the list layout it was due under and the index of the ad that was due.
        agent("ad_fill_fail", key, null, false, -1)
                .putInt("first_ad_pos", firstPos)
                .putInt("follow_ad_sep", followSep)
                .putInt("follow_ad_pos", followPos)
                .putInt("ad_index", adIndex)
                .send();
    }

    public void sendAdShow(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_show", key, reqId, isMix, playerType).send();
    }

    public void sendAdPlay(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_play", key, reqId, isMix, playerType).send();
    }

    public void sendAdPause(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_pause", key, reqId, isMix, playerType).send();
    }

    public void sendAdContinue(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_continue", key, reqId, isMix, playerType).send();
    }

    public void sendAdComplete(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_complete", key, reqId, isMix, playerType).send();
    }

    public void sendAdPlayFail(AdKey key, String reqId, boolean isMix, int playerType) {
        agent("ad_play_fail", key, reqId, isMix, playerType).send();
    }

    public void sendAdClick(AdKey key, String reqId, boolean isMix, int playerType, String position) {
        BLogAgent agent = agent("ad_click", key, reqId, isMix, playerType);
        // A null position leaves click_position out of the event.
        if (position != null) {
            agent.putString("click_position", position);
        }
        agent.send();
    }

    private void sendFeedEvent(String event, AdKey key, Feed feed) {
        // Events built here always send is_mix 1. A null feed leaves out both req_id and group_id.
        BLogAgent agent = agent(event, key, feed == null ? null : feed.getReqId(), true, -1);
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId());
        }
        agent.send();
    }

    public void sendEndcardShow(AdKey key, Feed feed) {
        sendFeedEvent("endcard_show", key, feed);
    }

    public void sendEndcardBtn(AdKey key, Feed feed) {
        sendFeedEvent("endcard_button_click", key, feed);
    }

    public void sendEndcardRefresh(AdKey key, Feed feed) {
        sendFeedEvent("endcard_refresh", key, feed);
    }

    public void sendEndcardReplay(AdKey key, Feed feed) {
        sendFeedEvent("endcard_replay", key, feed);
    }

    public void sendEndcardSlideDown(AdKey key, Feed feed, boolean autoNext) {
        // Unlike sendFeedEvent, this puts no group_id; it adds auto_next as 1 or 0.
        BLogAgent agent = agent("endcard_slide_down", key, feed == null ? null : feed.getReqId(), true, -1);
        agent.putInt("auto_next", autoNext ? 1 : 0).send();
    }

    public void sendShakeShow(AdKey key, Feed feed) {
        sendFeedEvent("shake_show", key, feed);
    }

    public void sendShake(AdKey key, Feed feed, boolean isMix) {
        // The only feed event whose is_mix comes from the caller. Like the slide-down event, it
        // puts no group_id.
        BLogAgent agent = agent("shake", key, feed == null ? null : feed.getReqId(), isMix, -1);
        agent.send();
    }
}
