// Stand-in for the content SDK's own servers: access-token registration, the SDK's
// settings, the survey log, the SDK's event log and the feed, the items' article pages, the news site's comment
// pages and the shop's product search. Tokens are issued per device (uuid) and remembered, and the settings answer
// only a token this server issued.
package stubs.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The content SDK's paths: token registration, settings, event logs, the feed and its item actions, follows,
 * comments, reports, short links, the dramas and their play models, the items' article pages, the news site's
 * comment pages and the shop's product search. Routes that take an access token answer ret 1 for one this server
 * did not issue.
 */
public class DpRoutes implements ReplacementServer.Routes {
    static final long TOKEN_EXPIRES_SECONDS = 7 * 24 * 3600 + 3600;
    static final long SETTINGS_UPDATE_TIME = 1_700_000_000L;

    /** The feed data set: group id, category, type, title, source (author), video duration (s). */
    static final Object[][] FEED = {
            {7001L, "__all__", "news", "River towns plan a summer festival", "Daily Notes", 0},
            {7002L, "__all__", "news", "How the old bridge was rebuilt", "City Desk", 0},
            {7003L, "__all__", "video", "Ten minutes of rain on a tin roof", "Quiet Films", 600},
            {7101L, "hotsoon_video", "video", "A potter shapes a tall vase", "Craft Hour", 95},
            {7102L, "hotsoon_video", "video", "Night market in three minutes", "Street Eats", 180},
            {7103L, "hotsoon_video", "news", "Behind the scenes of the market", "Street Eats", 0},
            {7201L, "open_sv_daoliu_card", "video", "Morning ferry across the bay", "Harbor Notes", 45},
            {7202L, "open_sv_daoliu_card", "news", "Weekend market opening hours", "City Desk", 0},
            {7203L, "open_sv_daoliu_card", "video", "Noodles pulled by hand", "Kitchen Hour", 75},
            {7301L, "hotsoon_video_detail_draw", "video", "Lanterns float down the river", "River Reels", 30},
            {7302L, "hotsoon_video_detail_draw", "video", "The first loaf of the morning", "Bakery Days", 40},
    };

    /** The drama data set: id, title, category, episodes, finished, watch count, publish order. */
    static final Object[][] DRAMAS = {
            {9001L, "The Lantern Keeper", "family", 24, true, 52_000, 3},
            {9002L, "Second Spring", "romance", 30, true, 81_000, 1},
            {9003L, "Harbor Lights", "romance", 18, false, 12_000, 6},
            {9004L, "The Quiet Heir", "family", 40, true, 97_000, 2},
            {9005L, "Courier of the Hills", "adventure", 20, false, 33_000, 5},
            {9006L, "Old Street Bakery", "family", 12, true, 7_000, 4},
    };

    /** The shop's products (CPS cards): id, title, price in cents. */
    static final Object[][] PRODUCTS = {
            {5001L, "Hand-thrown clay vase", 12900},
            {5002L, "Linen apron for the kitchen", 4500},
            {5003L, "Cast iron noodle pot", 8800},
    };

    /** The feed category of drama episodes. */
    static final String DRAMA_FEED = "skit_mixed_feed";

    /** The length of every episode of the data set, in seconds. */
    static final int EPISODE_SECONDS = 60;

    /** Device uuids the anti-fraud check blocks. */
    static final java.util.Set<String> BLOCKED_DEVICES = java.util.Collections.singleton("did_7700000001");

    /** Episodes watched on every device before this run: drama id, episode. */
    static final long[][] WATCHED = {{9004L, 7}, {9001L, 3}};

    /** access token -> ids of the dramas whose watch history it has cleared. */
    private final Map<String, java.util.Set<Long>> clearedHistory = new ConcurrentHashMap<>();

    /** comment id -> access token that wrote it, group id, text. */
    private final Map<String, String[]> comments = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final java.util.concurrent.atomic.AtomicLong nextCommentId = new java.util.concurrent.atomic.AtomicLong(80001);

    /** access token -> user ids it follows. */
    private final Map<String, java.util.Set<String>> following = new ConcurrentHashMap<>();

    /** access token -> group ids it has liked. */
    private final Map<String, java.util.Set<Long>> liked = new ConcurrentHashMap<>();

