/*
 * Turns each call from the pay page into native work: a pay SDK run, an event to the host through
 * CJPayEventManager, a cashier result through CJPayCallBackCenter, page navigation, a device or
 * crypto query, or a run of the matching XBridge method through runNewer. Every reply goes through
 * answer(), which drops it when the page passed no callback. Many methods only record page state
 * in fields that the container reads through the accessors near the end. onPageVisible and
 * onPageInvisible park a callback, and onVisibilityChanged answers it later.
 */
package com.bytedance.sdk.empay.proguard.jsb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alralin.nounsdk.proguard.bridge6.BaseCJPayBridgeMethod;
import com.alralin.nounsdk.proguard.media.MediaChooser;
import com.alralin.nounsdk.proguard.page.PageEvent;
import com.alralin.nounsdk.proguard.upload.MediaUploadHelper;
import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.CJPayEventManager;
import com.android.ttcjpaysdk.base.alipay.AlipayPaymentManager;
import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.AuthAlipayMethod;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.FacePlusMethod;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.FaceVerificationMethod;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.OcrBridge;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.SignAlipayBridge;
import com.android.ttcjpaysdk.base.h5.xbridge.bridge.SwitchBioPaymentStateMethod;
import com.android.ttcjpaysdk.base.service.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service.ICJPayFingerprintService;
import com.android.ttcjpaysdk.base.service.ICJPayOCRService;
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback;
import com.android.ttcjpaysdk.ttcjpayapi.PayResultCallback;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.network.NetworkCallback;
import com.android.ttcjpaysdk.base.paymentbasis.PaymentTask;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils;
import com.bytedance.sdk.empay.proguard.bridge.BridgeModule;
import com.bytedance.sdk.empay.proguard.bridge.BridgeResult;
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback;
import com.bytedance.sdk.empay.proguard.cashier4.CashDeskLauncher;
import com.bytedance.sdk.empay.proguard.crypto.CryptoFacade;
import com.bytedance.sdk.empay.proguard.experiment.ExperimentSettings;
import com.bytedance.sdk.empay.proguard.hybrid.UrlUtils;
import com.bytedance.sdk.empay.proguard.log.PayLogger;
import com.bytedance.sdk.empay.proguard.security.MetricsReporter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The pay web page's "ttcjpay.*" bridge: one method per bridge name (see BridgeIndex_base_h5),
 * and the older page bridge's methods (BridgeModule, see BridgeIndex_js_bridge). It acts on the
 * page's activity and web view; a job the newer bridge (XBridge) also does runs that bridge's
 * method. A call that needs a module this program does not carry answers that the module is absent.
 */
public class WebJsbHandler extends BridgeModule {
    private static final String TAG = "WebJsbHandler";

    /**
     * May be null. Methods that need it either return early or reach an activity through page(),
     * which falls back to the callback's activity.
     */
    private final Activity activity;
    /**
     * Null when EventReporter builds the handler for a media pick. openPage then starts even web
     * URLs through startScheme, and requestWXH5Payment refuses.
     */
    private final WebView webView;
    /**
     * Set once when the handler is built. getH5InitTime reports it as epoch milliseconds.
     */
    private final long createTime = System.currentTimeMillis();

    /** Page state the bridge sets and the web container reads. */
    private boolean visible = true;
    private boolean loading;
    private boolean historyDisabled;
    private boolean nativeBackBlocked;
    private boolean dragBackDisabled;
    /**
     * Starts as "" and setWebViewInfo stores null as "", so getWebViewInfoId never returns null.
     */
    private String webViewInfoId = "";
    /**
     * Null until executeBackBlock runs, and getBackBlockInfo returns null until then.
     */
    private JSONObject backBlockInfo;
    private String title = "";
    private String subTitle = "";
    /** The page's calls waiting for it to be shown or hidden. */
    private BridgeCallback visibleCallback;
    /**
     * Holds one waiter for each direction. A later call while the state is unchanged replaces the
     * earlier waiter, and the earlier one is never answered.
     */
    private BridgeCallback invisibleCallback;
    /**
     * Filled by updatePayTypeInfo with four fixed keys. payInfo answers an empty object before the
     * first update.
     */
    private final Map<String, String> payTypeInfo = new HashMap<>();

