/*
 * Sends playback analytics events for the drama episode being watched. configure and
 * setEpisodeInfo store the context that each event repeats, and each report method adds the feed's
 * group, request and skit ids before sending. The reported flag pairs play with over:
 * reportVideoPlay sends at most once until reset, and reportVideoOver sends only after a play has
 * been sent. Pause and continue ignore the flag, and every report method returns false without
 * sending when the feed is null.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import com.bytedance.sdk.dp.proguard.log.EventLogBuilder;
import com.bytedance.sdk.dp.proguard.model.DramaFeed;

import java.util.Map;

public class DramaEventReporter {

    private String tag;
    private String category;
    private String fromCategory;
    private String fromGid;
    private Map<String, Object> extras;
    private String extraParam;
    private String interfaceType;
    private int currentEpisode;
    private int totalEpisode;
    /**
     * True once a play event has been sent; it blocks further play events and enables over events
     * until reset.
     */
    private boolean reported = false;

    public void configure(String tag, String category, String fromCategory, String fromGid, Map<String, Object> extras, String extraParam) {
        this.tag = tag;
        this.category = category;
        this.fromCategory = fromCategory;
        this.fromGid = fromGid;
        this.extras = extras;
        this.extraParam = extraParam;
    }

    /**
     * Must run before reporting, since every event carries the episode numbers and interface type
     * set here.
     */
    public void setEpisodeInfo(String from, int current, int total) {
        currentEpisode = current;
        totalEpisode = total;
        // Only the exact value "common" maps to "sdk"; any other value, including null, gives
        // "api".
        interfaceType = "common".equals(from) ? "sdk" : "api";
    }

    /**
     * Clears the flag so the next reportVideoPlay sends again and reportVideoOver waits for it.
     */
    public void reset() {
        reported = false;
    }

    boolean reportVideoPlay(DramaFeed data, boolean play) {
        if (data == null) return false;
        // The flag is set before sending, so repeated calls for the same playback send a single
        // play event.
        if (reported) return false;
        reported = true;

        // The local tag is the event name, while the tag field is passed separately as this.tag;
        // play true gives "video_play" and false gives "video_play_draw".
        String tag = "video_play_draw";
        if (play) {
            tag = "video_play";
        }
        EventLogBuilder.create(category, tag, this.tag, extras)
                .put("group_id", data.getGroupId())
                .put("category_name", category)
                .put("enter_from", categoryToEventSource(fromCategory))
                .put("position", "detail")
                .put("req_id", data.getReqId())
                .put("mode", "playlet")
                .put("skit_id", data.getSkitId())
                .put("N_episode", currentEpisode)
                .put("M_episode", totalEpisode)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    boolean reportVideoPause(DramaFeed data) {
        if (data == null) return false;
        EventLogBuilder.create(category, "shortvideo_pause", tag, extras)
                .put("group_id", data.getGroupId())
                .put("category_name", category)
                .put("enter_from", categoryToEventSource(fromCategory))
                .put("position", "detail")
                .put("req_id", data.getReqId())
                .put("mode", "playlet")
                .put("skit_id", data.getSkitId())
                .put("N_episode", currentEpisode)
                .put("M_episode", totalEpisode)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    boolean reportVideoContinue(DramaFeed data) {
        if (data == null) return false;
        EventLogBuilder.create(category, "shortvideo_continue", tag, extras)
                .put("group_id", data.getGroupId())
                .put("category_name", category)
                .put("enter_from", categoryToEventSource(fromCategory))
                .put("position", "detail")
                .put("req_id", data.getReqId())
                .put("mode", "playlet")
                .put("skit_id", data.getSkitId())
                .put("N_episode", currentEpisode)
                .put("M_episode", totalEpisode)
                .put("interface_type", interfaceType)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    boolean reportVideoOver(DramaFeed data, boolean finish, long duration, int percent) {
        if (data == null) return false;
        // Without a prior play event no over event is sent; the flag is not cleared here, so a
        // second over call also sends.
        if (!reported) return false;

        String tag = "video_over_draw";
        if (finish) {
            tag = "video_over";
        }
        EventLogBuilder.create(category, tag, this.tag, extras)
                .put("group_id", data.getGroupId())
                .put("category_name", category)
                .put("enter_from", categoryToEventSource(fromCategory))
                .put("position", "detail")
                .put("req_id", data.getReqId())
                .put("mode", "playlet")
                .put("skit_id", data.getSkitId())
                .put("N_episode", currentEpisode)
                .put("M_episode", totalEpisode)
                .put("interface_type", interfaceType)
                .put("duration", duration)
                .put("percent", (long) percent)
                .put("from_gid", fromGid)
                .send();
        return true;
    }

    /**
     * Maps the entry category to an "enter_from" value, and unlisted categories give
     * "click_category". A null category throws NullPointerException, since switching on a null
     * String does, so fromCategory must be configured before reporting.
     */
    private String categoryToEventSource(String category) {
        String source = "click_category";
        switch (category) {
            case "mixed_feed":
                source = "click_mixed_feed";
                break;
            case "skit_mixed_feed":
                source = "click_skit_mixed_feed";
                break;
            case "my_history":
                source = "click_my_history";
                break;
            case "skit_home_history":
                source = "click_history";
                break;
        }
        return source;
    }
}