    /** access token -> uuid of the device it was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    @Override
    public void register(ReplacementServer s) {
        s.on("/access_token/register/wap/v4/", req -> {
            String nonce = req.query.get("nonce");
            String timestamp = req.query.get("timestamp");
            String signature = req.query.get("signature");
            if (empty(nonce) || empty(timestamp) || empty(signature)) {
                return ret(2001, "invalid signature", null);
            }
            String uuid = req.param("uuid");
            if (empty(uuid)) {
                return ret(2002, "uuid required", null);
            }
            String token = "tk_" + Integer.toHexString((uuid + ":" + nonce).hashCode());
            tokens.put(token, uuid);
            JSONObject data = new JSONObject();
            data.put("access_token", token);
            data.put("expires_in", TOKEN_EXPIRES_SECONDS);
            data.put("user_id", String.valueOf(Math.abs((long) uuid.hashCode())));
            data.put("user_type", 1);
            return ret(0, "success", data);
        });
        s.on("/user/action/log/sdk_survey/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String client = req.param("cli_q_extra");
            String answers = req.param("q_extra");
            boolean noClient = empty(client) || new JSONObject(client).length() == 0;
            if (noClient && empty(answers)) {
                return ret(2003, "nothing to report", null);
            }
            return ret(0, "success", null);
        });
        s.on("/user/action/log/sdk/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            if (empty(req.param("event"))) {
                return ret(2004, "event required", null);
            }
            return ret(0, "success", null);
        });
        s.on("/shorten/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String target = req.param("target");
            if (empty(target)) {
                return ret(2011, "no target", null);
            }
            org.json.JSONArray list = new org.json.JSONArray();
            list.put(new JSONObject().put("short_url", s.baseUrl() + "/s/" + Integer.toString(target.hashCode() & 0x7fffffff, 36)));
            return ReplacementServer.Response.json(new JSONObject().put("ret", 0).put("msg", "success").put("data", list).toString());
        });
        s.on("/data/stream/v3/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String category = req.param("category");
            if (empty(category)) {
                category = "__all__";
            }
            java.util.Set<String> followed = following.getOrDefault(req.param("access_token"),
                    java.util.Collections.emptySet());
            // an author's page (author_id): the items of every category by that author (source)
            boolean byAuthor = !empty(req.param("author_id"));
            Object[] author = byAuthor ? author(req.param("author_id")) : null;
            org.json.JSONArray items = DRAMA_FEED.equals(category) || byAuthor
                    ? dramaFeed(s, req.param("access_token")) : new org.json.JSONArray();
            for (Object[] f : FEED) {
                if (byAuthor || category.equals(f[1])) {
                    items.put(user(feedItem(s, f), followed));
                }
            }
            if (byAuthor) {
                org.json.JSONArray own = new org.json.JSONArray();
                for (int i = 0; i < items.length(); i++) {
                    if (author != null && author[4].equals(items.getJSONObject(i).get("source"))) {
                        own.put(items.get(i));
                    }
                }
                items = own;
            }
            JSONObject root = root(0, "success");
            if (byAuthor) {
                root.put("works_count", items.length());
            }
            root.put("has_more", false);
            root.put("total", items.length());
            root.put("data", items);
            return ReplacementServer.Response.json(root.toString());
        });
        s.on("/data/stream/article/info/v4/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            for (Object[] f : FEED) {
                if (String.valueOf(f[0]).equals(req.param("push_group_id"))) {
                    JSONObject root = root(0, "success");
                    root.put("data", new org.json.JSONArray().put(feedItem(s, f)));
                    return ReplacementServer.Response.json(root.toString());
                }
            }
            return ret(2012, "article not found", null);
        });
        s.on("/data/stream/user/sdk/like/list/v3", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.Set<Long> set = liked.getOrDefault(req.param("access_token"), java.util.Collections.emptySet());
            java.util.List<Object[]> found = new java.util.ArrayList<>();
            for (Object[] f : FEED) {
                if (set.contains((Long) f[0])) {
                    found.add(f);
                }
            }
            int cursor = Math.max(0, num(req.param("cursor"), 0));
            int count = num(req.param("count"), 20);
            int end = Math.min(found.size(), cursor + Math.max(1, count));
            org.json.JSONArray items = new org.json.JSONArray();
            for (int i = Math.min(cursor, end); i < end; i++) {
                items.put(feedItem(s, found.get(i)).put("user_digg", true));
            }
            JSONObject root = root(0, "success");
            root.put("total", found.size());
            root.put("cursor", end);
            root.put("has_more", end < found.size());
            root.put("data", items);
            return ReplacementServer.Response.json(root.toString());
        });
        s.on("/empower/product/search", req -> {
            if (empty(req.query.get("partner")) || empty(req.query.get("nonce")) || empty(req.query.get("signature"))) {
                return ReplacementServer.Response.json(new JSONObject().put("code", 2001).put("msg", "invalid signature").toString());
            }
            String title = empty(req.param("title")) ? "" : req.param("title").toLowerCase(java.util.Locale.ROOT);
            org.json.JSONArray products = new org.json.JSONArray();
            for (Object[] p : PRODUCTS) {
                if (((String) p[1]).toLowerCase(java.util.Locale.ROOT).contains(title)) {
                    products.put(new JSONObject().put("product_id", p[0]).put("title", p[1]).put("price", p[2])
                            .put("cover", s.baseUrl() + "/img/product/" + p[0] + ".png"));
                }
            }
            JSONObject data = new JSONObject().put("total", products.length()).put("products", products);
            return ReplacementServer.Response.json(new JSONObject().put("code", 0).put("msg", "success").put("data", data).toString());
        });
        for (Object[] f : FEED) {
            // the news site's comment page of an item: the comments written on it, newest last
            s.on("/a" + f[0] + "/comment/", req -> {
                StringBuilder html = new StringBuilder("<html><body><h3>Comments</h3><ul>");
                for (String[] c : comments.values()) {
                    if (c[1].equals(String.valueOf(f[0]))) {
                        html.append("<li>").append(c[2].replace("&", "&amp;").replace("<", "&lt;")).append("</li>");
                    }
                }
                return new ReplacementServer.Response(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString());
            });
        }
        // an item's page (its article_url): its title, source and text
        s.on("/article/*", req -> {
            Object[] f = feedRow(req.path.substring("/article/".length()));
            if (f == null) {
                return new ReplacementServer.Response(404, "text/plain", "no such article");
            }
            return new ReplacementServer.Response(200, "text/html; charset=utf-8", "<html><body><h1>" + f[3]
                    + "</h1><p>" + f[4] + "</p><p>" + story(f) + "</p></body></html>");
        });
        s.on("/data/video/skit/category", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.Set<String> names = new java.util.LinkedHashSet<>();
            for (Object[] d : DRAMAS) {
                names.add((String) d[2]);
            }
            JSONObject root = root(0, "success");
            root.put("data", new org.json.JSONArray(names));
            return ReplacementServer.Response.json(root.toString());
        });
        s.on("/data/video/skit/mget", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.List<Object[]> found = new java.util.ArrayList<>();
            if ("0".equals(req.param("query_type"))) {
                for (String id : split(req.param("skit_ids"))) {
                    Object[] d = drama(id);
                    if (d != null) {
                        found.add(d);
                    }
                }
                return dramas(found, 0, found.size(), null);
            }
            found.addAll(java.util.Arrays.asList(DRAMAS));
            String order = req.param("recommend_type");
            if ("0".equals(order)) {
                found.sort((a, b) -> Integer.compare((Integer) b[6], (Integer) a[6]));
            } else if ("2".equals(order)) {
                found.sort((a, b) -> Integer.compare((Integer) b[5], (Integer) a[5]));
            }
            return page(found, req);
        });
        s.on("/data/video/skit/list", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.List<Object[]> found = new java.util.ArrayList<>();
            String category = req.param("category");
            if (!empty(category)) {
                for (Object[] d : DRAMAS) {
                    if (category.equals(d[2])) {
                        found.add(d);
                    }
                }
            } else {
                for (String id : split(req.param("skit_ids"))) {
                    Object[] d = drama(id);
                    if (d != null && !found.contains(d)) {
                        found.add(d);
                    }
                }
                java.util.List<Object[]> rest = new java.util.ArrayList<>(java.util.Arrays.asList(DRAMAS));
                rest.removeAll(found);
                rest.sort((a, b) -> Integer.compare((Integer) b[5], (Integer) a[5]));
                found.addAll(rest);
            }
            return page(found, req);
        });
        s.on("/data/video/skit/search", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String query = String.valueOf(req.param("query")).toLowerCase(java.util.Locale.ROOT);
            boolean fuzzy = "1".equals(req.param("fuzzy"));
            java.util.List<Object[]> found = new java.util.ArrayList<>();
            for (Object[] d : DRAMAS) {
                String title = ((String) d[1]).toLowerCase(java.util.Locale.ROOT);
                if (fuzzy ? title.contains(query) : title.equals(query)) {
                    found.add(d);
                }
            }
            return page(found, req);
        });
        s.on("/data/video/skit/recent", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.Set<Long> cleared = clearedHistory.getOrDefault(req.param("access_token"), java.util.Collections.emptySet());
            java.util.List<Object[]> found = new java.util.ArrayList<>();
            Map<Long, Integer> episodes = new java.util.HashMap<>();
            for (long[] w : WATCHED) {
                Object[] d = drama(String.valueOf(w[0]));
                if (d != null && !cleared.contains(w[0])) {
                    found.add(d);
                    episodes.put(w[0], (int) w[1]);
                }
            }
            int page = Math.max(1, num(req.param("page"), 1));
            int count = num(req.param("count"), 10);
            if (count < 1) {
                count = 10;
            }
            return dramas(found, (page - 1) * count, count, episodes);
        });
        s.on("/data/video/skit/recent/clear", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.Set<Long> cleared = clearedHistory.computeIfAbsent(req.param("access_token"),
                    k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
            for (long[] w : WATCHED) {
                cleared.add(w[0]);
            }
            return ret(0, "success", null);
        });
        s.on("/data/stream/user/nick_name", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String token = req.param("access_token");
            String uuid = tokens.get(token);
            java.util.Set<Long> cleared = clearedHistory.getOrDefault(token, java.util.Collections.emptySet());
            int watched = 0;
            for (long[] w : WATCHED) {
                if (!cleared.contains(w[0])) {
                    watched++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("name", "user" + Math.abs((long) uuid.hashCode()) % 100000);
            data.put("avator", s.baseUrl() + "/img/avatar/" + Math.abs((long) uuid.hashCode()) % 8 + ".png");
            data.put("bg_pic", s.baseUrl() + "/img/cover/default.png");
            data.put("total_digg_count", 0);
            data.put("total_following_count", 0);
            data.put("total_drama_count", watched);
            return ret(0, "success", data);
        });
        s.on("/data/stream/item_action/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            long gid;
            try {
                gid = Long.parseLong(String.valueOf(req.param("group_id")));
            } catch (NumberFormatException e) {
                gid = -1;
            }
            String action = req.param("action");
            if (!inFeed(String.valueOf(gid)) || !("digg".equals(action) || "undigg".equals(action) || "dislike".equals(action))) {
                return ret(2005, "bad item action", null);
            }
            java.util.Set<Long> set = liked.computeIfAbsent(req.param("access_token"),
                    k -> ConcurrentHashMap.newKeySet());
            if ("digg".equals(action)) {
                set.add(gid);
            } else if ("undigg".equals(action)) {
                set.remove(gid);
            }
            return ret(0, "success", null);
        });
        s.on("/relation/sdk/action/follow/v3/", req -> follow(req, true));
        s.on("/relation/sdk/action/unfollow/v3/", req -> follow(req, false));
        s.on("/relation/sdk/list/following/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.List<String> ids = new java.util.ArrayList<>(following.getOrDefault(req.param("access_token"),
                    java.util.Collections.emptySet()));
            java.util.Collections.sort(ids);
            int cursor = Math.max(0, num(req.param("cursor"), 0));
            int count = num(req.param("count"), 20);
            if (count < 1) {
                count = 20;
            }
            int end = Math.min(ids.size(), cursor + count);
            org.json.JSONArray users = new org.json.JSONArray();
            for (int i = Math.min(cursor, end); i < end; i++) {
                Object[] author = author(ids.get(i));
                if (author != null) {
                    users.put(new JSONObject().put("user_id", ids.get(i)).put("name", author[4]));
                }
            }
            JSONObject root = root(0, "success");
            root.put("cursor", end);
            root.put("has_more", end < ids.size());
            root.put("data", users);
            return ReplacementServer.Response.json(root.toString());
        });
        s.on("/comment/sdk/create/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            boolean found = inFeed(String.valueOf(req.param("group_id")));
            String text = req.param("text");
            if (!found || empty(text) || text.trim().isEmpty()) {
                return ret(2009, "bad comment", null);
            }
            String id = String.valueOf(nextCommentId.getAndIncrement());
            comments.put(id, new String[] {req.param("access_token"), String.valueOf(req.param("group_id")), text});
            JSONObject data = new JSONObject();
            data.put("comment_id", id);
            data.put("text", text);
            data.put("create_time", System.currentTimeMillis() / 1000);
            return ret(0, "success", data);
        });
        s.on("/comment/sdk/delete/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String id = String.valueOf(req.param("comment_id"));
            if (!comments.containsKey(id) || !req.param("access_token").equals(comments.get(id)[0])) {
                return ret(2010, "not your comment", null);
            }
            comments.remove(id);
            JSONObject data = new JSONObject();
            data.put("comment_id", id);
            return ret(0, "success", data);
        });
        s.on("/feedback/report/commit", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            boolean found = inFeed(String.valueOf(req.param("group_id")));
            int type = num(req.param("report_type"), 0);
            if (!found || type < 1 || type > 5) {
                return ret(2008, "bad report", null);
            }
            return ret(0, "success", null);
        });
        s.on("/data/video/skit/detail", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            Object[] d = drama(String.valueOf(req.param("skit_id")));
            if (d == null) {
                return ret(2007, "drama not found", null);
            }
            JSONObject data = dramaItem(d);
            org.json.JSONArray videos = new org.json.JSONArray();
            for (int i = 1; i <= (Integer) d[3]; i++) {
                videos.put(video("s" + d[0] + "_" + i, EPISODE_SECONDS).put("index", i));
            }
            data.put("video_list", videos);
            return ret(0, "success", data);
        });
        s.on("/data/video/model/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            String vid = String.valueOf(req.param("video_id"));
            for (Object[] f : FEED) {
                if ("video".equals(f[2]) && vid.equals("v" + f[0])) {
                    return ret(0, "success", video(vid, f[5]));
                }
            }
            return ret(2006, "video not found", null);
        });
        s.on("/article/refresh_tip/v3/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            java.util.Set<Long> set = liked.getOrDefault(req.param("access_token"), java.util.Collections.emptySet());
            int count = 0;
            for (Object[] f : FEED) {
                if ("__all__".equals(f[1]) && !set.contains((Long) f[0])) {
                    count++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("count", count);
            data.put("tip", count + " new");
            return ret(0, "success", data);
        });
        s.on("/user/action/anti_fraud/v1/", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            JSONObject data = new JSONObject();
            data.put("is_block", BLOCKED_DEVICES.contains(tokens.get(req.param("access_token"))));
            return ret(0, "success", data);
        });
        s.on("/config/stream/v1", req -> {
            if (!known(req)) {
                return ret(1, "access token invalid", null);
            }
            JSONObject data = new JSONObject();
            data.put("update_time", SETTINGS_UPDATE_TIME);
            data.put("site_id", String.valueOf(req.param("site_id")));
            data.put("redpacket", "redpacket".equals(req.param("client_feature_values")) ? 1 : 0);
            data.put("draw_ad_interval", 4);
            data.put("news_list_ad_interval", 5);
            // the news tabs of a widget with no scene: the feed channels of the data set
            org.json.JSONArray channels = new org.json.JSONArray();
            channels.put(new JSONObject().put("name", "Recommended").put("category", "__all__").put("category_type", "feed"));
            channels.put(new JSONObject().put("name", "Videos").put("category", "hotsoon_video").put("category_type", "feed"));
            data.put("channel_list", new JSONObject().put("default", channels));
            return ret(0, "success", data);
        });
    }

    /** One item of the feed data set as the feed answers it. */
    private static JSONObject feedItem(ReplacementServer s, Object[] f) throws Exception {
        JSONObject item = new JSONObject();
        item.put("group_id", f[0]);
        item.put("item_id", f[0]);
        item.put("category", f[1]);
        item.put("type", f[2]);
        item.put("title", f[3]);
        item.put("source", f[4]);
        item.put("video_duration", f[5]);
        item.put("has_video", "video".equals(f[2]));
        if ("video".equals(f[2])) {
            item.put("video_id", "v" + f[0]);
            item.put("video_model", video("v" + f[0], f[5]));
        } else {
            // the reasons an article may be disliked for: the item itself, or its source
            org.json.JSONArray words = new org.json.JSONArray();
            words.put(new JSONObject().put("id", "item:" + f[0]).put("name", "Not interested"));
            words.put(new JSONObject().put("id", "source:" + f[4]).put("name", "Less from " + f[4]));
            item.put("filter_words", words);
            item.put("abstract", story(f));
        }
        // the item's page, the link its share panel copies
        item.put("article_url", s.baseUrl() + "/article/" + f[0]);
        item.put("publish_time", 1_700_000_000L + ((Long) f[0] % 1000));
        JSONObject user = new JSONObject();
        user.put("user_id", "u" + f[0]);
        user.put("name", f[4]);
        item.put("user_info", user);
        return item;
    }

