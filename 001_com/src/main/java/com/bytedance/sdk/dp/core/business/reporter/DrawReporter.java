/*
 * Maps the int entry "from" of a draw page to the strings its logs carry: category, enter_from,
 * list entrance, scene type and component type. Each mapper is a switch or comparison over that
 * entry. The report methods build a BLogAgent event and finish through send, which NewsReporter
 * also uses, so both attach group_id the same way.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * The names the draw (vertical video) logs carry for where a draw page was opened from. The int
 * "from" is the DPDrawPlayActivity entry: 0 draw widget, 1 grid, 2 author, 3/12/13/21 video card
 * styles, 4 single card, 5 news, 6 text link, 7 bubble, 8 banner, 9 inner push, 10 popup,
 * 11 grid card, 14 universal, 16 favourites, 19 draw mix, 20 author mix, 100 live entrance.
 */
public final class DrawReporter {

    private DrawReporter() {
    }

    /** The entries of the host's components: 4, 6 to 10 and 14. */
    private static boolean isComponent(int from) {
        // For example, 7 (bubble) and 14 count as components, while 5 (news) and 11 (grid card) do
        // not.
        return from == 4 || (from >= 6 && from <= 10) || from == 14;
    }

    public static String getCategoryName(int from, int enterType) {
        // Component entries are checked before the switch, so 4 maps to the external-component
        // category instead of the default draw category.
        if (isComponent(from)) {
            return ILogConst.CATEGORY_EXTERNAL_COMPONENT;
        }
        switch (from) {
            case 1:
            case 11:
                return ILogConst.CATEGORY_GRID;
            case 2:
            case 20:
                return ILogConst.CATEGORY_AUTHOR;
            case 3:
            case 12:
            case 13:
            case 21:
                return ILogConst.CATEGORY_HOTSOON_VIDEO_FEED_CARD;
            case 5:
                return ILogConst.CATEGORY_HOTSOON_DRAW_NEWS;
            case 16:
                return ILogConst.CATEGORY_ME_MY_LIKE;
            case 19:
                return ILogConst.CATEGORY_COMPILATION;
            // Covers 0 (draw widget) and any unlisted value, such as 100 (live entrance).
            default:
                return ILogConst.CATEGORY_DRAW;
        }
    }

    public static String getEnterFrom(Feed feed, int from, int enterType) {
        return getEnterFrom(feed, from, enterType, DPRole.NONE);
    }

    /** A page of the host's own (HOST role) comes from outside. */
    public static String getEnterFrom(Feed feed, int from, int enterType, DPRole role) {
        // The HOST role overrides every entry: a host page logs FROM_API even when from is 1.
        if (role == DPRole.HOST) {
            return ILogConst.FROM_API;
        }
        switch (from) {
            case 1:
            case 11:
                return ILogConst.FROM_CATEGORY;
            case 2:
            case 20:
                return ILogConst.FROM_TYPE_PROFILE;
            case 5:
                return ILogConst.FROM_CLICK_NEWS_SDK;
            case 16:
                return ILogConst.FROM_ME_MY_LIKE;
            case 19:
                return ILogConst.FROM_CLICK_COMPILATION;
            // The draw widget shares FROM_CATEGORY with the grid entries, while component entries
            // and unlisted values fall to FROM_API.
            case 0:
                return ILogConst.FROM_CATEGORY;
            default:
                return ILogConst.FROM_API;
        }
    }

    /** The list the page was entered from: "others" outside the draw widget. */
    public static String getListEntrance(int from, int enterType) {
        if (from == 0) {
            return "draw";
        }
        // For example, 11 gives "grid" and 2 gives the "other" constant.
        return from == 1 || from == 11 ? "grid" : ILogConst.DRAW_ENTER_TYPE_OTHER;
    }

    public static String getSceneType(int from) {
        if (isComponent(from)) {
            return "component";
        }
        // Non-component entries other than the grid ones, such as 0 or 2, get the block scene
        // type.
        return from == 1 || from == 11 ? ILogConst.SCENE_TYPE_VIDEO_DOUBLE_FEED : ILogConst.SCENE_TYPE_BLOCK;
    }

    public static String getComponentType(int from) {
        switch (from) {
            case 4:
                return ComponentReporter.COMPONENT_TYPE_VIDEO_SINGLE_CARD;
            case 6:
                return ComponentReporter.COMPONENT_TYPE_TEXTLINK;
            case 7:
                return ComponentReporter.COMPONENT_TYPE_BUBBLE;
            case 8:
                return ComponentReporter.COMPONENT_TYPE_BANNER;
            case 9:
                return ComponentReporter.COMPONENT_TYPE_INAPP_PUSH;
            case 10:
                return ComponentReporter.COMPONENT_TYPE_POPUP;
            case 14:
                return ComponentReporter.COMPONENT_TYPE_UNIVERSAL_INTERFACE;
            default:
                // Also returned for any entry that is not a component, such as 1 or 5.
                return ComponentReporter.COMPONENT_TYPE_OTHERS;
        }
    }

    /** Where a mix (collection) page was opened: 1 from the draw, 2 from the author page. */
    public static String getMixEnterType(int mixEnterType) {
        switch (mixEnterType) {
            case 1:
                return "draw";
            case 2:
                return "profile";
            default:
                return "others";
        }
    }

    public static void reportDislike(String category, String scene, Map<String, Object> commonParams,
                                     Feed feed, int dislikeType, int reason, String position) {
        // Builds the dislike event with its type, reason and position; send then adds the item's
        // group id.
        BLogAgent agent = BLogAgent.build(category, ILogConst.E_DISLIKE, scene, commonParams)
                .putInt("dislike_type", dislikeType)
                .putInt("reason", reason)
                .putString("position", position);
        send(agent, feed);
    }

    public static void reportAppEvoke(String category, Map<String, Object> commonParams, String scene,
                                      String enterFrom, String position, String type, Feed feed) {
        BLogAgent agent = BLogAgent.build(category, ILogConst.E_APP_EVOKE, scene, commonParams)
                .putString("enter_from", enterFrom)
                .putString("position", position)
                .putString("type", type);
        send(agent, feed);
    }

    /** Sends the event, with the item's group id when there is an item. */
    static void send(BLogAgent agent, Feed feed) {
        // Without an item the event is still sent, just without group_id.
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId());
        }
        agent.send();
    }

    public static void reportStayOtherPage(String category, String pageType, String scene, long duration,
                                           Map<String, Object> commonParams) {
        // stay_time is the caller's duration as given, with no unit conversion.
        BLogAgent.build(category, ILogConst.E_STAY_OTHER_PAGE, scene, commonParams)
                .putString("page_type", pageType)
                .putLong("stay_time", duration)
                .send();
    }
}
