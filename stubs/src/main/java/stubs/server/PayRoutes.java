// Replacement for the pay SDK's own servers (settings), part of the one replacement server.
// Answers are computed from the request and the small data set kept here.
package stubs.server;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRoutes implements ReplacementServer.Routes {

    /** The settings every app gets, and the version time they carry. */
    private static final long SETTINGS_TIME = 1765900000L;
    private static final Map<String, String> SETTINGS = new LinkedHashMap<>();
    /** Settings one app id gets on top of the common ones. */
    private static final Map<String, Map<String, String>> APP_SETTINGS = new LinkedHashMap<>();

    static {
        SETTINGS.put("cjpay_host_domain", "");
        SETTINGS.put("webview_common_config", "{\"webview_timeout\":8000,\"enable_preload\":false}");
        SETTINGS.put("cjpay_degrade", "[{\"cjpay_merchant_id\":\"M100\",\"cjpay_app_id\":\"800\",\"is_pay_use_h5\":true},"
                + "{\"bdpay_merchant_id\":\"M100\",\"bdpay_app_id\":\"800\",\"is_card_list_use_h5\":true}]");
        SETTINGS.put("ab_settings_libra", "{\"cjpay_ab_new_cashier\":\"1\",\"cjpay_ab_retain_times\":2}");
        Map<String, String> host = new LinkedHashMap<>();
        host.put("ab_settings", "{\"ab_brand_promotion\":{\"show_new_loading\":true,\"cashier_title\":\"收银台\"}}");
        APP_SETTINGS.put("1128", host);
    }

    /** The merchants that have an online customer service, by merchant id: their chat page. */
    private static final Map<String, String> CHAT_PAGES = new LinkedHashMap<>();

    static {
        CHAT_PAGES.put("M100", "/customer/chat/m100");
        CHAT_PAGES.put("M200", "/customer/chat/m200");
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/service/settings/v3/", this::settings);
        s.on("/gateway-u/", req -> gateway(req, s));
    }

    /** The pay gateway: the form's "method" names the call. */
    private ReplacementServer.Response gateway(ReplacementServer.Request req, ReplacementServer s) throws Exception {
        String method = req.param("method");
        JSONObject response = new JSONObject();
        if ("tp.customer.get_link_chat_url".equals(method)) {
            String page = CHAT_PAGES.get(req.param("merchant_id"));
            if (page == null) {
                response.put("code", "UM1001").put("msg", "no customer service for this merchant");
            } else {
                response.put("code", "UM0000").put("msg", "success")
                        .put("link_chat_url", s.baseUrl() + page + "?app_id=" + req.param("app_id"));
            }
        } else {
            response.put("code", "GW4004").put("msg", "unknown method " + method);
        }
        return ReplacementServer.Response.json(new JSONObject().put("response", response).toString());
    }

    /**
     * The settings of the asking app. A client whose settings_time is already the current one
     * gets no settings back, only the time (it keeps what it has).
     */
    private ReplacementServer.Response settings(ReplacementServer.Request req) throws Exception {
        String deviceId = req.param("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return ReplacementServer.Response.json(new JSONObject()
                    .put("message", "error").put("error_code", 1).put("error_msg", "device_id missing").toString());
        }
        long clientTime = 0;
        try {
            clientTime = Long.parseLong(req.param("settings_time"));
        } catch (Exception ignored) {
        }
        JSONObject settings = new JSONObject();
        if (clientTime < SETTINGS_TIME) {
            for (Map.Entry<String, String> e : SETTINGS.entrySet()) {
                settings.put(e.getKey(), e.getValue());
            }
            Map<String, String> forApp = APP_SETTINGS.get(req.param("app_id"));
            if (forApp != null) {
                for (Map.Entry<String, String> e : forApp.entrySet()) {
                    settings.put(e.getKey(), e.getValue());
                }
            }
        }
        JSONObject data = new JSONObject().put("settings", settings).put("settings_time", String.valueOf(SETTINGS_TIME));
        return ReplacementServer.Response.json(new JSONObject().put("message", "success").put("data", data).toString());
    }
}