    public WebJsbHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // ---- pay ----

    /** A wallet payment the page prepared: the second wallet's order goes to its SDK. */
    public void executePay(final BridgeCallback callback, String data) {
        // An empty order string, or no activity, fails before the pay SDK is touched.
        if (TextUtils.isEmpty(data) || activity == null) {
            answer(callback, BridgeResult.fail("empty pay data"));
            return;
        }
        try {
            // The lambda gets the SDK's result and status. Result 0 answers success. Any other
            // result, for example 2, answers BridgeResult(2, "unpaid", out), with out holding code
            // 2 and the status.
            PaymentTask task = AlipayPaymentManager.getInstance().pay(activity, "alipay", data,
                    (result, status) -> {
                        JSONObject out = new JSONObject();
                        put(out, "code", result);
                        put(out, "status", status);
                        answer(callback, result == 0 ? BridgeResult.success(out) : new BridgeResult(result, "unpaid", out));
                    }, new PayResultCallback(null));
            // When pay gives no task, the page hears "no payment" and nothing executes.
            if (task == null) {
                answer(callback, BridgeResult.fail("no payment"));
            } else {
                task.execute();
            }
        } catch (Throwable t) {
            // Any throw while building or executing the task answers with only the exception's
            // simple class name.
            answer(callback, BridgeResult.fail("pay params: " + t.getClass().getSimpleName()));
        }
    }

    public void pay(BridgeCallback callback, String sdk_info, String ext, int service, String sub_way, String referer) {
        // Only sdk_info is used. The ext, service, sub_way and referer arguments are ignored.
        executePay(callback, sdk_info);
    }

    /** The page's result of the order: handed to the host as the cashier's result. */
    public void notifyOrderResult(String service, String data, String response, String sign, String sign_type) {
        // code stays 0 when data is null, empty, not JSON, or has no code key. nonNull turns null
        // into "", which fails to parse and is caught.
        int code = 0;
        try {
            code = new JSONObject(nonNull(data)).optInt("code", 0);
        } catch (Exception ignored) {
        }
        // data goes to the host as the raw string, next to the code parsed from it.
        notifyResult(code, "service", service, "data", data, "response", response, "sign", sign, "sign_type", sign_type);
    }

    public void goMerchant(String service, String data, String response, String sign, String sign_type) {
        // The result reaches the host before the activity finishes.
        notifyOrderResult(service, data, response, sign, sign_type);
        closeCurrentActivity(0);
    }

    public void executeCloseAndCallback(String service, String code, String data, String amount, String success_desc,
                                        String fail_desc, String callback_id, String ext, String style, String pay_token) {
        // A code that is missing or not an integer, such as "abc", reports result 0.
        int resultCode = 0;
        try {
            resultCode = Integer.parseInt(nonNull(code));
        } catch (NumberFormatException ignored) {
        }
        // Only five of the inputs reach the host. success_desc, fail_desc, style and pay_token are
        // dropped.
        notifyResult(resultCode, "service", service, "data", data, "amount", amount, "callback_id", callback_id, "ext", ext);
        closeCurrentActivity(0);
    }

