/*
 * Requests pages of feed items and parses them into Feed models. The public entry points feed,
 * push and newsRelated differ only in URL and extra form fields. All of them end in the private
 * feed, which builds the signed form with getRequestParams, merges the caller's common params
 * without overriding it, and hands the URL, form and a parser that delegates to parse to
 * DramaApi.go. parse reads the page fields and calls parseFeed for each item, which also pulls
 * nested covers, author, video, drama and filter words. getRequestParams is also used on its own,
 * with null params, for requests that carry no feed fields.
 */
package com.bytedance.sdk.dp.core.api.req;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.core.api.rsp.FeedRsp;
import com.bytedance.sdk.dp.core.log.PartnerHelper;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FilterWord;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.UserInfo;
import com.bytedance.sdk.dp.model.Video;
import com.bytedance.sdk.dp.net.api.IApiCallback;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.TimeDiff;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed API (ApiUrl.feed): the signed request of one feed page and the parsing of its answer
 * into Feed items.
 */
public class FeedApi {

    /**
     * The main feed page; commonParams may be null and only adds keys the signed form lacks.
     */
    public static void feed(FeedReqParams params, Map<String, Object> commonParams, final IApiCallback<FeedRsp> callback) {
        feed(ApiUrl.feed(), params, commonParams, callback);
    }

    /**
     * The article a push names (params' push group id), answered as a feed page (ApiUrl.push).
     */
    public static void push(FeedReqParams params, Map<String, Object> commonParams, final IApiCallback<FeedRsp> callback) {
        feed(ApiUrl.push(), params, commonParams, callback);
    }

    /**
     * The items related to an article (ApiUrl.newsRelated with its group and item id); the root
     * group id of the reading chain goes along in the form.
     */
    public static void newsRelated(String category, long groupId, long itemId, long rootGroupId,
                                   IApiCallback<FeedRsp> callback) {
        // root_group_id travels as a common param, so the merge in the private feed adds it as a
        // string, e.g. 12345L becomes "12345".
        Map<String, Object> extra = new java.util.HashMap<>();
        extra.put("root_group_id", rootGroupId);
        // The newsRelated template takes the group id first and the item id second; Locale.ROOT
        // keeps the formatted digits ASCII whatever the device locale.
        feed(String.format(java.util.Locale.ROOT, ApiUrl.newsRelated(), groupId, itemId),
                FeedReqParams.build().category(category), extra, callback);
    }