    /** The text of an item of the feed data set. */
    private static String story(Object[] f) {
        return f[3] + ", as " + f[4] + " tells it.";
    }

    /**
     * The drama feed: an episode of every drama, most watched first, at the episode the token's watch
     * history has reached (the first when it has none), as a video item carrying its drama.
     */
    private org.json.JSONArray dramaFeed(ReplacementServer s, String token) throws Exception {
        java.util.Set<Long> cleared = clearedHistory.getOrDefault(token, java.util.Collections.emptySet());
        java.util.Set<String> followed = following.getOrDefault(token, java.util.Collections.emptySet());
        java.util.List<Object[]> found = new java.util.ArrayList<>(java.util.Arrays.asList(DRAMAS));
        found.sort((a, b) -> Integer.compare((Integer) b[5], (Integer) a[5]));
        org.json.JSONArray items = new org.json.JSONArray();
        for (Object[] d : found) {
            int episode = 1;
            for (long[] w : WATCHED) {
                if (w[0] == (Long) d[0] && !cleared.contains(w[0])) {
                    episode = (int) w[1];
                }
            }
            String vid = "s" + d[0] + "_" + episode;
            Object[] row = episodeRow(d, episode);
            JSONObject item = user(feedItem(s, row), followed);
            item.put("video_id", vid);
            item.put("video_model", video(vid, EPISODE_SECONDS));
            item.put("drama", dramaItem(d).put("index", episode));
            items.put(item);
        }
        return items;
    }

