// Stand-in for the content SDK's own servers (issue 6): access-token registration, the SDK's
// settings, the survey log, the SDK's event log and the feed. Tokens are issued per device (uuid) and remembered, and the settings answer only a
// token this server issued.
package stubs.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /access_token/register/wap/v4/?nonce&timestamp&signature&partner (form: uuid, sdk_version,
 * oaid, dev_log_aid) issues a token for the device: {"ret":0,"data":{"access_token","expires_in",
 * "user_id","user_type"}}; ret 2001 when the request is unsigned, 2002 without a uuid.
 * POST /config/stream/v1 (form: access_token, partner, site_id, ...) answers the settings data set
 * with its update_time; ret 1 for a token it did not issue.
 * POST /user/action/log/sdk_survey/v1/ (form: access_token, cli_q_extra user labels or q_extra quiz
 * answers) takes a survey report; ret 1 for an unknown token, 2003 when it reports nothing.
 * POST /user/action/log/sdk/v1/ (form: access_token, event, params) takes one event of the SDK's
 * log; ret 1 for an unknown token, 2004 without an event.
 * POST /data/stream/v3/ (form: access_token, category, scene, ...) answers the feed items of the
 * category (default "__all__") from the data set; ret 1 for an unknown token.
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
    };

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
            String token = req.param("access_token");
            if (empty(token) || !tokens.containsKey(token)) {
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
            String token = req.param("access_token");
            if (empty(token) || !tokens.containsKey(token)) {
                return ret(1, "access token invalid", null);
            }
            if (empty(req.param("event"))) {
                return ret(2004, "event required", null);
            }
            return ret(0, "success", null);
        });
        s.on("/data/stream/v3/", req -> {
            String token = req.param("access_token");
            if (empty(token) || !tokens.containsKey(token)) {
                return ret(1, "access token invalid", null);
            }
            String category = req.param("category");
            if (empty(category)) {
                category = "__all__";
            }
            org.json.JSONArray items = new org.json.JSONArray();
            for (Object[] f : FEED) {
                if (category.equals(f[1])) {
                    JSONObject item = new JSONObject();
                    item.put("group_id", f[0]);
                    item.put("item_id", f[0]);
                    item.put("category", f[1]);
                    item.put("type", f[2]);
                    item.put("title", f[3]);
                    item.put("source", f[4]);
                    item.put("video_duration", f[5]);
                    item.put("has_video", "video".equals(f[2]));
                    item.put("publish_time", 1_700_000_000L + ((Long) f[0] % 1000));
                    JSONObject user = new JSONObject();
                    user.put("user_id", "u" + f[0]);
                    user.put("name", f[4]);
                    item.put("user_info", user);
                    items.put(item);
                }
            }
            JSONObject root = new JSONObject();
            root.put("ret", 0);
            root.put("msg", "success");
            root.put("req_id", Long.toHexString(System.nanoTime()));
            root.put("has_more", false);
            root.put("total", items.length());
            root.put("data", items);
            return ReplacementServer.Response.json(root.toString());
        });
        s.on("/config/stream/v1", req -> {
            String token = req.param("access_token");
            if (empty(token) || !tokens.containsKey(token)) {
                return ret(1, "access token invalid", null);
            }
            JSONObject data = new JSONObject();
            data.put("update_time", SETTINGS_UPDATE_TIME);
            data.put("site_id", String.valueOf(req.param("site_id")));
            data.put("redpacket", "redpacket".equals(req.param("client_feature_values")) ? 1 : 0);
            data.put("draw_ad_interval", 4);
            data.put("news_list_ad_interval", 5);
            return ret(0, "success", data);
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static ReplacementServer.Response ret(int code, String msg, JSONObject data) throws Exception {
        JSONObject root = new JSONObject();
        root.put("ret", code);
        root.put("msg", msg);
        root.put("req_id", Long.toHexString(System.nanoTime()));
        if (data != null) {
            root.put("data", data);
        }
        return ReplacementServer.Response.json(root.toString());
    }
}