    /**
     * This is the shared path of every feed request. The signed form is built first, so its keys
     * win over any same-named key in commonParams.
     */
    private static void feed(String url, FeedReqParams params, Map<String, Object> commonParams, final IApiCallback<FeedRsp> callback) {
        Map<String, String> form = getRequestParams(params);
        if (commonParams != null) {
            for (Map.Entry<String, Object> e : commonParams.entrySet()) {
                // Null values are dropped and existing keys are kept, e.g. a "scene" in
                // commonParams is ignored when params already set one. Other values are sent via
                // String.valueOf.
                if (e.getValue() != null && !form.containsKey(e.getKey())) {
                    form.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        DramaApi.go(url, form, new DramaApi.Parser<FeedRsp>() {
            @Override
            public FeedRsp parse(JSONObject json) {
                return FeedApi.parse(json);
            }
        }, callback);
    }

    /**
     * The signed common params and what the request asks for; unset values are left out.
     */
    public static Map<String, String> getRequestParams(FeedReqParams params) {
        // The signature is computed from the same nonce and timestamp sent beside it. The
        // timestamp is the server time divided by 1000, e.g. 1700000000123 gives "1700000000".
        String nonce = Encrypt.nonce();
        String timestamp = String.valueOf(TimeDiff.getInstance().getServerTime() / 1000L);
        Map<String, String> map = new HashMap<>();
        map.put("sdk_version", "4.9.0.1");
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("signature", Encrypt.sign(nonce, Encrypt.sSecureKey, timestamp));
        // The partner is looked up from the scene even when params is null; in that case a null
        // scene is passed.
        map.put("partner", String.valueOf(PartnerHelper.getPartner(params == null ? null : params.mScene)));
        map.put("access_token", String.valueOf(TokenHelper.getInstance().getToken()));
        map.put("dev_log_aid", String.valueOf(DevInfo.sAppId));
        map.put("personal_rec", String.valueOf(SettingData.getInstance().getPersonalRec()));
        // With null params only the signed common fields above are sent; the user profile request
        // relies on this.
        if (params == null) {
            return map;
        }
        // String fields go through put, which skips null and empty values, so an unset field never
        // appears as a key.
        put(map, "category", params.mCategory);
        put(map, "scene", params.mScene);
        put(map, "third_scene", params.mThirdScene);
        put(map, "type", params.mRequestType);
        put(map, "ad_token", params.mAdToken);
        put(map, "author_id", params.mAuthorId);
        put(map, "push_group_id", params.mPushGroupId);
        put(map, "urge_stay", params.mUrgeStay);
        // Flags and numbers are sent only when set: from_author only when true, and each count or
        // level only above zero, so zero or negative values are left out.
        if (params.mFromAuthor) {
            map.put("from_author", "1");
        }
        if (params.mPlatformSource > 0) {
            map.put("platform_source", String.valueOf(params.mPlatformSource));
        }
        if (params.mRefreshCounter > 0) {
            map.put("refresh_counter", String.valueOf(params.mRefreshCounter));
        }
        if (params.mArticleLevel > 0) {
            map.put("article_level", String.valueOf(params.mArticleLevel));
        }
        // Cover sizes go only as a pair: a width of 300 with a height of 0 sends neither.
        if (params.mWidth > 0 && params.mHeight > 0) {
            map.put("cover_width", String.valueOf(params.mWidth));
            map.put("cover_height", String.valueOf(params.mHeight));
        }
        if (params.mBehotTime > 0) {
            map.put("behot_time", String.valueOf(params.mBehotTime));
        }
        return map;
    }

    /**
     * Adds the value only when TextUtils.isEmpty is false, that is, when it is neither null nor
     * empty.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * {"ret","msg","req_id","has_more","cursor","total","data":[feed...]}; null for a null root.
     */
    public static FeedRsp parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FeedRsp rsp = new FeedRsp();
        // ret defaults to -1 when absent, so a missing code stays distinct from an explicit 0.
        rsp.setCode(JSON.getInt(json, "ret", -1));
        rsp.setMsg(JSON.getString(json, "msg"));
        rsp.setRequestId(JSON.getString(json, "req_id"));
        rsp.setHasMore(JSON.getBoolean(json, "has_more"));
        rsp.setCursor(JSON.getInt(json, "cursor"));
        rsp.setTotal(JSON.getInt(json, "total"));
        rsp.setWorksCount(JSON.getInt(json, "works_count"));
        rsp.setOriginal(json);
        List<Feed> list = new ArrayList<>();
        JSONArray array = JSON.getJsonArray(json, "data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object entries give null from parseFeed and are dropped. Each item that is
                // kept is stamped with this page's req_id.
                Feed feed = parseFeed(array.optJSONObject(i));
                if (feed != null) {
                    feed.setReqId(rsp.getRequestId());
                    list.add(feed);
                }
            }
        }
        rsp.setData(list);
        return rsp;
    }

    /**
     * One feed item; null for a null object. The object itself is kept as the feed's original.
     */
    public static Feed parseFeed(JSONObject json) {
        if (json == null) {
            return null;
        }
        Feed feed = new Feed();
        // The item keeps its raw object. The type is set before the other fields because the
        // default for has_video below is taken after it.
        feed.setOriginal(json);
        // A missing type counts as "news". "video", "ad", "live" and "video_card" map to their
        // constants, and any other string, e.g. "gallery", falls to TYPE_NEWS.
        String type = JSON.getString(json, "type", "news");
        feed.setType("video".equals(type) ? Feed.TYPE_VIDEO : "ad".equals(type) ? Feed.TYPE_AD
                : "live".equals(type) ? Feed.TYPE_LIVE : "video_card".equals(type) ? Feed.TYPE_VIDEO_CARD : Feed.TYPE_NEWS);
        feed.setGroupId(JSON.getLong(json, "group_id"));
        feed.setItemId(JSON.getLong(json, "item_id"));
        feed.setTitle(JSON.getString(json, "title"));
        feed.setAbstract(JSON.getString(json, "abstract"));
        feed.setSource(JSON.getString(json, "source"));
        feed.setCategory(JSON.getString(json, "category"));
        feed.setContentType(JSON.getString(json, "content_type"));
        feed.setCellType(JSON.getInt(json, "cell_type"));
        feed.setArticleUrl(JSON.getString(json, "article_url"));
        feed.setCommentUrl(JSON.getString(json, "comment_url"));
        feed.setPublishTime(JSON.getLong(json, "publish_time"));
        feed.setBehotTime(JSON.getLong(json, "behot_time"));
        feed.setDiggCount(JSON.getInt(json, "digg_count"));
        feed.setCommentCount(JSON.getInt(json, "comment_count"));
        feed.setShareCount(JSON.getInt(json, "share_count"));
        feed.setLike(JSON.getBoolean(json, "user_digg"));
        feed.setFavor(JSON.getBoolean(json, "user_repin"));
        feed.setStick(JSON.getBoolean(json, "is_stick"));
        // When has_video is absent, its default is feed.isType4Video(), evaluated after setType
        // above.
        feed.setHasVideo(JSON.getBoolean(json, "has_video", feed.isType4Video()));
        feed.setVideoId(JSON.getString(json, "video_id"));
        feed.setVideoModel(VideoModelApi.parse(JSON.getJsonObject(json, "video_model")));
        feed.setVideoDuration(JSON.getInt(json, "video_duration"));
        feed.setVideoSize(JSON.getLong(json, "video_size"));
        feed.setVideoWatchCount(JSON.getInt(json, "video_watch_count"));
        feed.setExtra(JSON.getString(json, "extra"));
        // The cover list is set only when the array exists. Non-object entries are skipped, so the
        // list can then be empty but is not null.
        JSONArray covers = JSON.getJsonArray(json, "cover_image_list");
        if (covers != null) {
            List<Image> images = new ArrayList<>();
            for (int i = 0; i < covers.length(); i++) {
                JSONObject c = covers.optJSONObject(i);
                if (c != null) {
                    Image image = new Image();
                    image.setUrl(JSON.getString(c, "url"));
                    image.setUri(JSON.getString(c, "uri"));
                    image.setWidth(JSON.getInt(c, "width"));
                    image.setHeight(JSON.getInt(c, "height"));
                    images.add(image);
                }
            }
            feed.setCoverImages(images);
        }
        // Only user_id, name, avatar_url, follow and fans_count are read; without user_info the
        // feed gets no UserInfo.
        JSONObject user = JSON.getJsonObject(json, "user_info");
        if (user != null) {
            UserInfo info = new UserInfo();
            info.setUserId(JSON.getString(user, "user_id"));
            info.setName(JSON.getString(user, "name"));
            info.setAvatarUrl(JSON.getString(user, "avatar_url"));
            info.setFollow(JSON.getBoolean(user, "follow"));
            info.setFansCount(JSON.getInt(user, "fans_count"));
            feed.setUserInfo(info);
        }
        // Only the poster URL is taken from the video object; playback data comes from video_model
        // above.
        JSONObject video = JSON.getJsonObject(json, "video");
        if (video != null) {
            Video v = new Video();
            v.setPosterUrl(JSON.getString(video, "poster_url"));
            feed.setVideo(v);
        }
        // an episode of a drama: the drama it belongs to, at this episode (index)
        JSONObject drama = JSON.getJsonObject(json, "drama");
        if (drama != null) {
            feed.setDrama(DramaApi.parseDrama(drama, null));
        }
        // the reasons the user may give for not wanting the item (the news dislike dialog's labels)
        JSONArray words = JSON.getJsonArray(json, "filter_words");
        if (words != null) {
            // Like covers, filter words are set only when the array exists, with non-object
            // entries skipped. NewsDislikeApi sends the chosen word's id back.
            List<FilterWord> filterWords = new ArrayList<>();
            for (int i = 0; i < words.length(); i++) {
                JSONObject w = words.optJSONObject(i);
                if (w != null) {
                    FilterWord word = new FilterWord();
                    word.setId(JSON.getString(w, "id"));
                    word.setName(JSON.getString(w, "name"));
                    filterWords.add(word);
                }
            }
            feed.setFilterWords(filterWords);
        }
        return feed;
    }
}