    public void payInfo(BridgeCallback callback) {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, String> e : payTypeInfo.entrySet()) {
            put(out, e.getKey(), e.getValue());
        }
        answer(callback, BridgeResult.success(out));
    }

    public void updatePayTypeInfo(String default_pay_channel, String pay_channels, String app_id, String merchant_id) {
        // Null arguments become "", so each key payInfo sends holds a string.
        payTypeInfo.put("default_pay_channel", nonNull(default_pay_channel));
        payTypeInfo.put("pay_channels", nonNull(pay_channels));
        payTypeInfo.put("app_id", nonNull(app_id));
        payTypeInfo.put("merchant_id", nonNull(merchant_id));
    }

    /** A call for the host app: sent to the host as an event. */
    public void callHostApp(BridgeCallback callback, String method, String data) {
        JSONObject params = new JSONObject();
        put(params, "method", nonNull(method));
        put(params, "data", nonNull(data));
        // The page hears success as soon as the event is posted. No reply from the host is waited
        // for.
        CJPayEventManager.getInstance().onEvent("wallet_rd_call_host_app", params);
        answer(callback, BridgeResult.success(null));
    }

    public void signAliPay(BridgeCallback callback, String sign_params) {
        // runNewer passes sign_params under the same key, with null sent as "".
        runNewer(new SignAlipayBridge(), callback, "sign_params", sign_params);
    }

    public void authAlipay(BridgeCallback callback, String infoStr) {
        runNewer(new AuthAlipayMethod(), callback, "infoStr", infoStr);
    }

    /** The chat-app wallet's H5 pay page opens in this web view with the merchant's referer it asks for. */
    public void requestWXH5Payment(BridgeCallback callback, String url, String referer) {
        // The URL must pass UrlUtils.isWxTenpayUrl and a web view must exist. Otherwise the
        // refused URL is named in the failure.
        if (webView == null || !UrlUtils.isWxTenpayUrl(url)) {
            answer(callback, BridgeResult.fail("not a chat-app pay page: " + nonNull(url)));
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // An empty referer sends no Referer header at all, not an empty one.
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        webView.loadUrl(url, headers);
        // Success here means only that loading started in the web view.
        answer(callback, BridgeResult.success(null));
    }

    // ---- pages and the web view ----

    public void openH5(String title, String url, String hide_status_bar, String background_color, String status_bar_text_style,
                       String back_button_color, String back_button_icon, String title_text_color, String title_bar_bg_color,
                       String hide_title_bar, String canvas_mode, int show_loading, String enable_font_scale) {
        // Every styling argument is ignored. The page opens as openPage with goto_type "0".
        openPage("0", url);
    }

    public void openModalView(String url, int enable_animation, int fullpage, String background_color, int show_loading) {
        // Animation, full-page and loading arguments are ignored, as in openH5.
        openPage("0", url);
    }

    /** Opens a page: a web page in this web view, any other scheme through the system. */
    public void openPage(String goto_type, String url) {
        // An empty URL does nothing, and no answer is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only http and https load in place, and only when a web view exists. Every other case
        // goes to startScheme.
        if ((url.startsWith("http://") || url.startsWith("https://")) && webView != null) {
            webView.loadUrl(url);
            return;
        }
        startScheme(url);
    }

    /**
     * uid and mid are never sent. The host gets only id, merchant_id and app_id.
     */
    public void gotoCJUIComponent(String id, String merchant_id, String app_id, String uid, String mid) {
        JSONObject params = new JSONObject();
        put(params, "id", nonNull(id));
        put(params, "merchant_id", nonNull(merchant_id));
        put(params, "app_id", nonNull(app_id));
        CJPayEventManager.getInstance().onEvent("wallet_rd_open_ui_component", params);
    }

    public void closeWebView(String id) {
        // The id is ignored. The current activity closes whichever view it names.
        closeCurrentActivity(0);
    }

    public void closeCurrentActivity(int disable_animation) {
        if (activity != null) {
            activity.finish();
            // overridePendingTransition(0, 0) after finish suppresses the closing animation. Any
            // value other than 1 keeps the default animation.
            if (disable_animation == 1) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    public void setWebViewInfo(String id) {
        webViewInfoId = nonNull(id);
    }

    public void switchDragBack(int disable) {
        // Only 1 disables drag back. Any other value, including 0, enables it.
        dragBackDisabled = disable == 1;
    }

    public void executeBackBlock(String title, String context, int policy, String confirm, String cancel, String enable_animation) {
        // Replaces any earlier block info. enable_animation is not stored.
        backBlockInfo = new JSONObject();
        put(backBlockInfo, "title", nonNull(title));
        put(backBlockInfo, "context", nonNull(context));
        put(backBlockInfo, "policy", policy);
        put(backBlockInfo, "confirm", nonNull(confirm));
        put(backBlockInfo, "cancel", nonNull(cancel));
    }

    public void blockNativeBack() {
        // Nothing in this handler clears the flag once it is set.
        nativeBackBlocked = true;
    }

    public void notifyWebViewVisibility() {
        // Only sets the flag. A waiting onPageVisible callback is answered only through
        // onVisibilityChanged.
        visible = true;
    }

    public void setDisableHistory() {
        historyDisabled = true;
        if (webView != null) {
            // Clears the history loaded so far. The flag then stays true for the handler's life.
            webView.clearHistory();
        }
    }

    public void showLoading() {
        loading = true;
    }

    public void hideLoading() {
        loading = false;
    }

    public void showToast(BridgeCallback callback, String message) {
        ScreenUtils.showToast(activity, message);
        // Success is answered whether or not a toast appeared.
        answer(callback, BridgeResult.success(null));
    }

    public void setWebViewText(BridgeCallback callback, String title, String subTitle) {
        // Null values are stored as "". Only the title is shown, as the activity's title.
        this.title = nonNull(title);
        this.subTitle = nonNull(subTitle);
        if (activity != null) {
            activity.setTitle(this.title);
        }
        answer(callback, BridgeResult.success(null));
    }

    public void executeSendNotification(String data, String type) {
        JSONObject params = new JSONObject();
        put(params, "data", nonNull(data));
        put(params, "type", nonNull(type));
        CJPayEventManager.getInstance().onEvent("wallet_rd_h5_notification", params);
    }

    public void goSettings() {
        if (activity == null) {
            return;
        }
        // Opens the system details screen of this app, through a "package" URI of its package
        // name.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void goRecharge(BridgeCallback callback, String params) {
        // config reads merchant_id and app_id from params. Success is answered right after the
        // launch call, not when the opened flow ends.
        CashDeskLauncher.getInstance().openBalanceRecharge(config(params));
        answer(callback, BridgeResult.success(null));
    }

    public void goWithdraw(BridgeCallback callback, String params) {
        CashDeskLauncher.getInstance().openWithdraw(config(params));
        answer(callback, BridgeResult.success(null));
    }

    public void goMyBankCard(BridgeCallback callback, String params) {
        CashDeskLauncher.getInstance().openCardManagement(config(params));
        answer(callback, BridgeResult.success(null));
    }

    public void getH5InitTime(BridgeCallback callback) {
        JSONObject out = new JSONObject();
        put(out, "init_time", createTime);
        answer(callback, BridgeResult.success(out));
    }

    // ---- device and security ----

    public void deviceInfo(BridgeCallback callback) {
        // Starts from ScreenUtils' common params, then puts os and os_api, which overwrite any
        // keys of the same name.
        JSONObject out = new JSONObject(ScreenUtils.getCommonParams(activity, "", true));
        put(out, "os", "android");
        put(out, "os_api", Build.VERSION.SDK_INT);
        answer(callback, BridgeResult.success(out));
    }

    public void getPhoneInfo(BridgeCallback callback) {
        JSONObject out = new JSONObject();
        put(out, "device_model", nonNull(Build.MODEL));
        put(out, "device_brand", nonNull(Build.MANUFACTURER));
        put(out, "screen_width", ScreenUtils.getScreenWidth(activity));
        put(out, "screen_height", ScreenUtils.getScreenHeight(activity));
        answer(callback, BridgeResult.success(out));
    }

    public void sendDeviceInfo(BridgeCallback callback, String scene) {
        MetricsReporter.report(scene);
        answer(callback, BridgeResult.success(null));
    }

    public void executeEncrypt(BridgeCallback callback, String data, String public_key, String isec_key) {
        // isec_key is unused. A null or empty result from CryptoFacade answers "encrypt failed".
        String encrypted = CryptoFacade.encrypt(data, nonNull(public_key), "h5", "");
        answerText(callback, "data", encrypted, "encrypt failed");
    }

    public void executeDecrypt(BridgeCallback callback, String data) {
        // A null or empty result from CryptoFacade answers "decrypt failed".
        String decrypted = CryptoFacade.decrypt(data, "h5", "");
        answerText(callback, "data", decrypted, "decrypt failed");
    }

    public void disallowCapture(int disallow) {
        if (activity == null) {
            return;
        }
        // FLAG_SECURE keeps the window out of screenshots and screen recordings. 1 sets it, and
        // any other value clears it.
        if (disallow == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void getAppIsInstalled(BridgeCallback callback, String open_url) {
        JSONObject out = new JSONObject();
        // canOpen resolves an ACTION_VIEW intent. On newer Android, resolveActivity sees only the
        // packages visible to this app, so the result also depends on the manifest's package
        // queries.
        put(out, "result", canOpen(open_url) ? 1 : 0);
        answer(callback, BridgeResult.success(out));
    }

    public void checkAppInstalled(BridgeCallback callback, String open_url) {
        getAppIsInstalled(callback, open_url);
    }

    public void openAppByScheme(BridgeCallback callback, String app_scheme) {
        // Checks first, so a URL no app handles answers fail. startScheme alone would only log it.
        if (!canOpen(app_scheme)) {
            answer(callback, BridgeResult.fail("app not installed"));
            return;
        }
        startScheme(app_scheme);
        answer(callback, BridgeResult.success(null));
    }

    // ---- identity ----

    public void faceVerification(BridgeCallback callback, String scene, String ticket, String mode, String cert_app_id) {
        runNewer(new FaceVerificationMethod(), callback, "scene", scene, "ticket", ticket, "mode", mode, "cert_app_id", cert_app_id);
    }

    public void doFaceWithKS(BridgeCallback callback, String url, String return_url) {
        // return_url reaches the newer method renamed as returnUrl.
        runNewer(new FacePlusMethod(), callback, "url", url, "returnUrl", return_url);
    }

    public void doOCR(BridgeCallback callback, String type, String merchant_id, String app_id, String rule, int compress_size,
                      String track_base_param) {
        // Looks the service up first, so a program without OCR answers absent instead of running
        // the bridge.
        if (CJPayServiceManager.getInstance().getIService(ICJPayOCRService.class) == null) {
            absent(callback, "OCR");
            return;
        }
        // compress_size goes in as a number, while the other values stay strings.
        runNewer(new OcrBridge(), callback, "type", type, "merchant_id", merchant_id, "app_id", app_id, "rule", rule,
                "compress_size", compress_size, "track_base_param", track_base_param);
    }

    public void bioPaymentShowState(BridgeCallback callback, String appId, String signType, String sign, String uid,
                                    String merchantId, String did, String timestamp, boolean onlyReturnDeviceType) {
        JSONObject out = new JSONObject();
        // Reports only whether biometrics are supported. show is always 0, and the sign arguments
        // are unused.
        put(out, "bio_type", ScreenUtils.isBioSupported(activity) ? 1 : 0);
        put(out, "show", 0);
        answer(callback, BridgeResult.success(out));
    }

    public void switchBioPaymentState(BridgeCallback callback, String appId, String signType, String sign, String uid,
                                      String merchantId, String did, String timestamp, String open, String member_biz_order_no,
                                      String verify_type, String verify_info, String source) {
        // Without the fingerprint service the call answers absent, and the newer method never
        // runs.
        if (CJPayServiceManager.getInstance().getIService(ICJPayFingerprintService.class) == null) {
            absent(callback, "fingerprint payment");
            return;
        }
        // verify_info is parsed into a JSON object, empty when invalid. Every other value goes in
        // as a string.
        runNewer(new SwitchBioPaymentStateMethod(), callback, "appId", appId, "signType", signType, "sign", sign, "uid", uid,
                "merchantId", merchantId, "did", did, "timestamp", timestamp, "open", open,
                "member_biz_order_no", member_biz_order_no, "verify_type", verify_type, "verify_info", parse(verify_info),
                "source", source);
    }

    public void authRealName(BridgeCallback callback, String app_id, String merchant_id, String log_data, String theme,
                             String scene, String style) {
        absent(callback, "real-name authentication");
    }

    public void loginAPI(BridgeCallback callback, String merchant_id, String app_id, String tagAid, String loginMode,
                         String loginExt, String track_base_params) {
        absent(callback, "login");
    }

    public void loginFailure(BridgeCallback callback) {
        // Reports result code 108 to the host through the callback center, then answers the page
        // with success.
        CJPayCallBackCenter.getInstance().setResultCode(108).notifyPayResult();
        answer(callback, BridgeResult.success(null));
    }

    // ---- files ----

    /**
     * Picks a photo for the page: "camera" takes one, anything else picks from the album. The
     * page gets the picked file's URI as file_path, or a failure when the user backs out.
     */
    public void chooseMedia(final BridgeCallback callback, String camera_type, String source_type, int compress_size, String save_to_dcim) {
        // pageEvent wraps the callback, so MediaChooser answers the page and finds its activity
        // through page().
        MediaChooser.chooseMedia(pageEvent(callback), camera_type, source_type, compress_size, save_to_dcim);
    }

    public void uploadMedia(BridgeCallback callback, String file_path, String header, String params, String public_key,
                            String isec_key, int compress_limit, String url) {
        // MediaUploadHelper gets the same wrapper, so the upload's result goes to the page's
        // callback.
        MediaUploadHelper.uploadMedia(pageEvent(callback), file_path, header, params, public_key, isec_key, compress_limit, url);
    }

    public void downloadPdfFile(BridgeCallback callback, String download_url, String file_name) {
        absent(callback, "file download");
    }

    public void supportFile(BridgeCallback callback) {
        JSONObject out = new JSONObject();
        // Reports 0, which matches downloadPdfFile, since that always answers absent.
        put(out, "support", 0);
        answer(callback, BridgeResult.success(out));
    }

    // ---- log and A/B ----

    public void alog(String level, String tag, String log) {
        // Only "e" or "error" log as errors. Any other level, including null, logs as info.
        if ("e".equals(level) || "error".equals(level)) {
            PayLogger.error(nonNull(tag), nonNull(log));
        } else {
            PayLogger.info(nonNull(tag), nonNull(log));
        }
    }

    /** An event of the page, sent with its params to the host. */
    public void sendLog(String event, String params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // A params string that is empty or not JSON is sent as an empty object.
        CJPayEventManager.getInstance().onEvent(event, parse(params));
    }

    public void sendMonitor(BridgeCallback callback, String event, String params, String category, String metric) {
        // The arguments are reordered for onMonitor: category and metric come before params. Each
        // is parsed, and an invalid one becomes empty.
        CJPayEventManager.getInstance().onMonitor(event, parse(category), parse(metric), parse(params));
        answer(callback, BridgeResult.success(null));
    }

    public void sendPageStatus(BridgeCallback callback, int code, String url, String err_msg) {
        JSONObject params = new JSONObject();
        put(params, "code", code);
        put(params, "url", nonNull(url));
        put(params, "err_msg", nonNull(err_msg));
        CJPayEventManager.getInstance().onEvent("wallet_rd_webview_page_status", params);
        answer(callback, BridgeResult.success(null));
    }

    /** The A/B value of a key from the pay settings, "" when the settings do not hold it. */
    public void getABTest(BridgeCallback callback, String ab_setting_key, String isExposure) {
        JSONObject out = new JSONObject();
        // getSetting is asked for a String, with "" as the default. isExposure is ignored.
        put(out, "ab_value", ExperimentSettings.INSTANCE.getSetting(nonNull(ab_setting_key), String.class, ""));
        answer(callback, BridgeResult.success(out));
    }

    public void getVipInfo(BridgeCallback callback) {
        JSONObject out = new JSONObject();
        put(out, "is_vip", CJPaySettingsManager.getInstance().isVip() ? 1 : 0);
        answer(callback, BridgeResult.success(out));
    }

    // ---- network ----

    /** A request for the page: GET or POST of the params, the server's JSON handed back. */
    public void request(final BridgeCallback callback, String url, String method, String dataType, String params, String header) {
        // An empty or null URL fails before any request is made.
        if (TextUtils.isEmpty(url)) {
            answer(callback, BridgeResult.fail("empty url"));
            return;
        }
        NetworkCallback net = new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject out = new JSONObject();
                // The server's JSON is nested under "response". On failure the same JSON goes
                // along with "request failed".
                put(out, "response", jsonObject);
                answer(callback, BridgeResult.success(out));
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                answer(callback, BridgeResult.fail("request failed", jsonObject));
            }
        };
        // Params that are empty or not JSON send no params. Each value becomes its string form
        // through optString, so {"n":1} becomes n -> "1".
        Map<String, String> paramMap = toMap(parse(params));
        // Any method other than POST, in any case and including null, goes through request(...,
        // false), and the header is then not sent.
        if ("POST".equalsIgnoreCase(method)) {
            CJPayNetworkClient.post(url, paramMap, toMap(parse(header)), net);
        } else {
            CJPayNetworkClient.request(url, paramMap, net, false);
        }
    }

    public void prefetchData(BridgeCallback callback, String path) {
        // Nothing is ever prefetched here, so every call fails.
        answer(callback, BridgeResult.fail("no prefetched data"));
    }

    // ---- the older page bridge (BridgeModule) ----

    @Override
    public void close() {
        closeCurrentActivity(0);
    }

    /** Answers once the page is shown (at once when it is). */
    @Override
    public void onPageVisible(BridgeCallback callback) {
        // Answers at once when the page is already shown. Otherwise the callback is parked for
        // onVisibilityChanged(true).
        if (visible) {
            answer(callback, BridgeResult.success(null));
        } else {
            visibleCallback = callback;
        }
    }

    /** Answers once the page is hidden (at once when it is). */
    @Override
    public void onPageInvisible(BridgeCallback callback) {
        // Answers at once when the page is already hidden. Otherwise the callback is parked for
        // onVisibilityChanged(false).
        if (!visible) {
            answer(callback, BridgeResult.success(null));
        } else {
            invisibleCallback = callback;
        }
    }

    @Override
    public void setSwipeEnabled() {
        // 0 enables drag back, because switchDragBack disables only on 1.
        switchDragBack(0);
    }

    @Override
    public void setSwipeDisabled() {
        switchDragBack(1);
    }

    @Override
    public void setTitle(String title, JSONObject totalParams) {
        // Keeps the current subTitle and passes no callback, so the page gets no answer.
        // totalParams is ignored.
        setWebViewText(null, title, subTitle);
    }

    /** The page's activity was shown or hidden: the page hears it if it asked to. */
    public void onVisibilityChanged(boolean shown) {
        visible = shown;
        BridgeCallback waiting = shown ? visibleCallback : invisibleCallback;
        // The slot is cleared before answering, so a parked waiter is answered at most once. With
        // nothing parked, answer receives null and does nothing.
        if (shown) {
            visibleCallback = null;
        } else {
            invisibleCallback = null;
        }
        answer(waiting, BridgeResult.success(null));
    }

    // ---- what the web container reads ----

    public boolean isNativeBackBlocked() {
        return nativeBackBlocked;
    }

    public boolean isDragBackDisabled() {
        return dragBackDisabled;
    }

    public boolean isHistoryDisabled() {
        return historyDisabled;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getWebViewInfoId() {
        return webViewInfoId;
    }

    public JSONObject getBackBlockInfo() {
        // Returns the stored object itself, so a caller's change to it shows in later reads.
        return backBlockInfo;
    }

    // ---- helpers ----

    private boolean canOpen(String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Parse or resolve errors count as not openable.
            return intent.resolveActivity(activity.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private void startScheme(String url) {
        if (activity == null) {
            return;
        }
        // A failure to start, such as no handling activity, is only logged. The caller hears
        // nothing of it.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            PayLogger.error(TAG, "cannot open " + url);
        }
    }

    /** Hands the page's result to the host as the cashier's result: the info's keys and values (null as ""). */
    private static void notifyResult(int code, String... keysAndValues) {
        Map<String, String> info = new HashMap<>();
        // Keys and values alternate. A trailing key with no value is skipped, so ("a", "1", "b")
        // gives {a=1}.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], nonNull(keysAndValues[i + 1]));
        }
        CJPayCallBackCenter.getInstance().setCallBackInfo(info).setResultCode(code).notifyPayResult();
    }

    /** The answer of a call whose module this program does not carry. */
    private static void absent(BridgeCallback callback, String module) {
        answer(callback, BridgeResult.fail("the " + module + " module is absent"));
    }

    /** Runs the newer bridge's method of the same job on this page with these params; its answer goes to the page. */
    private void runNewer(BaseCJPayBridgeMethod method, final BridgeCallback callback, Object... keysAndValues) {
        // Fails with "no page" when neither the handler nor the callback has an activity.
        Activity page = page(callback);
        if (page == null) {
            answer(callback, BridgeResult.fail("no page"));
            return;
        }
        JSONObject params = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // Values keep their type, except null, which becomes "". Each key must be a String, or
            // the cast throws.
            put(params, (String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        method.execute(page, params, new ICJPayXBridgeCallback() {
            @Override
            public void success(Map<String, ?> ret) {
                // On both paths the newer method's map becomes the answer's data.
                answer(callback, BridgeResult.success(new JSONObject(ret)));
            }

            @Override
            public void fail(Map<String, ?> ret) {
                answer(callback, BridgeResult.fail("fail", new JSONObject(ret)));
            }
        });
    }

    /** The page's call as the page helpers (media pick and upload) take it. */
    private PageEvent pageEvent(final BridgeCallback callback) {
        return new PageEvent() {
            @Override
            public void onResult(BridgeResult result) {
                answer(callback, result);
            }

            @Override
            public Activity getActivity() {
                // Resolved on each call through page(), so the helpers use the callback's activity
                // when the handler has none.
                return page(callback);
            }
        };
    }

    private Activity page(BridgeCallback callback) {
        // Prefers the handler's activity, then the callback's. Null when neither exists.
        return activity != null ? activity : callback == null ? null : callback.getActivity();
    }

    /** The cash desk config of a page's params: this page, and the merchant and its app it names. */
    private CJPayBaseConfig config(String params) {
        CJPayBaseConfig config = new CJPayBaseConfig().setContext(activity);
        JSONObject json = parse(params);
        // optString gives "" for a missing key, so absent or invalid params leave both ids "".
        config.merchantId = json.optString("merchant_id");
        config.merchantAppId = json.optString("app_id");
        return config;
    }

    private static void answerText(BridgeCallback callback, String key, String value, String failMsg) {
        // A null or empty value answers failMsg, with no data.
        if (TextUtils.isEmpty(value)) {
            answer(callback, BridgeResult.fail(failMsg));
            return;
        }
        JSONObject out = new JSONObject();
        put(out, key, value);
        answer(callback, BridgeResult.success(out));
    }

    private static void answer(BridgeCallback callback, BridgeResult result) {
        if (callback != null) {
            callback.onBridgeResult(result);
        }
    }

    private static JSONObject parse(String json) {
        // Null, empty and malformed input all give an empty object, so callers never check for
        // null.
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // optString turns every value into its string form, nested objects included.
            map.put(k, json.optString(k));
        }
        return map;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put throws on a null key or a non-finite number, and such an entry is
            // dropped with no answer.
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    private static String nonNull(String s) {
        // Null becomes "", so it can be stored, parsed or sent as text.
        return s == null ? "" : s;
    }
}
