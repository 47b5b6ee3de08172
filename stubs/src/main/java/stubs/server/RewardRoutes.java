// Stand-in for the reward server's own paths (reward area): the init settings a device gets when the
// reward SDK starts, and the events the app reports. Answers are computed from the request and the
// small data set kept here.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardRoutes implements ReplacementServer.Routes {

    /** Paths whose request bodies the app must encrypt (regular expressions on the path). */
    private static final String[] ENCRYPT_PATHS = {
            "/luckycat/.*/task/done/.*",
            "/luckycat/.*/custom/get_reward",
    };

    /**
     * The chat-app config of each app the server knows (by aid): its chat-app id, and how its users
     * authorize the chat app for a withdraw (1 the chat app's sign-in, 2 its mini program).
     */
    private static final java.util.Map<String, Object[]> WEIXIN = new java.util.HashMap<>();

    static {
        WEIXIN.put("531811", new Object[]{"wx_noun_lite", 1});
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/reward/customer/init/settings", this::initSettings);
        s.on("/reward/customer/event", this::event);
    }

    /** The events each device has reported: did -> count. */
    private final java.util.Map<String, Integer> events = new java.util.concurrent.ConcurrentHashMap<>();

    /** POST {event_name, ...params}: the event is counted for the device (bd_did); without a name it is refused. */
    private ReplacementServer.Response event(ReplacementServer.Request r) throws Exception {
        JSONObject body = r.body == null || r.body.isEmpty() ? new JSONObject() : new JSONObject(r.body);
        if (body.optString("event_name").isEmpty()) {
            return error(10001, "event_name missing");
        }
        int count = events.merge(String.valueOf(r.query.get("bd_did")), 1, Integer::sum);
        return ReplacementServer.Response.json(new JSONObject().put("err_no", 0).put("data", new JSONObject()
                .put("event_name", body.optString("event_name")).put("count", count)).toString());
    }

    private static ReplacementServer.Response error(int errNo, String tips) throws Exception {
        return ReplacementServer.Response.json(new JSONObject()
                .put("err_no", errNo).put("err_tips", tips).toString());
    }

    /**
     * POST with a JSON body {rap_id, ran_id?, roa_id?}. The request must carry the reward
     * signature header; a body without the device id is refused. A device that gives neither an
     * android id nor an OAID is flagged as an anti-spam hit, which makes the app hold its task
     * requests.
     */
    private ReplacementServer.Response initSettings(ReplacementServer.Request r) throws Exception {
        if (!"POST".equalsIgnoreCase(r.method)) {
            return new ReplacementServer.Response(405, "text/plain", "POST only");
        }
        String sign = r.header("x-tt-luckycat-sign");
        if (sign == null || sign.isEmpty()) {
            return error(10002, "request not signed");
        }
        JSONObject body = r.body == null || r.body.isEmpty() ? new JSONObject() : new JSONObject(r.body);
        String did = body.optString("rap_id", "");
        if (did.isEmpty()) {
            return error(10001, "rap_id missing");
        }
        boolean hasDeviceIds = !body.optString("ran_id", "").isEmpty() || !body.optString("roa_id", "").isEmpty();
        JSONArray encrypt = new JSONArray();
        for (String p : ENCRYPT_PATHS) {
            encrypt.put(p);
        }
        // a device flagged as anti-spam gets no gold pendant, and its device info is polled
        JSONObject settings = new JSONObject()
                .put("is_gold_pendant", hasDeviceIds)
                .put("is_get_device_info_polling", !hasDeviceIds);
        JSONObject data = new JSONObject()
                .put("hit_csj_antispam", !hasDeviceIds)
                .put("settings", settings)
                .put("encrypt_paths", encrypt)
                .put("rap_id", did);
        Object[] weixin = WEIXIN.get(r.param("aid"));
        if (weixin != null) {
            data.put("weixin_app_id", weixin[0]).put("weixin_type", weixin[1]);
        }
        return ReplacementServer.Response.json(new JSONObject().put("err_no", 0).put("data", data).toString());
    }
}