    private ReplacementServer.Response follow(ReplacementServer.Request req, boolean create) throws Exception {
        if (!known(req)) {
            return ret(1, "access token invalid", null);
        }
        String uid = String.valueOf(req.param("user_id"));
        Object[] author = author(uid);
        JSONObject data = new JSONObject();
        data.put("user_id", uid);
        data.put("create", create);
        if (author == null) {
            data.put("status", 6);
            return ret(6, "user not found", data);
        }
        java.util.Set<String> set = following.computeIfAbsent(req.param("access_token"),
                k -> ConcurrentHashMap.newKeySet());
        boolean changed = create ? set.add(uid) : set.remove(uid);
        data.put("status", changed ? 0 : (create ? 4 : 5));
        JSONObject user = new JSONObject();
        user.put("user_id", uid);
        user.put("name", author[4]);
        user.put("is_following", set.contains(uid));
        user.put("fans_count", fans(uid));
        data.put("user_info", user);
        return ret(0, "success", data);
    }

    /** The feed item with whether the token follows its author (of the followed ids) and the author's fans. */
    private JSONObject user(JSONObject item, java.util.Set<String> followed) throws Exception {
        JSONObject user = item.getJSONObject("user_info");
        user.put("follow", followed.contains(user.getString("user_id")));
        user.put("fans_count", fans(user.getString("user_id")));
        return item;
    }

