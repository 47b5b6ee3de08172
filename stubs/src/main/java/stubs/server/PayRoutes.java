// Replacement for the pay SDK's own servers (settings, customer service, the cashier gateway:
// trade create / confirm / query), part of the one replacement server.
// Answers are computed from the request and the small data set kept here.
package stubs.server;

import org.json.JSONObject;

import org.json.JSONArray;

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
                + "{\"bdpay_merchant_id\":\"M100\",\"bdpay_app_id\":\"800\",\"cjpay_merchant_id\":\"M100\",\"cjpay_app_id\":\"800\","
                + "\"is_card_list_use_h5\":true,\"is_balance_withdraw_use_h5\":true,\"is_balance_recharge_use_h5\":true}]");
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

    /** The paying user's wallet: balance in cents, and bound cards (status "1" usable, "2" to activate). */
    private static final String UID = "U1001";
    private static long walletBalance = 5000;
    private static final String[][] CARDS = {
            // bank_card_id, card_no (masked), bank, card_type ("1" debit, "2" credit), status
            {"BC1", "6222****1234", "CMB", "1", "1"},
            {"BC2", "6258****5678", "ICBC", "2", "2"},
    };

    /** The orders the cashier opened (all unpaid), by trade_no: amount, out_trade_no, name, last pay type. */
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static int tradeSeq = 0;

    private static final class Order {
        final String tradeNo;
        final String outTradeNo;
        final String name;
        final long amount;
        final String merchantId;
        final String appId;
        String ptcode = "";

        Order(String tradeNo, String outTradeNo, String name, long amount, String merchantId, String appId) {
            this.tradeNo = tradeNo;
            this.outTradeNo = outTradeNo;
            this.name = name;
            this.amount = amount;
            this.merchantId = merchantId;
            this.appId = appId;
        }
    }

    @Override
    public void register(ReplacementServer s) {
        s.on("/service/settings/v3/", this::settings);
        s.on("/gateway-u/", req -> gateway(req, s));
        s.on("/gateway-u/*", req -> gateway(req, s)); // the cashier's /gateway-u/<method>
    }

    /** The pay gateway: the form's "method" names the call. */
    private ReplacementServer.Response gateway(ReplacementServer.Request req, ReplacementServer s) throws Exception {
        String method = req.param("method");
        JSONObject response = new JSONObject();
        if ("tp.cashier.trade_create".equals(method)) {
            response = tradeCreate(req);
        } else if ("tp.cashier.trade_confirm".equals(method)) {
            response = tradeConfirm(req);
        } else if ("tp.cashier.trade_query".equals(method)) {
            response = tradeQuery(req);
        } else if ("tp.customer.get_link_chat_url".equals(method)) {
            String page = CHAT_PAGES.get(req.param("merchant_id"));
            if (page == null) {
                response.put("code", "UM1001").put("msg", "no customer service for this merchant");
            } else {
                response.put("code", "UM0000").put("msg", "success")
                        .put("link_chat_url", s.baseUrl() + page + "?app_id=" + req.param("app_id"));
            }
        } else if ("tp.customer.query_bind_authorize_info".equals(method)) {
            response = bindAuthorizeInfo(req);
        } else if ("tp.customer.bind_bytepay".equals(method)) {
            response = bindWallet(req);
        } else {
            response.put("code", "GW4004").put("msg", "unknown method " + method);
        }
        return ReplacementServer.Response.json(new JSONObject().put("response", response).toString());
    }

    /** The bind requests calling apps hand over (bind_content), by content: the merchant that asks. */
    private static final Map<String, String> BIND_REQUESTS = new LinkedHashMap<>();
    /** The bind contents already authorized: a second bind of one is refused. */
    private static final java.util.Set<String> BOUND = new java.util.HashSet<>();

    static {
        BIND_REQUESTS.put("BC-M100", "Merchant 100");
        BIND_REQUESTS.put("BC-M200", "Merchant 200");
    }

    /** What the outer authorize sheet shows for a bind request, with its agreements by group. */
    private static JSONObject bindAuthorizeInfo(ReplacementServer.Request req) throws Exception {
        String content = bizContent(req).optString("bind_content");
        String merchant = BIND_REQUESTS.get(content);
        if (merchant == null) {
            return new JSONObject().put("code", "UM1002").put("msg", "unknown bind request");
        }
        JSONArray protocols = new JSONArray()
                .put(new JSONObject().put("group", "wallet").put("name", "Wallet service agreement")
                        .put("template_url", "/agreements/wallet"))
                .put(new JSONObject().put("group", "privacy").put("name", "Privacy agreement")
                        .put("template_url", "/agreements/privacy"));
        JSONObject groups = new JSONObject()
                .put("guide_message", "Read and agree to")
                .put("protocol_check_box", "1")
                .put("protocol_group_names", new JSONObject().put("wallet", "Wallet service agreement")
                        .put("privacy", "Privacy agreement"))
                .put("protocol_list", protocols)
                .put("tail_guide_message", "to continue");
        return new JSONObject().put("code", "UM0000").put("msg", "success")
                .put("authorize_brief_info", new JSONObject().put("display_desc", merchant + " asks to bind your wallet"))
                .put("protocol_group_contents", groups);
    }

    /** Binds the wallet for a bind request once; a repeat or an unknown request is refused. */
    private static synchronized JSONObject bindWallet(ReplacementServer.Request req) throws Exception {
        String content = bizContent(req).optString("bind_content");
        if (!BIND_REQUESTS.containsKey(content)) {
            return new JSONObject().put("code", "UM1002").put("msg", "unknown bind request");
        }
        if (!BOUND.add(content)) {
            return new JSONObject().put("code", "UM1003").put("msg", "already bound");
        }
        return new JSONObject().put("code", "UM0000").put("msg", "success").put("is_complete", true);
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

    private static JSONObject bizContent(ReplacementServer.Request req) {
        try {
            String biz = req.param("biz_content");
            return biz == null || biz.isEmpty() ? new JSONObject() : new JSONObject(biz);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static long amountOf(JSONObject biz) {
        String[] keys = {"total_amount", "amount", "trade_amount"};
        for (String key : keys) {
            try {
                long v = Long.parseLong(biz.optString(key, ""));
                if (v > 0) {
                    return v;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * Opens a cashier for the host's order (biz_content: out_order_no, total_amount in cents,
     * subject, merchant_id): a new trade_no and the wallet's pay types for it. An order without a
     * positive amount is refused.
     */
    private static synchronized JSONObject tradeCreate(ReplacementServer.Request req) throws Exception {
        JSONObject biz = bizContent(req);
        long amount = amountOf(biz);
        if (amount <= 0) {
            return new JSONObject().put("code", "CD002001").put("msg", "bad order amount");
        }
        String merchantId = firstNonEmpty(req.param("merchant_id"), biz.optString("merchant_id"), "M100");
        String appId = firstNonEmpty(req.param("app_id"), biz.optString("app_id"), "800");
        String outTradeNo = firstNonEmpty(biz.optString("out_order_no"), biz.optString("out_trade_no"), "");
        Order order = new Order("T" + (10001 + tradeSeq++), outTradeNo,
                firstNonEmpty(biz.optString("subject"), biz.optString("trade_name"), "Order"), amount, merchantId, appId);
        ORDERS.put(order.tradeNo, order);

        boolean balanceEnough = walletBalance >= amount;
        JSONArray cards = new JSONArray();
        for (String[] c : CARDS) {
            cards.put(new JSONObject().put("bank_card_id", c[0]).put("card_no", c[0]).put("card_no_mask", c[1])
                    .put("front_bank_code", c[2]).put("front_bank_code_name", c[2]).put("card_type", c[3])
                    .put("card_type_name", "1".equals(c[3]) ? "Debit" : "Credit").put("status", c[4])
                    .put("need_pwd", "1"));
        }
        JSONObject payTypeInfo = new JSONObject()
                .put("pay_channels", new JSONArray().put("balance").put("quickpay").put("addcard"))
                .put("balance", new JSONObject().put("status", balanceEnough ? "1" : "0").put("title", "Balance")
                        .put("sub_title", balanceEnough ? "" : "Not enough balance").put("need_pwd", "1"))
                .put("quick_pay", new JSONObject().put("cards", cards).put("enable_bind_card", "1"));
        JSONObject bytepay = new JSONObject().put("ptcode", "bytepay").put("status", 1).put("title", "Wallet")
                .put("paytype_item", new JSONObject().put("paytype_info", payTypeInfo)
                        .put("user_info", new JSONObject().put("uid", UID).put("pwd_check_way", "0"))
                        .put("promotion_process", new JSONObject().put("process_id", "PP" + order.tradeNo)));
        JSONArray items = new JSONArray().put(bytepay)
                .put(new JSONObject().put("ptcode", "alipay").put("status", 1).put("title", "Alipay"))
                .put(new JSONObject().put("ptcode", "wx").put("status", 1).put("title", "WeChat Pay"));
        JSONObject data = new JSONObject()
                .put("paytype_items", items)
                .put("sorted_ptcodes", new JSONArray().put("balance").put("quickpay").put("alipay").put("wx"))
                .put("trade_info", tradeInfo(order))
                .put("merchant_info", new JSONObject().put("app_id", appId).put("merchant_id", merchantId))
                .put("cashdesk_show_conf", new JSONObject().put("show_style", 0).put("confirm_btn_desc", "Pay")
                        .put("left_time_s", 900).put("whether_show_left_time", true))
                .put("pay_source", biz.optString("pay_source", ""))
                .put("fe_metrics", new JSONObject().put("trace_id", "trace-" + order.tradeNo));
        return new JSONObject().put("code", "CD000000").put("msg", "success")
                .put("process", "P" + order.tradeNo).put("data", data);
    }

    private static JSONObject tradeInfo(Order order) throws Exception {
        return new JSONObject().put("trade_no", order.tradeNo).put("out_trade_no", order.outTradeNo)
                .put("trade_name", order.name).put("amount", order.amount).put("trade_amount", order.amount);
    }

    /**
     * Confirms the pay of an open order by the chosen type (biz_content: trade_no, ptcode or
     * pay_type, card_item.bank_card_id). Nothing is paid here, as a billing stand-in answers: a
     * balance that covers the amount (CD005002 otherwise) or a usable card (CD005008 for one to
     * activate) gets the confirm's pay params, and the order stays unpaid, so its query answers
     * PROCESSING, which the cashier's result page shows as not paid (101). The other apps' pay types
     * get their app's order (sdk_info) to hand to that app, and stay unpaid here too.
     */
    private static synchronized JSONObject tradeConfirm(ReplacementServer.Request req) throws Exception {
        JSONObject biz = bizContent(req);
        Order order = ORDERS.get(biz.optString("trade_no"));
        if (order == null) {
            return new JSONObject().put("code", "CD002005").put("msg", "order not found");
        }
        String payType = firstNonEmpty(biz.optString("pay_type"), biz.optString("ptcode"), "");
        JSONObject card = biz.optJSONObject("card_item");
        String cardId = card != null ? card.optString("bank_card_id") : "";
        order.ptcode = payType;
        JSONObject channelData = new JSONObject()
                .put("merchant_info", new JSONObject().put("app_id", order.appId).put("merchant_id", order.merchantId))
                .put("user_info", new JSONObject().put("uid", UID).put("pwd_check_way", "0"))
                .put("trade_info", tradeInfo(order))
                .put("pay_info", new JSONObject().put("bank_card_id", cardId))
                .put("process_info", new JSONObject().put("process_id", "PP" + order.tradeNo))
                .put("result_page_show_conf", new JSONObject().put("query_result_times", 3));
        JSONObject answer = new JSONObject().put("pay_type", payType);
        if ("balance".equals(payType)) {
            if (walletBalance < order.amount) {
                return answer.put("code", "CD005002").put("msg", "balance not enough");
            }
        } else if ("quickpay".equals(payType)) {
            String[] found = null;
            for (String[] c : CARDS) {
                if (c[0].equals(cardId)) {
                    found = c;
                }
            }
            if (found == null) {
                return answer.put("code", "CD005001").put("msg", "card not found");
            }
            if (!"1".equals(found[4])) {
                return answer.put("code", "CD005008").put("msg", "card needs activation").put("bank_card_id", cardId)
                        .put("hint_info", new JSONObject().put("status_msg", "Activate the card to pay"));
            }
        }
        JSONObject payParams = new JSONObject().put("ptcode", payType).put("trade_type", "APP")
                .put("channel_data", channelData);
        if ("alipay".equals(payType)) {
            // the second wallet's order string, signed for its app (pay_type 2)
            String orderInfo = "app_id=" + order.appId + "&out_trade_no=" + order.tradeNo
                    + "&total_amount=" + order.amount + "&subject=" + order.name;
            payParams.put("sdk_info", new JSONObject().put("pay_type", 2).put("order_info", orderInfo)
                    .put("sign", Integer.toHexString(orderInfo.hashCode())).put("sign_type", "RSA").toString());
        } else if ("wx".equals(payType)) {
            // the chat app's prepaid order (pay_type 1)
            String prepayId = "wx" + order.tradeNo;
            payParams.put("sdk_info", new JSONObject().put("pay_type", 1).put("appid", "wx" + order.appId)
                    .put("partnerid", order.merchantId).put("prepayid", prepayId).put("noncestr", "n" + order.tradeNo)
                    .put("timestamp", String.valueOf(SETTINGS_TIME)).put("package", "Sign=WXPay")
                    .put("sign", Integer.toHexString(prepayId.hashCode())).toString());
        }
        return answer.put("code", "CD000000").put("msg", "success")
                .put("data", new JSONObject().put("pay_params", payParams));
    }

    /** How an order stands (biz_content: trade_no): nothing is paid here, so PROCESSING (unpaid). */
    private static synchronized JSONObject tradeQuery(ReplacementServer.Request req) throws Exception {
        Order order = ORDERS.get(bizContent(req).optString("trade_no"));
        if (order == null) {
            return new JSONObject().put("code", "CD002005").put("msg", "order not found");
        }
        JSONObject info = tradeInfo(order).put("ptcode", order.ptcode).put("trade_status", "PROCESSING")
                .put("trade_status_desc_msg", "Waiting for payment");
        JSONObject data = new JSONObject().put("trade_info", info)
                .put("cashdesk_show_conf", new JSONObject().put("remain_time_s", 0));
        return new JSONObject().put("code", "CD000000").put("msg", "success").put("data", data);
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }
}
