/*
 * Builds analytics events through BLogAgent for component clicks, component shows and short drama
 * card shows. The two component methods map an incoming component key to one of the type constants
 * below, add fixed fields, and add feed identity only when a feed is passed. The five-argument
 * click overload passes the channel "open_sv_daoliu_card" to the six-argument one, and the show
 * method always uses that same channel. Each event is sent only when send() is called at the end
 * of the chain.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

public class ComponentReporter {
    /**
     * 横幅组件
     */
    public static final String COMPONENT_TYPE_BANNER = "banner";
    /**
     * 文本链组件
     */
    public static final String COMPONENT_TYPE_TEXTLINK = "textlink";
    /**
     * 气泡组件
     */
    public static final String COMPONENT_TYPE_BUBBLE = "bubble";
    /**
     * 内推组件
     */
    public static final String COMPONENT_TYPE_INAPP_PUSH = "inapp_push";
    /**
     * 图片卡片组件
     */
    public static final String COMPONENT_TYPE_IMAGE_CARD = "image_card";
    /**
     * 弹窗组件
     */
    public static final String COMPONENT_TYPE_POPUP = "popup";
    /**
     * 视频的单卡组件
     */
    public static final String COMPONENT_TYPE_VIDEO_SINGLE_CARD = "video_single_card";
    /**
     * 其他的组件
     */
    public static final String COMPONENT_TYPE_OTHERS = "others";
    /**
     * 通用浮层
     */
    public static final String COMPONENT_TYPE_UNIVERSAL_INTERFACE = "universal_interface";

    /**
     * Delegates with the fixed channel id, so these clicks land in the same channel that
     * reportComponentShow always uses.
     */
    public static void reportComponentClick(String componentType, DPComponentPosition componentPosition, String componentLabel, Feed feed, Map<String, Object> reportParams) {
        reportComponentClick("open_sv_daoliu_card", componentType, componentPosition, componentLabel, feed, reportParams);
    }

    /**
     * channelId is passed to BLogAgent.build as the channel and the event name is
     * "component_click". componentType must not be null, because a Java switch on a null String
     * throws NullPointerException.
     */
    public static void reportComponentClick(String channelId, String componentType, DPComponentPosition componentPosition, String componentLabel, Feed feed, Map<String, Object> reportParams) {
        // Stays null when no case matches. Only the "video_" keys are translated: "video_banner"
        // becomes "banner", but a key already equal to "banner" matches no case and leaves
        // "component_type" null. COMPONENT_TYPE_OTHERS is never chosen here.
        String type = null;
        switch (componentType) {
            case "video_banner":
                type = ComponentReporter.COMPONENT_TYPE_BANNER;
                break;
            case "video_text_chain":
                type = ComponentReporter.COMPONENT_TYPE_TEXTLINK;
                break;
            case "video_bubble":
                type = ComponentReporter.COMPONENT_TYPE_BUBBLE;
                break;
            case "video_inner_push":
                type = ComponentReporter.COMPONENT_TYPE_INAPP_PUSH;
                break;
            case "video_short_card":
                type = ComponentReporter.COMPONENT_TYPE_IMAGE_CARD;
                break;
            case "video_pop":
                type = ComponentReporter.COMPONENT_TYPE_POPUP;
                break;
            case "video_single_card":
                type = ComponentReporter.COMPONENT_TYPE_VIDEO_SINGLE_CARD;
                break;
            case "video_universal_interface":
                type = ComponentReporter.COMPONENT_TYPE_UNIVERSAL_INTERFACE;
                break;
            default:
                break;
        }

        // componentPosition must be non-null because getPosition() is called on it. "enter_from"
        // and "sdk_version" are fixed literals that are the same for every event.
        BLogAgent bLogAgent = BLogAgent.build(channelId, "component_click", componentLabel, reportParams)
                .putString("component_type", type)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "4.9.0.1")
                .putString("component_position", componentPosition.getPosition());

        // The feed is optional. With null, the event is sent without "group_id" and
        // "category_server" rather than failing.
        if (feed != null) {
            bLogAgent.putLong("group_id", feed.getGroupId())
                    .putString("category_server", feed.getCategoryName());
        }

        bLogAgent.send();
    }

    /**
     * Uses the same key-to-type mapping as the click method, so a new component key has to be
     * added to both switches. Unlike the click method, the channel cannot be chosen here.
     */
    public static void reportComponentShow(String componentType, DPComponentPosition componentPosition, String componentLabel, Feed feed, Map<String, Object> reportParams) {
        String type = null;
        switch (componentType) {
            case "video_banner":
                type = ComponentReporter.COMPONENT_TYPE_BANNER;
                break;
            case "video_text_chain":
                type = ComponentReporter.COMPONENT_TYPE_TEXTLINK;
                break;
            case "video_bubble":
                type = ComponentReporter.COMPONENT_TYPE_BUBBLE;
                break;
            case "video_inner_push":
                type = ComponentReporter.COMPONENT_TYPE_INAPP_PUSH;
                break;
            case "video_short_card":
                type = ComponentReporter.COMPONENT_TYPE_IMAGE_CARD;
                break;
            case "video_pop":
                type = ComponentReporter.COMPONENT_TYPE_POPUP;
                break;
            case "video_single_card":
                type = ComponentReporter.COMPONENT_TYPE_VIDEO_SINGLE_CARD;
                break;
            case "video_universal_interface":
                type = ComponentReporter.COMPONENT_TYPE_UNIVERSAL_INTERFACE;
                break;
            default:
                break;
        }

        // The event name is "component_show". The other fields match the click event, so the two
        // can be paired by component_type and component_position.
        BLogAgent bLogAgent = BLogAgent.build("open_sv_daoliu_card", "component_show", componentLabel, reportParams)
                .putString("component_type", type)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "4.9.0.1")
                .putString("component_position", componentPosition.getPosition());

        if (feed != null) {
            bLogAgent.putLong("group_id", feed.getGroupId())
                    .putString("category_server", feed.getCategoryName());
        }

        bLogAgent.send();
    }

    /**
     * Sends a "client_show" event for a short drama card. channelId is used both as the channel
     * and as "category_name". drama must be non-null since its reqId and id are read. The caller
     * supplies playUrlN and playUrlM, which are sent as-is as the N_episode and M_episode counts.
     */
    public static void reportDramaCardShow(String channelId, String sectionName, long duration, long maxDuration, Drama drama, int playUrlN, int playUrlM) {
        // The label and extra params are null, so only the fields chained below are reported,
        // along with "mode" fixed to "playlet" and "interface_type" fixed to "sdk".
        BLogAgent.build(channelId, "client_show", null, null)
                .putString("category_name", channelId)
                .putString("module", sectionName)
                .putString("req_id", drama.reqId)
                .putString("mode", "playlet")
                .putLong("skit_id", drama.id)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .putInt("N_episode", playUrlN)
                .putInt("M_episode", playUrlM)
                .putString("interface_type", "sdk")
                .send();
    }

}
