/*
 * Holds the server settings the SDK's screens read and answers typed lookups on them, each with a
 * fixed default. SettingsManager pushes a whole new settings object through onSettingsUpdate,
 * which replaces mData and then sends a BESettingUpdate event. Every getter reads the current
 * mData once and falls back to its default when the key is missing, so until the first update each
 * returns its default. List lookups share strings(), and listHas builds on it for the membership
 * checks other classes make. The personal-recommendation switch is the one value kept outside
 * mData, in the default SP store.
 */
package com.bytedance.sdk.dp.core.settings;

import com.bytedance.sdk.dp.core.business.share.DPShareConfig;
import com.bytedance.sdk.dp.model.NewsCfg;
import com.bytedance.sdk.dp.setting.OnSettingsUpdateListener;
import com.bytedance.sdk.dp.setting.SettingsManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server settings the SDK's screens read, kept up to date through SettingsManager, and the
 * switches the host sets (personal recommendation), kept in the default store.
 */
public class SettingData implements OnSettingsUpdateListener {
    /**
     * Key in the default SP store, not in the server settings; a settings update leaves it
     * untouched.
     */
    private static final String KEY_PERSONAL_REC = "personal_rec";

    /**
     * Volatile and replaced whole, never changed in place, so a reader on any thread sees either
     * the old object or the new one, not a mix. It starts empty, so every getter returns its
     * default until the first update.
     */
    private volatile JSONObject mData = new JSONObject();

    private SettingData() {
    }

    public static SettingData getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built, and registered with SettingsManager, only when
     * getInstance first loads this class, and class initialisation makes that happen once.
     */
    private static class Holder {
        private static final SettingData INSTANCE = create();

        private static SettingData create() {
            SettingData data = new SettingData();
            SettingsManager.getInstance().registerListener(data);
            return data;
        }
    }

    @Override
    public void onSettingsUpdate(JSONObject data) {
        // A null update is ignored and the previous settings stay in use.
        if (data != null) {
            mData = data;
            // Sent after the swap, so anything reacting to the event already reads the new values.
            new com.bytedance.sdk.dp.model.ev.BESettingUpdate().send();
        }
    }

    /**
     * 1 when the user allows personal recommendations (the default), 0 when not.
     */
    public int getPersonalRec() {
        // Defaults to 1 when the host never set it.
        return SP.defaults().getInt(KEY_PERSONAL_REC, 1);
    }

    public void setPersonalRec(int personalRec) {
        SP.defaults().put(KEY_PERSONAL_REC, personalRec);
    }