    /** How many tokens follow the user id. */
    private int fans(String uid) {
        int count = 0;
        for (java.util.Set<String> set : following.values()) {
            count += set.contains(uid) ? 1 : 0;
        }
        return count;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private boolean known(ReplacementServer.Request req) {
        String token = req.param("access_token");
        return !empty(token) && tokens.containsKey(token);
    }

    private static java.util.List<String> split(String ids) {
        java.util.List<String> list = new java.util.ArrayList<>();
        if (!empty(ids)) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static Object[] drama(String id) {
        for (Object[] d : DRAMAS) {
            if (String.valueOf(d[0]).equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The feed item whose author has the user id ("u" + group id), or null. */
    private static Object[] author(String userId) {
        return userId.startsWith("u") ? feedRow(userId.substring(1)) : null;
    }

    private static boolean inFeed(String groupId) {
        return feedRow(groupId) != null;
    }

    /** The feed row of a group id: an item of the data set or an episode of the drama feed, or null. */
    private static Object[] feedRow(String groupId) {
        for (Object[] f : FEED) {
            if (groupId.equals(String.valueOf(f[0]))) {
                return f;
            }
        }
        int cut = Math.max(0, groupId.length() - 3);
        Object[] d = drama(groupId.substring(0, cut));
        int episode = num(groupId.substring(cut), 0);
        return d == null || episode < 1 || episode > (Integer) d[3] ? null : episodeRow(d, episode);
    }

    /** An episode of the drama feed as a video row: group id drama id * 1000 + episode, the drama's title. */
    private static Object[] episodeRow(Object[] d, int episode) {
        return new Object[]{(Long) d[0] * 1000 + episode, DRAMA_FEED, "video", d[1], d[1], EPISODE_SECONDS};
    }

    private static int num(String s, int def) {
        try {
            return empty(s) ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** page is 1-based; a page or count under 1 gives the first page of 10. */
    private static ReplacementServer.Response page(java.util.List<Object[]> found, ReplacementServer.Request req) throws Exception {
        int page = Math.max(1, num(req.param("page"), 1));
        int count = num(req.param("count"), 10);
        if (count < 1) {
            count = 10;
        }
        return dramas(found, (page - 1) * count, count, null);
    }

    private static ReplacementServer.Response dramas(java.util.List<Object[]> found, int offset, int count,
                                                     Map<Long, Integer> episodes) throws Exception {
        org.json.JSONArray items = new org.json.JSONArray();
        int end = Math.min(found.size(), offset + Math.max(0, count));
        for (int i = Math.max(0, offset); i < end; i++) {
            Object[] d = found.get(i);
            JSONObject item = dramaItem(d);
            item.put("index", episodes == null ? 1 : episodes.get((Long) d[0]));
            items.put(item);
        }
        JSONObject root = root(0, "success");
        root.put("has_more", end < found.size());
        root.put("total", found.size());
        root.put("data", items);
        return ReplacementServer.Response.json(root.toString());
    }

    private static JSONObject dramaItem(Object[] d) throws Exception {
        JSONObject item = new JSONObject();
        item.put("drama_id", d[0]);
        item.put("title", d[1]);
        item.put("type", d[2]);
        item.put("total", d[3]);
        item.put("status", (Boolean) d[4] ? 0 : 1);
        item.put("cover_image", ReplacementServer.start().baseUrl() + "/img/skit/" + d[0] + ".png");
        return item;
    }

    private static JSONObject video(String id, Object seconds) throws Exception {
        JSONObject v = new JSONObject();
        v.put("video_id", id);
        v.put("vwidth", 720);
        v.put("vheight", 1280);
        v.put("video_duration", seconds);
        return v;
    }

    private static JSONObject root(int code, String msg) throws Exception {
        JSONObject root = new JSONObject();
        root.put("ret", code);
        root.put("msg", msg);
        root.put("req_id", Long.toHexString(System.nanoTime()));
        return root;
    }

    private static ReplacementServer.Response ret(int code, String msg, JSONObject data) throws Exception {
        JSONObject root = root(code, msg);
        if (data != null) {
            root.put("data", data);
        }
        return ReplacementServer.Response.json(root.toString());
    }
}
