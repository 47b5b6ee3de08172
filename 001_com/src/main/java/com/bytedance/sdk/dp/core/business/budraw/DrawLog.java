/*
 * Builds and sends analytics events for a swipeable video feed and its comment, share, ringtone
 * and short-drama extras. Each method takes the same steps: it derives a category name, enter-from
 * value and list entrance from the scene and enter type through DrawReporter, starts a BLogAgent
 * from the fields stored by setParams, adds the feed's identifiers and other fields, and calls
 * send. setParams must run first, because every event reads the category, third scene and common
 * params, and the play and over events compare the feature values. One flag ties playback events
 * together: a play event goes out once until reset, and an over event only goes out after a play.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.budrama.DramaDetailHelper;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.log.replaceimpl.ApiUserReplace;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

public class DrawLog {
    private static final String TAG = "DrawLog";
    /**
     * Shared params for every event. setParams stores the caller's map reference itself, so no
     * copy is made here.
     */
    private Map<String, Object> mCommonParams;
    /**
     * First argument of every BLogAgent.build call. It is also the front of the A/B lookup key
     * that the play and over events build.
     */
    private String mCategory;
    /**
     * Passed as the third argument of every BLogAgent.build call.
     */
    private String mThirdScene;
    /**
     * Read only by the play and over events. There it picks the category remap and forms the end
     * of the version_id lookup key; for example, category "feed" plus feature "skit" gives the key
     * "feedskit".
     */
    private String mFeatureValues;
    /**
     * True once a play event has been sent, until reset clears it. While true, further play events
     * are refused; while false, over events are refused.
     */
    private boolean mHasSendPlay = false;

    /**
     * Only stores the four values; it does no checks. Until it runs every field is null, and the
     * play and over events would call equals on a null feature value whenever the category remap
     * check matches.
     */
    public void setParams(String thirdScene, String category, Map<String, Object> commonParams,
                          String featureValues) {
        mThirdScene = thirdScene;
        mCategory = category;
        mCommonParams = commonParams;
        mFeatureValues = featureValues;
    }

    /**
     * Clears only the play flag and keeps the stored params. After this, the next sendPlayEvent
     * with a feed is sent again, and sendOverEvent returns false until that happens.
     */
    public void reset() {
        mHasSendPlay = false;
    }

    /**
     * Sends at most one play event per reset and returns true only when an event was actually
     * sent. The role, play flag and feature values choose the event and category names; the root
     * id, drama and config arguments add optional field groups.
     */
    boolean sendPlayEvent(Feed feed, int scene, int mixEnterType, int playFlag, int enterType,
                          String videoPlayType, String cachePlayReason, long rootId, DPRole role,
                          boolean isQuiz, boolean isUnionSurvey, @Nullable Drama drama, @Nullable DPDramaDetailConfig dramaConfig) {
        // A null feed returns false before the flag is touched, so a later call with a real feed
        // can still send.
        if (feed == null) {
            return false;
        }
        // Duplicate calls end here. Every call after the first sent one returns false until reset.
        if (mHasSendPlay) {
            return false;
        }
        // The flag is set as soon as a non-null feed passes the gate, before any field is
        // gathered.
        mHasSendPlay = true;
        // Default name. The role check below may change it to the plain variant.
        String eventName = "video_play_draw";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        // This overload also receives the role; most other events use the three-argument form
        // without it.
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType, role);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        // The plain name is used only for role NONE with playFlag 0. In that case scenes other
        // than 0 and 15 always switch; scenes 0 and 15 switch only for API data. Example: role
        // NONE, scene 3, playFlag 0 gives "video_play"; scene 15, playFlag 0, not API data keeps
        // "video_play_draw". Any other role or a nonzero playFlag always keeps the draw name.
        if (role == DPRole.NONE) {
            if (scene != 0 && scene != 15
                    && playFlag == 0) {
                eventName = "video_play";
            } else if (feed.isApiData() && playFlag == 0) {
                eventName = "video_play";
            }
        }
        // The remap applies only when DrawReporter returned this detail-draw value. "skit_only"
        // maps to "skit_mixed_feed" and "skit" maps to "mixed_feed"; any other feature value
        // leaves the name unchanged.
        if (categoryName.equals("hotsoon_video_detail_draw")) {
            if (mFeatureValues.equals("skit_only")) {
                categoryName = "skit_mixed_feed";
            } else if (mFeatureValues.equals("skit")) {
                categoryName = "mixed_feed";
            }
        }
        // is_quiz comes from the feed itself, while quiz_mode below comes from the caller's flag,
        // so the two fields can differ. version_id is looked up with the category and feature
        // values joined with no separator.
        BLogAgent agent = BLogAgent
                .build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putInt("is_quiz", feed.isQuiz() ? 1 : 0)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .putString("version_id", SettingData.getInstance().getAdABTest(mCategory+mFeatureValues))
                .putString("video_play_type", videoPlayType);
        // Album fields are read from the feed's mix info only when the feed reports itself as a
        // mix. The mix info getters are called directly at that point.
        if (feed.isMix()) {
            agent.putString("album_title", feed.getAwemeMixInfo().getMixName());
            agent.putLong("compilation_id", feed.getAwemeMixInfo().getMixId());
            agent.putInt("compilation_rank", feed.getAwemeMixInfo().getCursor());
        }
        // quiz_mode is always written, as 1 or 0, so receivers never see it missing.
        if (isQuiz) {
            agent.putInt("quiz_mode", 1);
        } else {
            agent.putInt("quiz_mode", 0);
        }

        // union_survey is written the same way, always 1 or 0.
        if (isUnionSurvey) {
            agent.putInt("union_survey", 1);
        } else {
            agent.putInt("union_survey", 0);
        }

        // The constant is on the left, so a null enter-from just takes the else branch. The
        // previous page position is added only for compilation entries, while is_in_album is
        // always present.
        if ("click_compilation".equals(enterFrom)) {
            agent.putString("previous_page_position", DrawReporter.getMixEnterType(mixEnterType));
            agent.putInt("is_in_album", 1);
        } else {
            agent.putInt("is_in_album", 0);
        }
        // Both root fields are sent only for a feed that is not split and a positive root id. They
        // are sent as strings: rootId 42 gives "42", and rootId 0 omits both.
        if (!feed.isSplit() && rootId > 0) {
            agent.putString("root_id", String.valueOf(rootId));
            agent.putString("impr_count_from_root_gid", String.valueOf(feed.getRootGidPage()));
        }
        // Feeds from an API stream get a replacement entry built from the source user id and user
        // type.
        if (feed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(feed.getFromUserId(), feed.getFromUserType()));
        }

        // Drama fields need both the drama and its config. interface_type is "sdk" only when mode
        // equals "common"; any other mode, null included, gives "api". N_episode and M_episode
        // come from the same helper, one fed the free set and the other the lock set.
        if (drama != null && dramaConfig != null) {
            String interfaceType = "common".equals(dramaConfig.mode) ? "sdk" : "api";
            agent.putString("mode", "playlet");
            agent.putLong("skit_id", drama.id);
            agent.putInt("N_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.freeSet));
            agent.putInt("M_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.lockSet));
            agent.putString("interface_type", interfaceType);
        }

        // Reached only after the gate passed, which is why this path returns true.
        agent.send();
        return true;
    }

    /**
     * Not gated by the play flag, so each call with a feed sends an event. It passes no role to
     * getEnterFrom and applies no feature remap, so its category_name and enter_from can differ
     * from the play event's values.
     */
    boolean sendPauseEvent(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return false;
        }
        String eventName = "shortvideo_pause";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
        return true;
    }

    /**
     * Same fields and rules as the pause event, under the continue name. Each call sends, with no
     * link to the play flag.
     */
    boolean sendContinueEvent(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return false;
        }
        String eventName = "shortvideo_continue";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
        return true;
    }

    /**
     * result is "right" or "wrong" from the caller's flag. duration is passed through unchanged,
     * in whatever unit the caller uses.
     */
    boolean sendQuizResult(Feed feed, int scene, int enterType, boolean isRight, long duration) {
        if (feed == null) {
            return false;
        }
        String eventName = "quiz_result";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("result", isRight ? "right" : "wrong")
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .putLong("duration", duration)
                .send();
        return true;
    }

    /**
     * Sends only after a play since the last reset. It never clears the flag, so repeated calls
     * before reset each send another over event. Compared with play it adds duration, percent and
     * the cache play reason.
     */
    boolean sendOverEvent(Feed feed, int scene, int mixEnterType, int playFlag, long duration,
                          int progress, int enterType, String videoPlayType, String cachePlayReason,
                          long rootId, DPRole role, boolean isQuiz, boolean isUnionSurvey, @Nullable Drama drama, @Nullable DPDramaDetailConfig dramaConfig) {
        if (feed == null) {
            return false;
        }
        // Without a prior play event this returns false even for a valid feed, so a reset with no
        // new play suppresses over events.
        if (!mHasSendPlay) {
            return false;
        }

        String eventName = "video_over_draw";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType, role);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        // Same rule as the play event: role NONE with playFlag 0 gives the plain name, for scenes
        // 0 and 15 only when the feed is API data.
        if (role == DPRole.NONE) {
            if (scene != 0 && scene != 15
                    && playFlag == 0) {
                eventName = "video_over";
            } else if (feed.isApiData() && playFlag == 0) {
                eventName = "video_over";
            }
        }
        // Same remap as the play event. It also reads the feature values, so setParams must have
        // set them.
        if (categoryName.equals("hotsoon_video_detail_draw")) {
            if (mFeatureValues.equals("skit_only")) {
                categoryName = "skit_mixed_feed";
            } else if (mFeatureValues.equals("skit")) {
                categoryName = "mixed_feed";
            }
        }

        // percent receives the int progress widened to a long. For example, progress 75 is sent as
        // 75.
        BLogAgent agent = BLogAgent
                .build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putInt("is_quiz", feed.isQuiz() ? 1 : 0)
                .putLong("duration", duration)
                .putLong("percent", progress)
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("version_id", SettingData.getInstance().getAdABTest(mCategory+mFeatureValues))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .putString("video_play_type", videoPlayType)
                .putString("cache_play_reason", cachePlayReason);

        // Album fields are added only for mix feeds, exactly as in the play event.
        if (feed.isMix()) {
            agent.putString("album_title", feed.getAwemeMixInfo().getMixName());
            agent.putLong("compilation_id", feed.getAwemeMixInfo().getMixId());
            agent.putInt("compilation_rank", feed.getAwemeMixInfo().getCursor());
        }

        // Compilation entry adds the previous page position and is_in_album 1; any other entry
        // writes 0.
        if ("click_compilation".equals(enterFrom)) {
            agent.putString("previous_page_position", DrawReporter.getMixEnterType(mixEnterType));
            agent.putInt("is_in_album", 1);
        } else {
            agent.putInt("is_in_album", 0);
        }

        // quiz_mode and union_survey are always written, each as 1 or 0 from the caller's flags.
        if (isQuiz) {
            agent.putInt("quiz_mode", 1);
        } else {
            agent.putInt("quiz_mode", 0);
        }
        if (isUnionSurvey) {
            agent.putInt("union_survey", 1);
        } else {
            agent.putInt("union_survey", 0);
        }
        // The root fields need a non-split feed and a positive root id, the same condition as in
        // the play event.
        if (!feed.isSplit() && rootId > 0) {
            agent.putString("root_id", String.valueOf(rootId));
            agent.putString("impr_count_from_root_gid", String.valueOf(feed.getRootGidPage()));
        }

        // API stream feeds get the same user replacement entry that the play event adds.
        if (feed.isApiStream()) {
            agent.addReplace(ApiUserReplace.obtain(feed.getFromUserId(), feed.getFromUserType()));
        }

        // The drama block matches the play event, so play and over carry the same skit fields for
        // the same inputs.
        if (drama != null && dramaConfig != null) {
            String interfaceType = "common".equals(dramaConfig.mode) ? "sdk" : "api";
            agent.putString("mode", "playlet");
            agent.putLong("skit_id", drama.id);
            agent.putInt("N_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.freeSet));
            agent.putInt("M_episode", DramaDetailHelper.getFreeSet(drama, dramaConfig.lockSet));
            agent.putString("interface_type", interfaceType);
        }

        // Reached only after both gates passed, so true means an event was sent.
        agent.send();
        return true;
    }

    /**
     * An empty or null enterType sends nothing. The string is sent as enter_type, while
     * DrawReporter always receives enter type 0 here.
     */
    void sendTab2End(int scene, String enterType, Feed feed) {
        if (TextUtils.isEmpty(enterType)) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, 0);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, 0);
        String list_entrance = DrawReporter.getListEntrance(scene, 0);
        BLogAgent.build(mCategory, "tab_to_end", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("enter_type", enterType)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Same gate and fields as the tab-to-end event, sent as enter_category. A null or empty
     * enterType suppresses it.
     */
    void sendEnterYes(int scene, String enterType, Feed feed) {
        if (TextUtils.isEmpty(enterType)) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, 0);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, 0);
        String list_entrance = DrawReporter.getListEntrance(scene, 0);
        BLogAgent.build(mCategory, "enter_category", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("enter_type", enterType)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))

                .send();
    }

    /**
     * Has no guard, so every call sends stay_category with the given stay time. DrawReporter
     * receives enter type 0.
     */
    void sendEnterNo(int scene, long stayTime, Feed feed) {
        String categoryName = DrawReporter.getCategoryName(scene, 0);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, 0);
        String list_entrance = DrawReporter.getListEntrance(scene, 0);
        BLogAgent.build(mCategory, "stay_category", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putLong("stay_time", stayTime)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))

                .send();
    }
    /**
     * The flag picks the like or unlike event name. Both carry the same feed and scene fields, and
     * a null feed sends nothing.
     */
    void sendLike(boolean isThumbUp, Feed feed, int scene, int playFlag, int enterType) {
        if (feed == null) {
            return;
        }
        String eventName = isThumbUp ? "rt_like" : "rt_unlike";

        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("enter_from", enterFrom)
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Sends the dislike event with the standard feed and scene fields. A null feed returns without
     * sending.
     */
    public void sendDislike(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String eventName = "rt_dislike";
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("enter_from", enterFrom)
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Sends only when something was deleted: a zero or negative delete count sends nothing. For
     * example, counts 10 and 3 send pre_cnt 10 and pre_delete_cnt 3.
     */
    void sendDelCacheVideo(String refreshId, int preCnt, int preDeleteCnt) {
        if (preDeleteCnt <= 0) {
            return;
        }
        BLogAgent.build(mCategory, "prestrain_delete", mThirdScene, mCommonParams)
                .putString("refresh_id", refreshId)
                .putInt("pre_cnt", preCnt)
                .putInt("pre_delete_cnt", preDeleteCnt)
                .send();
    }

    /**
     * Comment entry event. from_page is fixed to the short-video comment page, and a null feed
     * sends nothing.
     */
    void sendClickComment(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, "enter_comment", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Avatar click event with the standard feed and scene fields. It adds no author field.
     */
    void sendClickAvatar(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, "rt_click_avatar", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Same fields as the avatar click, under a separate event name for the id tap.
     */
    void sendClickAvatarId(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, "rt_click_avatar_id", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Comment scroll event. It carries the same fixed from_page value as the comment entry event.
     */
    void sendCommentScroll(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, "comment_roll_down", mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("from_page", "detail_short_video_comment")
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Ringtone events carry only the feed's identifiers, with none of the scene, category or
     * enter-from fields.
     */
    void onRingtoneShow(Feed feed) {
        if (feed == null) {
            return;
        }
        String eventName = "ringtone_video_show";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Ringtone label click. Like the other ringtone events, it sends only the feed's identifiers.
     */
    void clickRingtoneLabel(Feed feed) {
        if (feed == null) {
            return;
        }
        String eventName = "ringtong_label_click";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }
    
    /**
     * Needs both a feed and its user info; if either is null, nothing is sent. author_id comes
     * from the user info, and this event omits scene_type and component_type.
     */
    void clickFollowSuccBar(int scene,Feed feed, int enterType) {

        if (feed == null || feed.getUserInfo() == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);

        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String eventName = "click_bottom_profile_bar";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("author_id", feed.getUserInfo().getUserId())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("enter_from", enterFrom)
                .send();
    }

    /**
     * Ringtone button click, with the same four feed fields as the other ringtone events.
     */
    void clickRingtoneIcon(Feed feed) {
        if (feed == null) {
            return;
        }
        String eventName = "ringtone_button_click";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Ringtone icon click on the user avatar, sent with the feed identifiers only.
     */
    void clickRingtoneUserAvatar(Feed feed) {
        if (feed == null) {
            return;
        }
        String eventName = "ringtone_icon_click";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Ringtone user name click, sent with the feed identifiers only.
     */
    void clickRingtoneUserName(Feed feed) {
        if (feed == null) {
            return;
        }
        String eventName = "ringtonge_username_click";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .send();
    }

    /**
     * Share button event with the standard feed and scene fields. A null feed sends nothing.
     */
    void clickShare(Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String eventName = "click_share_button";
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }


    /**
     * The caller supplies the event name, so one method covers every menu item with identical
     * fields.
     */
    void clickMenu(String eventName, Feed feed, int scene, int enterType) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }

    /**
     * Comment close event. It adds the caller's stay time to the standard fields.
     */
    void closeComment(Feed feed, int scene, int enterType, long stayTime) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String eventName = "close_comment";

        BLogAgent.build(mCategory, eventName, mThirdScene, mCommonParams)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .putLong("stay_time", stayTime)
                .send();
    }

    /**
     * DrawReporter always receives enter type 0 here, and this event omits category_server.
     * utm_source is read from DevInfo.sPartner at send time.
     */
    void sendSeekBarStopTracking(Feed feed, int scene, long startTime, long endTime) {
        if (feed == null) {
            return;
        }
        String categoryName = DrawReporter.getCategoryName(scene, 0);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, 0);
        String list_entrance = DrawReporter.getListEntrance(scene, 0);
        BLogAgent.build(mCategory, "click_progress_bar", mThirdScene, mCommonParams)
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("enter_from", enterFrom)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putLong("start_time", startTime)
                .putLong("end_time", endTime)
                .putString("utm_source", DevInfo.sPartner)
                .putString("params_for_special", "open_news")
                .send();
    }

    /**
     * Needs no feed: it sends only the list context derived from the scene with enter type 0.
     */
    void pullRefresh(int scene) {
        String categoryName = DrawReporter.getCategoryName(scene, 0);
        String list_entrance = DrawReporter.getListEntrance(scene, 0);
        BLogAgent.build(mCategory, "category_refresh_pull", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putString("list_entrance", list_entrance)
                .putString("scene_type", DrawReporter.getSceneType(scene))
                .putString("component_type", DrawReporter.getComponentType(scene))
                .send();
    }


    /**
     * The caller must pass a non-null feed, because its getters are called directly. The event
     * adds utm_source and the feed ids to the list context.
     */
    void commentWriteButton(Feed feed, int scene, int enterType) {
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        BLogAgent
                .build(mCategory, "comment_write_button", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", list_entrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom).send();
    }

    /**
     * Comment post event with the same fields as the write button event. The feed must be non-null
     * here as well.
     */
    void rtPostComment(Feed feed, int scene, int enterType) {
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        BLogAgent
                .build(mCategory, "rt_post_comment", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", list_entrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom).send();
    }

    /**
     * Comment delete event with the same field set as the post event, sent under its own name.
     */
    void rtDeleteCommment(Feed feed, int scene, int enterType) {
        String categoryName = DrawReporter.getCategoryName(scene, enterType);
        String list_entrance = DrawReporter.getListEntrance(scene, enterType);
        String enterFrom = DrawReporter.getEnterFrom(feed, scene, enterType);
        BLogAgent
                .build(mCategory, "rt_delete_comment", mThirdScene, mCommonParams)
                .putString("category_name", categoryName)
                .putString("list_entrance", list_entrance)
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", "detail")
                .putLong("group_id", feed.getGroupId())
                .putString("utm_source", DevInfo.sPartner)
                .putString("enter_from", enterFrom).send();
    }

}
