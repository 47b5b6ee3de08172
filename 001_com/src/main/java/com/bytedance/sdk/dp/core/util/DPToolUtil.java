package com.bytedance.sdk.dp.core.util;

import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.ev.BEFollow;

/**
 * Helpers shared by the feed screens: the server's mix-ad switches and follow-state updates.
 */
public final class DPToolUtil {

    /** The scene of the draw widget in the mix-ad settings. */
    private static final int SCENE_DRAW = 1;

    private DPToolUtil() {
    }

    /** Whether the server places the ads into the draw feed itself (mix ads). */
    public static boolean isMixAdLogic() {
        return isMixAdLogic(SCENE_DRAW);
    }

    /** Whether the server places the ads into this scene's feed ("mix_ad_scenes"). */
    public static boolean isMixAdLogic(int scene) {
        return SettingData.getInstance().listHas("mix_ad_scenes", String.valueOf(scene));
    }

    /** Whether the server places the ads into this news channel ("news_mix_ad_categories"). */
    public static boolean isNewsMixAdLogic(String category) {
        return category != null && SettingData.getInstance().listHas("news_mix_ad_categories", category);
    }

    /** Whether the scene shows no ads at all ("ad_not_carry_scenes"). */
    public static boolean notCarry(int scene) {
        return SettingData.getInstance().listHas("ad_not_carry_scenes", String.valueOf(scene));
    }

    public static boolean isFollow(UserInfo userInfo) {
        return userInfo != null && userInfo.isFollow();
    }

    /** A successful follow or unfollow of the feed's author updates the feed's author. */
    public static void updateFeedByFollow(Feed feed, BEFollow follow) {
        if (feed != null) {
            updateUserByFollow(feed.getUserInfo(), follow);
        }
    }

    public static void updateUserByFollow(UserInfo user, BEFollow follow) {
        if (user == null || follow == null || !follow.isSuccess()
                || follow.getUserId() == null || !follow.getUserId().equals(user.getUserId())) {
            return;
        }
        // FollowManager sends a follow with create false and an unfollow with create true
        boolean followed = !follow.isCreate();
        if (user.isFollow() != followed) {
            user.setFollow(followed);
            user.setFansCount(Math.max(0, user.getFansCount() + (followed ? 1 : -1)));
        }
        // the follow answer's user info (FollowManager's) carries the server's fans count after it
        if (follow.getUserInfo() != null && follow.getUserInfo() != user) {
            user.setFansCount(follow.getUserInfo().getFansCount());
        }
    }
}