    /**
     * The channels under a parent category ("channel_list" of the settings, keyed by parent; a
     * null parent reads "default"). Each is {"name","category","category_type"}.
     */
    public List<NewsCfg.Channel> getChannelList(String parentCategory) {
        // Example: {"channel_list":{"default":[{"name":"A","category":"a"}]}} with a null parent
        // gives one Channel("A", "a", NewsCfg.CATE_TYPE_FEED), because category_type is absent.
        JSONObject all = JSON.getJsonObject(mData, "channel_list");
        JSONArray array = JSON.getJsonArray(all, parentCategory == null ? "default" : parentCategory);
        List<NewsCfg.Channel> list = new ArrayList<>();
        // A missing array gives an empty list, a new one on each call, so callers may change what
        // they get.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped rather than failing the whole list.
            JSONObject ch = array.optJSONObject(i);
            if (ch != null) {
                list.add(new NewsCfg.Channel(JSON.getString(ch, "name"), JSON.getString(ch, "category"),
                        JSON.getString(ch, "category_type", NewsCfg.CATE_TYPE_FEED)));
            }
        }
        return list;
    }

    /**
     * The channels of the video share panel ("share_panel"), in order.
     */
    public List<String> getSharePanelConfig() {
        // The four defaults apply only when "share_panel" is absent; a server list replaces them
        // entirely, so an empty server array gives an empty panel.
        return strings("share_panel", DPShareConfig.CHANNEL_NAME.SHARE, DPShareConfig.CHANNEL_NAME.COPY_LINK,
                DPShareConfig.CHANNEL_NAME.REPORT, DPShareConfig.CHANNEL_NAME.DISLIKE);
    }

    /**
     * The channels of the article share panel ("feed_share_panel"), in order.
     */
    public List<String> getFeedSharePanelConfig() {
        // Same rule as the video panel: the two defaults are used only when the key is missing.
        return strings("feed_share_panel", DPShareConfig.CHANNEL_NAME.SHARE, DPShareConfig.CHANNEL_NAME.COPY_LINK);
    }

    /**
     * The colour of the news list's loading placeholder, as #RRGGBB.
     */
    public String getLoadingColor() {
        // Returned as text; the caller parses the colour.
        return JSON.getString(mData, "loading_color", "#F4F5F6");
    }

    // The switches, sizes, colours and ad positions of the screens, by their settings key.
    /** The ad A/B version of a category and feature ("ad_ab_test" object), or "". */
    public String getAdABTest(String key) {
        // A missing "ad_ab_test" object or a missing key both give "".
        return JSON.getString(JSON.getJsonObject(mData, "ad_ab_test"), key, "");
    }

    /**
     * Ints default to 0 where the setting switches a behaviour on, and to the sizes or counts
     * shown otherwise.
     */
    public int getAdCardStyle() {
        return JSON.getInt(mData, "ad_card_style", 0);
    }

    public int getAdCoverPlayMode() {
        return JSON.getInt(mData, "ad_cover_play_mode", 0);
    }

    public int getAdCoverShowTime() {
        return JSON.getInt(mData, "ad_cover_show_time", 3);
    }

    public int getAdDurationLimit() {
        return JSON.getInt(mData, "ad_duration_limit", 60);
    }

    public int getAdFullScreenInterstitialAwake() {
        return JSON.getInt(mData, "ad_full_screen_interstitial_awake", 0);
    }

    public int getAdHalfScreenInterstitialAwake() {
        return JSON.getInt(mData, "ad_half_screen_interstitial_awake", 0);
    }

    public int getAdInterstitialPostAwake() {
        return JSON.getInt(mData, "ad_interstitial_post_awake", 0);
    }

    public int getAdLargeCardShow() {
        return JSON.getInt(mData, "ad_large_card_show", 1);
    }

    public int getAdLearnMoreHighlight() {
        return JSON.getInt(mData, "ad_learn_more_highlight", 0);
    }

    public int getAdLearnMoreShow() {
        return JSON.getInt(mData, "ad_learn_more_show", 1);
    }

    public int getAdMiniCardHighlight() {
        return JSON.getInt(mData, "ad_mini_card_highlight", 0);
    }

    public int getAdMiniCardShow() {
        return JSON.getInt(mData, "ad_mini_card_show", 1);
    }

    public int getAdNewsInsertAwake() {
        return JSON.getInt(mData, "ad_news_insert_awake", 0);
    }

    /**
     * Default 30 when the server sends no value.
     */
    public int getAdNewsInsertLoopSec() {
        return JSON.getInt(mData, "ad_news_insert_loop_sec", 30);
    }

    /**
     * Default 16; the value is passed on as an int, and the unit is left to the caller.
     */
    public int getAdShakeAccelerationThreshold() {
        return JSON.getInt(mData, "ad_shake_acceleration_threshold", 16);
    }

    public int getAdShakeCoverAppear() {
        return JSON.getInt(mData, "ad_shake_cover_appear", 5);
    }

    public int getAdShakeCoverDisappear() {
        return JSON.getInt(mData, "ad_shake_cover_disappear", 10);
    }

    /**
     * Each feed screen has the same trio of keys (first ad pos, follow ad pos, follow sep) with
     * the same defaults 4, 10 and 8; each screen reads its own keys, so one can be changed without
     * the others.
     */
    public int getArticleDetailRelatedFirstAdPos() {
        return JSON.getInt(mData, "article_detail_related_first_ad_pos", 4);
    }

    public int getArticleDetailRelatedFollowAdPos() {
        return JSON.getInt(mData, "article_detail_related_follow_ad_pos", 10);
    }

    public int getArticleDetailRelatedFollowSep() {
        return JSON.getInt(mData, "article_detail_related_follow_sep", 8);
    }

    public String getCancelFoldBackColor() {
        return JSON.getString(mData, "cancel_fold_back_color", "#F4F5F6");
    }

    public String getCancelFoldNoticeColor() {
        return JSON.getString(mData, "cancel_fold_notice_color", "#222222");
    }

    public String getConnectFailBackColor() {
        return JSON.getString(mData, "connect_fail_back_color", "#FDE9E9");
    }

    public String getConnectFailNoticeColor() {
        return JSON.getString(mData, "connect_fail_notice_color", "#F04142");
    }

    public int getDoubleFeedFirstAdPos() {
        return JSON.getInt(mData, "double_feed_first_ad_pos", 4);
    }

    public int getDoubleFeedFollowAdPos() {
        return JSON.getInt(mData, "double_feed_follow_ad_pos", 10);
    }

    public int getDoubleFeedFollowSep() {
        return JSON.getInt(mData, "double_feed_follow_sep", 8);
    }

    public int getDrawAdCardExpress() {
        return JSON.getInt(mData, "draw_ad_card_express", 0);
    }

    public int getDrawAdExpress() {
        return JSON.getInt(mData, "draw_ad_express", 0);
    }

    /**
     * Text sizes default to 15 for titles and author names and 13 for music and ringtone lines.
     */
    public int getDrawAuthorNameSize() {
        return JSON.getInt(mData, "draw_author_name_size", 15);
    }

    public int getDrawMusicSize() {
        return JSON.getInt(mData, "draw_music_size", 13);
    }

    public int getDrawRingtoneSize() {
        return JSON.getInt(mData, "draw_ringtone_size", 13);
    }

    public int getDrawTitleSize() {
        return JSON.getInt(mData, "draw_title_size", 15);
    }

    /**
     * Most enable_* switches default to true, so a missing key leaves the feature on.
     */
    public boolean getEnableNewsFilterForOutside() {
        return JSON.getBoolean(mData, "enable_news_filter_for_outside", true);
    }

    public boolean getEnableOtherView() {
        return JSON.getBoolean(mData, "enable_other_view", true);
    }

    public boolean getEnableWriteComment() {
        return JSON.getBoolean(mData, "enable_write_comment", true);
    }

    public String getFreshBackColor() {
        return JSON.getString(mData, "fresh_back_color", "#DCEBFB");
    }

    public String getFreshNoticeColor() {
        return JSON.getString(mData, "fresh_notice_color", "#2A90D7");
    }

    public int getGridAuthorNameSize() {
        return JSON.getInt(mData, "grid_author_name_size", 15);
    }

    public int getGridFirstAdPos() {
        return JSON.getInt(mData, "grid_first_ad_pos", 4);
    }

    public int getGridFollowAdPos() {
        return JSON.getInt(mData, "grid_follow_ad_pos", 10);
    }

    public int getGridFollowSep() {
        return JSON.getInt(mData, "grid_follow_sep", 8);
    }

    public int getGridTitleSize() {
        return JSON.getInt(mData, "grid_title_size", 15);
    }

    public int getNewsFirstAdPos() {
        return JSON.getInt(mData, "news_first_ad_pos", 4);
    }

    public int getNewsFollowAdPos() {
        return JSON.getInt(mData, "news_follow_ad_pos", 10);
    }

    public int getNewsFollowSep() {
        return JSON.getInt(mData, "news_follow_sep", 8);
    }

    public int getShortVideoSinglePt() {
        return JSON.getInt(mData, "short_video_single_pt", 8);
    }

    public String getTopCateHighlightColor() {
        return JSON.getString(mData, "top_cate_highlight_color", "#F04142");
    }

    public String getTopCateUnderlineColor() {
        return JSON.getString(mData, "top_cate_underline_color", "#F04142");
    }

    public int getVideoCardFirstAdPos() {
        return JSON.getInt(mData, "video_card_first_ad_pos", 4);
    }

    public int getVideoCardFollowAdPos() {
        return JSON.getInt(mData, "video_card_follow_ad_pos", 10);
    }

    public int getVideoCardFollowSep() {
        return JSON.getInt(mData, "video_card_follow_sep", 8);
    }

    public int getVideoDetailRelatedFirstAdPos() {
        return JSON.getInt(mData, "video_detail_related_first_ad_pos", 4);
    }

    public int getVideoDetailRelatedFollowAdPos() {
        return JSON.getInt(mData, "video_detail_related_follow_ad_pos", 10);
    }

    public int getVideoDetailRelatedFollowSep() {
        return JSON.getInt(mData, "video_detail_related_follow_sep", 8);
    }

    public int getVideoDetailRelatedNum() {
        return JSON.getInt(mData, "video_detail_related_num", 5);
    }

    /**
     * The ad and white-screen switches default to false, so a missing key leaves them off.
     */
    public boolean isAdCoverShow() {
        return JSON.getBoolean(mData, "ad_cover_show", false);
    }

    public boolean isAdFullScreenClick() {
        return JSON.getBoolean(mData, "ad_full_screen_click", false);
    }

    public boolean isAdNewsInsertLoopEnable() {
        return JSON.getBoolean(mData, "ad_news_insert_loop_enable", false);
    }

    public boolean isAdShakeCoverShow() {
        return JSON.getBoolean(mData, "ad_shake_cover_show", false);
    }

    public boolean isAdTTPlayer() {
        return JSON.getBoolean(mData, "ad_t_t_player", false);
    }

    public boolean isEnableComment() {
        return JSON.getBoolean(mData, "enable_comment", true);
    }

    public boolean isEnableHomePage() {
        return JSON.getBoolean(mData, "enable_home_page", true);
    }

    public boolean isEnableLike() {
        return JSON.getBoolean(mData, "enable_like", true);
    }

    public boolean isEnableMusicTurnTable() {
        return JSON.getBoolean(mData, "enable_music_turn_table", true);
    }

    public boolean isEnableShare() {
        return JSON.getBoolean(mData, "enable_share", true);
    }

    public boolean isEnableStickCustom() {
        return JSON.getBoolean(mData, "enable_stick_custom", false);
    }

    public boolean isEnableWhiteScreen() {
        return JSON.getBoolean(mData, "enable_white_screen", false);
    }

    public boolean isEnableWhiteScreenDetail() {
        return JSON.getBoolean(mData, "enable_white_screen_detail", false);
    }

    public boolean isFeedEnableComment() {
        return JSON.getBoolean(mData, "feed_enable_comment", true);
    }

    public boolean isFeedEnableDigg() {
        return JSON.getBoolean(mData, "feed_enable_digg", true);
    }

    public boolean isFeedEnableFavor() {
        return JSON.getBoolean(mData, "feed_enable_favor", true);
    }

    public boolean isFeedEnableShare() {
        return JSON.getBoolean(mData, "feed_enable_share", true);
    }

    public boolean isShortVideoBlackStyle() {
        return JSON.getBoolean(mData, "short_video_black_style", false);
    }

    public boolean isStickProtectShowAd() {
        return JSON.getBoolean(mData, "stick_protect_show_ad", false);
    }

    /** A draw ad after every this many videos ("draw_ad_interval"); 0 places none. */
    public int getDrawAdInterval() {
        return JSON.getInt(mData, "draw_ad_interval", 0);
    }

    /** Whether the settings list under the key holds the value (an absent list holds nothing). */
    public boolean listHas(String key, String value) {
        // strings is called without defaults, so an absent list gives an empty list and false.
        // Entries are read with optString, so a number 1 in the array matches the value "1".
        return strings(key).contains(value);
    }

    /**
     * The defaults are used only when the key is missing: a present empty array gives an empty
     * list, not the defaults.
     */
    private List<String> strings(String key, String... defaults) {
        JSONArray array = JSON.getJsonArray(mData, key);
        List<String> list = new ArrayList<>();
        if (array == null) {
            Collections.addAll(list, defaults);
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optString turns a number into its string form; entries for which it gives null are
            // dropped.
            String v = array.optString(i, null);
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }
}
