// Stand-in for the ad SDK's settings server (outside service), part of the one replacement server: the
// SDK's stats upload posts its device payload under /adsdk/ and gets back the settings for the posting
// app, taken from the small table below, with the time of the upload.
package stubs.server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SmallPartsRoutes implements ReplacementServer.Routes {
    /** Settings per app package; any other package gets the defaults. */
    private static final Map<String, String> SETTINGS = new HashMap<>();
    private static final String DEFAULTS = "{\"upload_interval_s\":600,\"allow_ad_id\":1}";

    static {
        SETTINGS.put("com.alralin.nounsdk.noun_lite", "{\"upload_interval_s\":600,\"allow_ad_id\":0}");
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/adsdk/*", req -> {
            if (!"POST".equals(req.method)) {
                return new ReplacementServer.Response(405, "text/plain", "POST only");
            }
            JSONObject payload = new JSONObject(req.body == null || req.body.isEmpty() ? "{}" : req.body);
            String pkg = payload.optString("package_name", "");
            JSONObject answer = new JSONObject(SETTINGS.getOrDefault(pkg, DEFAULTS));
            answer.put("package_name", pkg);
            answer.put("server_time", System.currentTimeMillis() / 1000);
            return ReplacementServer.Response.json(answer.toString());
        });
    }
}
