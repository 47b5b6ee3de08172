// Stand-in for the program's own servers, the app's start and screens: the privacy policy
// the host asks for before the SDK starts, the policy pages it links to, and the drama purchase
// orders (create, then query until the cashier has paid it), and the demo account server of the
// test-account login screen.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NounRoutes implements ReplacementServer.Routes {

    /** The apps this server knows: app id -> the text of the privacy box. */
    private static final Map<String, String> APPS = new LinkedHashMap<>();

    static {
        APPS.put("531811", "欢迎使用 Noun Lite。请阅读《用户协议》与《隐私政策》，同意后开始使用短剧服务。");
    }

    /** The policy pages: name -> title. */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("user", "用户协议");
        PAGES.put("privacy", "隐私政策");
    }

    /** The combos on sale: combo id -> price in cents. */
    private static final Map<String, Integer> COMBOS = new LinkedHashMap<>();

    static {
        COMBOS.put("drama_unlock_10", 100);
        COMBOS.put("drama_unlock_all", 990);
        COMBOS.put("669696258", 1); // the debug page's test purchase
    }

    /** Orders made here: trade number -> trade_status (1 waiting for payment, 3 paid). */
    private final Map<String, Integer> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextTrade = new AtomicLong(1);

    /** Demo accounts: mobile -> {password, user id}. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    private final AtomicLong nextUser = new AtomicLong(10001);

    @Override
    public void register(ReplacementServer server) {
        String base = server.baseUrl();
        server.on("/sp/api/init/boot_settings", req -> privacy(req, base));
        server.on("/noun/policy/*", req -> page(req));
        server.on("/sp/api/combo/create_order", this::createOrder);
        server.on("/sp/api/combo/query_order", this::queryOrder);
        server.on("/api/user/register", this::register);
        server.on("/api/user/login", this::login);
    }

    private ReplacementServer.Response register(ReplacementServer.Request req) throws Exception {
        String mobile = field(req, "mobile");
        String password = field(req, "password");
        if (mobile == null || mobile.isEmpty() || password == null || password.isEmpty()) {
            return ReplacementServer.Response.json(new JSONObject().put("code", 1).put("message", "mobile and password needed").toString());
        }
        String[] fresh = {password, String.valueOf(nextUser.get())};
        if (accounts.putIfAbsent(mobile, fresh) != null) {
            return ReplacementServer.Response.json(new JSONObject().put("code", 2).put("message", "already registered").toString());
        }
        nextUser.incrementAndGet();
        return ReplacementServer.Response.json(new JSONObject().put("code", 0).put("message", "success").toString());
    }

    private ReplacementServer.Response login(ReplacementServer.Request req) throws Exception {
        String mobile = field(req, "mobile");
        String[] account = mobile == null ? null : accounts.get(mobile);
        if (account == null || !account[0].equals(field(req, "password"))) {
            return ReplacementServer.Response.json(new JSONObject().put("code", 3).put("message", "wrong mobile or password").toString());
        }
        JSONObject data = new JSONObject()
                .put("token", "demo-" + account[1] + "-" + Integer.toHexString(mobile.hashCode()))
                .put("user", new JSONObject().put("id", Long.parseLong(account[1])).put("mobile", mobile));
        return ReplacementServer.Response.json(new JSONObject().put("code", 0).put("message", "success").put("data", data).toString());
    }

    private static String field(ReplacementServer.Request req, String name) {
        String v = req.param(name);
        if (v == null && req.body != null && req.body.trim().startsWith("{")) {
            try {
                v = new JSONObject(req.body).optString(name, null);
            } catch (Exception ignored) {
            }
        }
        return v;
    }

    /**
     * order_params is what the page sends: {"combo_id": "..."} or combo_id=...; an unknown combo is refused.
     */
    private ReplacementServer.Response createOrder(ReplacementServer.Request req) throws Exception {
        String params = field(req, "order_params");
        String combo = null;
        if (params != null && params.trim().startsWith("{")) {
            combo = new JSONObject(params).optString("combo_id", null);
        } else if (params != null) {
            // the purchase bridge and the debug page send "combo_id=<id>"
            combo = ReplacementServer.parseQuery(params).get("combo_id");
        }
        Integer price = combo == null ? null : COMBOS.get(combo);
        if (price == null) {
            return ReplacementServer.Response.json(new JSONObject()
                    .put("code", 40001).put("message", "unknown combo").toString());
        }
        String tradeNo = "T" + nextTrade.getAndIncrement();
        orders.put(tradeNo, 1);
        JSONObject payment = new JSONObject().put("trade_no", tradeNo).put("amount", price).put("combo_id", combo);
        JSONObject data = new JSONObject()
                .put("trade_no", tradeNo)
                .put("payment_data", payment.toString())
                .put("trade_status", 1);
        return ReplacementServer.Response.json(new JSONObject()
                .put("code", 0).put("message", "success").put("data", data).toString());
    }

    private ReplacementServer.Response queryOrder(ReplacementServer.Request req) throws Exception {
        String tradeNo = field(req, "trade_no");
        Integer status = tradeNo == null ? null : orders.get(tradeNo);
        if (status == null) {
            return ReplacementServer.Response.json(new JSONObject()
                    .put("code", 40004).put("message", "no such order").toString());
        }
        JSONObject data = new JSONObject().put("trade_no", tradeNo).put("trade_status", status);
        return ReplacementServer.Response.json(new JSONObject()
                .put("code", 0).put("message", "success").put("data", data).toString());
    }

    /**
     * GET ?aid=..&req_type=privacy: the privacy box text and the two policy pages of a known app;
     * an unknown app gets an error code. Other boot-settings requests are not this area's (404).
     */
    private static ReplacementServer.Response privacy(ReplacementServer.Request req, String base) throws Exception {
        if (!"privacy".equals(req.query.get("req_type"))) {
            return new ReplacementServer.Response(404, "text/plain", "not a privacy request");
        }
        JSONObject resp = new JSONObject();
        String aid = req.param("aid");
        String note = aid == null ? null : APPS.get(aid);
        if (note == null) {
            resp.put("code", "PC0400");
            resp.put("message", "unknown aid");
            return ReplacementServer.Response.json(resp.toString());
        }
        JSONArray pages = new JSONArray();
        for (Map.Entry<String, String> e : PAGES.entrySet()) {
            pages.put(new JSONObject()
                    .put("title", e.getValue())
                    .put("h5_url", base + "/noun/policy/" + e.getKey() + "?aid=" + aid));
        }
        JSONObject config = new JSONObject()
                .put("privacy_box_text", note)
                .put("policy_h5_list", pages);
        resp.put("code", "PC0000");
        resp.put("data", new JSONObject().put("policy_config", config));
        return ReplacementServer.Response.json(resp.toString());
    }

    private static ReplacementServer.Response page(ReplacementServer.Request req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        String title = PAGES.get(name);
        if (title == null) {
            return new ReplacementServer.Response(404, "text/plain", "no such page");
        }
        return new ReplacementServer.Response(200, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                        + APPS.getOrDefault(req.param("aid"), "") + "</p></body></html>");
    }
}
