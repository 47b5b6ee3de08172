/*
 * Builds and serves a lookup of bridge calls. Each string name, such as "ttcjpay.pay", is tied to
 * CJPayBridge and to one of its declared methods, together with per-parameter info. When a caller
 * asks with a name, getSubscriberInfoMap lazily fills the name-to-class map and finds the class
 * for that name. putSubscriberInfoMap then resolves every CJPayBridge method by reflection and
 * files each one under its name through putSubscriberInfo. Both maps are static, so all instances
 * share them and entries stay in place after the first request; results are handed back by copying
 * the static maps into the map the caller passes in.
 */
package com.bytedance.sdk.bridge;

import com.alralin.nounsdk.proguard.page.PageEvent;
import com.alralin.nounsdk.proguard.cjpay.CJPayBridge;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state. Every instance reads and writes the two static maps below, so
 * registrations made through one instance are seen through every other.
 */
public class BridgeIndex_base_h5 implements SubscriberIndex {

    // Subscriber class to its bridge methods
    private static Map<Class<?>, MethodInfoMap> sSubscriberInfoMap;

    // Bridge method name to subscriber class
    private static Map<String, Class<?>> sClassNameMap;

    /**
     * Registers all bridge methods of the given class; only CJPayBridge is recognised, and any
     * other class leaves the maps untouched. Every entry in the list is registered no matter which
     * single name led here, so a request for "ttcjpay.alog" also files "ttcjpay.pay" and all 62
     * entries. Calling it again repeats each reflective lookup and puts each name into the same
     * MethodInfoMap again.
     */
    public void putSubscriberInfoMap(Class<?> subscriber) {
            // Calling equals on a null subscriber throws NullPointerException.
            // getSubscriberInfoMap only passes values read from sClassNameMap, which are all
            // CJPayBridge.class.
            if (subscriber.equals(CJPayBridge.class)) {
                // getDeclaredMethod needs the exact method name and parameter types in declared
                // order. A single mismatch in any entry throws NoSuchMethodException and jumps to
                // the catch, so all later entries are skipped.
                try {
                    // Each entry pairs a Java method with its bridge name and a BridgeParamInfo
                    // array whose length equals the method's parameter count. A BridgeParamInfo(1)
                    // sits exactly where the signature takes a PageEvent. The five-argument form
                    // gives the parameter's type, a key string and a default of matching type.
                    // deviceInfo takes only a PageEvent, so its array holds one
                    // BridgeParamInfo(1).
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("deviceInfo", PageEvent.class), "ttcjpay.deviceInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    // Bridge name and Java name need not match in spelling: closeWebView is filed
                    // under "ttcjpay.closeWebview" with a lower-case v, and lookups go by the
                    // bridge string.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("closeWebView", String.class), "ttcjpay.closeWebview", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "id", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("disallowCapture", int.class), "ttcjpay.disallowCapture", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, int.class, "disallow", 0, false)});
                    // Array order follows parameter order. The keys url, enable_animation,
                    // fullpage, background_color and show_loading pair with String, int, int,
                    // String, int, so keep the array and the getDeclaredMethod type list in step
                    // when editing either.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("openModalView", String.class, int.class, int.class, String.class, int.class), "ttcjpay.CJModalView", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, int.class, "enable_animation", 0, false), new BridgeParamInfo(0, int.class, "fullpage", 0, false), new BridgeParamInfo(0, String.class, "background_color", "", false), new BridgeParamInfo(0, int.class, "show_loading", 0, false)});
                    // Thirteen parameters: twelve String plus one int at position twelve
                    // (show_loading), whose default is 0 rather than the empty string used by
                    // every other slot here.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("openH5", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.goH5", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "title", "", false), new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, String.class, "hide_status_bar", "", false), new BridgeParamInfo(0, String.class, "background_color", "", false), new BridgeParamInfo(0, String.class, "status_bar_text_style", "", false), new BridgeParamInfo(0, String.class, "back_button_color", "", false), new BridgeParamInfo(0, String.class, "back_button_icon", "", false), new BridgeParamInfo(0, String.class, "title_text_color", "", false), new BridgeParamInfo(0, String.class, "title_bar_bg_color", "", false), new BridgeParamInfo(0, String.class, "hide_title_bar", "", false), new BridgeParamInfo(0, String.class, "canvas_mode", "", false), new BridgeParamInfo(0, int.class, "show_loading", 0, false), new BridgeParamInfo(0, String.class, "enable_font_scale", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("setWebViewInfo", String.class), "ttcjpay.setWebviewInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "id", "", false)});
                    // switchDragBack is reached through "ttcjpay.disableDragBack" and its int key
                    // is "disable". The class map lists the bridge name, not the Java name.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("switchDragBack", int.class), "ttcjpay.disableDragBack", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, int.class, "disable", 0, false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("gotoCJUIComponent", String.class, String.class, String.class, String.class, String.class), "ttcjpay.CJUIComponent", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "id", "", false), new BridgeParamInfo(0, String.class, "merchant_id", "", false), new BridgeParamInfo(0, String.class, "app_id", "", false), new BridgeParamInfo(0, String.class, "uid", "", false), new BridgeParamInfo(0, String.class, "mid", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executeBackBlock", String.class, String.class, int.class, String.class, String.class, String.class), "ttcjpay.backBlock", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "title", "", false), new BridgeParamInfo(0, String.class, "context", "", false), new BridgeParamInfo(0, int.class, "policy", 0, false), new BridgeParamInfo(0, String.class, "confirm", "", false), new BridgeParamInfo(0, String.class, "cancel", "", false), new BridgeParamInfo(0, String.class, "enable_animation", "", false)});
                    // Methods with no parameters get an empty BridgeParamInfo array, matching the
                    // empty parameter list passed to getDeclaredMethod.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("notifyWebViewVisibility"), "ttcjpay.setVisible", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executeCloseAndCallback", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.closeCallback", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "service", "", false), new BridgeParamInfo(0, String.class, "code", "", false), new BridgeParamInfo(0, String.class, "data", "", false), new BridgeParamInfo(0, String.class, "amount", "", false), new BridgeParamInfo(0, String.class, "success_desc", "", false), new BridgeParamInfo(0, String.class, "fail_desc", "", false), new BridgeParamInfo(0, String.class, "callback_id", "", false), new BridgeParamInfo(0, String.class, "ext", "", false), new BridgeParamInfo(0, String.class, "style", "", false), new BridgeParamInfo(0, String.class, "pay_token", "", false)});
                    // executePay is filed under "ttcjpay.pay". A different Java method named pay
                    // is filed under "ttcjpay.ttpay" further down, so keep the two bridge names
                    // apart when editing either.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executePay", PageEvent.class, String.class), "ttcjpay.pay", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "data", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("goMerchant", String.class, String.class, String.class, String.class, String.class), "ttcjpay.goMerchant", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "service", "", false), new BridgeParamInfo(0, String.class, "data", "", false), new BridgeParamInfo(0, String.class, "response", "", false), new BridgeParamInfo(0, String.class, "sign", "", false), new BridgeParamInfo(0, String.class, "sign_type", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("showLoading"), "ttcjpay.showLoading", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("hideLoading"), "ttcjpay.hideLoading", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("openPage", String.class, String.class), "ttcjpay.openPage", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "goto_type", "", false), new BridgeParamInfo(0, String.class, "url", "", false)});
                    // "ttcjpay.isAppInstalled" and "ttcjpay.checkAppInstalled" take the same
                    // PageEvent plus "open_url" shape, but each resolves to its own Java method.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("getAppIsInstalled", PageEvent.class, String.class), "ttcjpay.isAppInstalled", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "open_url", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("checkAppInstalled", PageEvent.class, String.class), "ttcjpay.checkAppInstalled", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "open_url", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("openAppByScheme", PageEvent.class, String.class), "ttcjpay.openAppByScheme", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "app_scheme", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("setDisableHistory"), "ttcjpay.disableHistory", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executeSendNotification", String.class, String.class), "ttcjpay.sendNotification", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "data", "", false), new BridgeParamInfo(0, String.class, "type", "", false)});
                    // closeCurrentActivity is registered as "ttcjpay.close", distinct from
                    // "ttcjpay.closeWebview" and "ttcjpay.closeCallback" above.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("closeCurrentActivity", int.class), "ttcjpay.close", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, int.class, "disable_animation", 0, false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("sendLog", String.class, String.class), "ttcjpay.sendLog", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "event", "", false), new BridgeParamInfo(0, String.class, "params", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("getABTest", PageEvent.class, String.class, String.class), "ttcjpay.abTest", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "ab_setting_key", "", false), new BridgeParamInfo(0, String.class, "isExposure", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("request", PageEvent.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.request", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, String.class, "method", "", false), new BridgeParamInfo(0, String.class, "dataType", "", false), new BridgeParamInfo(0, String.class, "params", "", false), new BridgeParamInfo(0, String.class, "header", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("callHostApp", PageEvent.class, String.class, String.class), "ttcjpay.callHostApp", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "method", "", false), new BridgeParamInfo(0, String.class, "data", "", false)});
                    // notifyOrderResult has the same five String keys as goMerchant above, in the
                    // same order, but it is a separate Java method under a separate bridge name.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("notifyOrderResult", String.class, String.class, String.class, String.class, String.class), "ttcjpay.notifyOrderResult", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "service", "", false), new BridgeParamInfo(0, String.class, "data", "", false), new BridgeParamInfo(0, String.class, "response", "", false), new BridgeParamInfo(0, String.class, "sign", "", false), new BridgeParamInfo(0, String.class, "sign_type", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executeEncrypt", PageEvent.class, String.class, String.class, String.class), "ttcjpay.encrypt", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "data", "", false), new BridgeParamInfo(0, String.class, "public_key", "", false), new BridgeParamInfo(0, String.class, "isec_key", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("executeDecrypt", PageEvent.class, String.class), "ttcjpay.decrypt", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "data", "", false)});
                    // loginFailure answers "ttcjpay.login", while loginAPI further down answers
                    // "ttcjpay.loginAPI".
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("loginFailure", PageEvent.class), "ttcjpay.login", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("goSettings"), "ttcjpay.goSettings", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("payInfo", PageEvent.class), "ttcjpay.payInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    // updatePayTypeInfo takes no PageEvent, so its array has no
                    // BridgeParamInfo(1). Entries with and without the PageEvent slot are mixed
                    // throughout the list.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("updatePayTypeInfo", String.class, String.class, String.class, String.class), "ttcjpay.updatePayTypeInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "default_pay_channel", "", false), new BridgeParamInfo(0, String.class, "pay_channels", "", false), new BridgeParamInfo(0, String.class, "app_id", "", false), new BridgeParamInfo(0, String.class, "merchant_id", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("requestWXH5Payment", PageEvent.class, String.class, String.class), "ttcjpay.requestWXH5Payment", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, String.class, "referer", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("supportFile", PageEvent.class), "ttcjpay.supportFile", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    // setWebViewText answers "ttcjpay.setTitle". Its second key is spelled
                    // "subTitle" in camel case, unlike most keys here.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("setWebViewText", PageEvent.class, String.class, String.class), "ttcjpay.setTitle", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "title", "", false), new BridgeParamInfo(0, String.class, "subTitle", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("authAlipay", PageEvent.class, String.class), "ttcjpay.authAlipay", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "infoStr", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("showToast", PageEvent.class, String.class), "ttcjpay.showToast", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "message", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("goRecharge", PageEvent.class, String.class), "ttcjpay.goRecharge", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "params", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("goWithdraw", PageEvent.class, String.class), "ttcjpay.goWithdraw", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "params", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("goMyBankCard", PageEvent.class, String.class), "ttcjpay.goMyBankCard", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "params", "", false)});
                    // The PageEvent slot comes first, then twelve String keys, giving thirteen
                    // array entries for a thirteen-parameter signature.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("switchBioPaymentState", PageEvent.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.switchBioPaymentState", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "appId", "", false), new BridgeParamInfo(0, String.class, "signType", "", false), new BridgeParamInfo(0, String.class, "sign", "", false), new BridgeParamInfo(0, String.class, "uid", "", false), new BridgeParamInfo(0, String.class, "merchantId", "", false), new BridgeParamInfo(0, String.class, "did", "", false), new BridgeParamInfo(0, String.class, "timestamp", "", false), new BridgeParamInfo(0, String.class, "open", "", false), new BridgeParamInfo(0, String.class, "member_biz_order_no", "", false), new BridgeParamInfo(0, String.class, "verify_type", "", false), new BridgeParamInfo(0, String.class, "verify_info", "", false), new BridgeParamInfo(0, String.class, "source", "", false)});
                    // The last slot is a boolean with default false, the only boolean parameter
                    // among these registrations.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("bioPaymentShowState", PageEvent.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class), "ttcjpay.bioPaymentShowState", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "appId", "", false), new BridgeParamInfo(0, String.class, "signType", "", false), new BridgeParamInfo(0, String.class, "sign", "", false), new BridgeParamInfo(0, String.class, "uid", "", false), new BridgeParamInfo(0, String.class, "merchantId", "", false), new BridgeParamInfo(0, String.class, "did", "", false), new BridgeParamInfo(0, String.class, "timestamp", "", false), new BridgeParamInfo(0, boolean.class, "onlyReturnDeviceType", false, false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("prefetchData", PageEvent.class, String.class), "ttcjpay.prefetchData", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "path", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("doOCR", PageEvent.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.ocr", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "type", "", false), new BridgeParamInfo(0, String.class, "merchant_id", "", false), new BridgeParamInfo(0, String.class, "app_id", "", false), new BridgeParamInfo(0, String.class, "rule", "", false), new BridgeParamInfo(0, int.class, "compress_size", 0, false), new BridgeParamInfo(0, String.class, "track_base_param", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("sendMonitor", PageEvent.class, String.class, String.class, String.class, String.class), "ttcjpay.sendMonitor", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "event", "", false), new BridgeParamInfo(0, String.class, "params", "", false), new BridgeParamInfo(0, String.class, "category", "", false), new BridgeParamInfo(0, String.class, "metric", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("faceVerification", PageEvent.class, String.class, String.class, String.class, String.class), "ttcjpay.faceVerification", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "scene", "", false), new BridgeParamInfo(0, String.class, "ticket", "", false), new BridgeParamInfo(0, String.class, "mode", "", false), new BridgeParamInfo(0, String.class, "cert_app_id", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("loginAPI", PageEvent.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.loginAPI", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "merchant_id", "", false), new BridgeParamInfo(0, String.class, "app_id", "", false), new BridgeParamInfo(0, String.class, "tagAid", "", false), new BridgeParamInfo(0, String.class, "loginMode", "", false), new BridgeParamInfo(0, String.class, "loginExt", "", false), new BridgeParamInfo(0, String.class, "track_base_params", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("authRealName", PageEvent.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.CJAuth", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "app_id", "", false), new BridgeParamInfo(0, String.class, "merchant_id", "", false), new BridgeParamInfo(0, String.class, "log_data", "", false), new BridgeParamInfo(0, String.class, "theme", "", false), new BridgeParamInfo(0, String.class, "scene", "", false), new BridgeParamInfo(0, String.class, "style", "", false)});
                    // Here "service" is an int with default 0, whereas "service" in closeCallback,
                    // goMerchant and notifyOrderResult is a String. The same key can carry a
                    // different type in each method.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("pay", PageEvent.class, String.class, String.class, int.class, String.class, String.class), "ttcjpay.ttpay", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "sdk_info", "", false), new BridgeParamInfo(0, String.class, "ext", "", false), new BridgeParamInfo(0, int.class, "service", 0, false), new BridgeParamInfo(0, String.class, "sub_way", "", false), new BridgeParamInfo(0, String.class, "referer", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("getPhoneInfo", PageEvent.class), "ttcjpay.getPhoneInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("blockNativeBack"), "ttcjpay.blockNativeBack", "protected", "ASYNC", new BridgeParamInfo[]{});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("signAliPay", PageEvent.class, String.class), "ttcjpay.signAlipay", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "sign_params", "", false)});
                    // doFaceWithKS is filed under "ttcjpay.facepp", so searching the bridge names
                    // for the Java name finds nothing.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("doFaceWithKS", PageEvent.class, String.class, String.class), "ttcjpay.facepp", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, String.class, "return_url", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("sendPageStatus", PageEvent.class, int.class, String.class, String.class), "ttcjpay.sendPageStatus", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, int.class, "code", 0, false), new BridgeParamInfo(0, String.class, "url", "", false), new BridgeParamInfo(0, String.class, "err_msg", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("sendDeviceInfo", PageEvent.class, String.class), "ttcjpay.sendDeviceInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "scene", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("downloadPdfFile", PageEvent.class, String.class, String.class), "ttcjpay.downloadFile", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "download_url", "", false), new BridgeParamInfo(0, String.class, "file_name", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("chooseMedia", PageEvent.class, String.class, String.class, int.class, String.class), "ttcjpay.chooseMedia", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "camera_type", "", false), new BridgeParamInfo(0, String.class, "source_type", "", false), new BridgeParamInfo(0, int.class, "compress_size", 0, false), new BridgeParamInfo(0, String.class, "save_to_dcim", "", false)});
                    // compress_limit defaults to Integer.MAX_VALUE (2147483647). It is the one int
                    // slot in this list whose default is not 0.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("uploadMedia", PageEvent.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.uploadMedia", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1), new BridgeParamInfo(0, String.class, "file_path", "", false), new BridgeParamInfo(0, String.class, "header", "", false), new BridgeParamInfo(0, String.class, "params", "", false), new BridgeParamInfo(0, String.class, "public_key", "", false), new BridgeParamInfo(0, String.class, "isec_key", "", false), new BridgeParamInfo(0, int.class, "compress_limit", Integer.MAX_VALUE, false), new BridgeParamInfo(0, String.class, "url", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("alog", String.class, String.class, String.class), "ttcjpay.alog", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(0, String.class, "level", "", false), new BridgeParamInfo(0, String.class, "tag", "", false), new BridgeParamInfo(0, String.class, "log", "", false)});
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("getH5InitTime", PageEvent.class), "ttcjpay.getH5InitTime", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                    // This is the last of the 62 registrations, and getSubscriberClassMap lists
                    // the same 62 names. A name added to only one list behaves differently: a
                    // class-map-only name routes here but finds no method entry. A
                    // registration-only name is still filed whenever any listed name is requested,
                    // but it cannot itself trigger registration.
                    putSubscriberInfo(CJPayBridge.class, CJPayBridge.class.getDeclaredMethod("getVipInfo", PageEvent.class), "ttcjpay.vipInfo", "protected", "ASYNC", new BridgeParamInfo[]{new BridgeParamInfo(1)});
                } catch (NoSuchMethodException e) {
                    // The stack trace is printed and the exception is not rethrown, so the caller
                    // carries on.
                    e.printStackTrace();
                    // Drops the whole CJPayBridge entry, including every method put before the
                    // failing one, so the static map never keeps a partial set.
                    // getSubscriberInfoMap then hands back no CJPayBridge entry until a later call
                    // registers every entry without error.
                    sSubscriberInfoMap.remove(CJPayBridge.class);
                }
            }
    }

    /**
     * Files one method under its bridge name inside the per-class MethodInfoMap, creating that
     * MethodInfoMap the first time the class is seen. The class key comes from the subscriber
     * argument, not from method.getDeclaringClass().
     */
    private static void putSubscriberInfo(Class<?> subscriber, Method method, String name, String access, String threadMode, BridgeParamInfo[] paramInfos) {
        MethodInfoMap methodInfoMap;
        // setAccessible(true) lets later reflective calls reach these methods even when they are
        // not public.
        method.setAccessible(true);
        // Checking containsKey and then calling get keeps one MethodInfoMap per class. All 62
        // CJPayBridge entries therefore accumulate in a single map instead of each put starting a
        // fresh one.
        if (sSubscriberInfoMap.containsKey(subscriber)) {
            methodInfoMap = sSubscriberInfoMap.get(subscriber);
        } else {
            methodInfoMap = new MethodInfoMap();
            // The new map goes into sSubscriberInfoMap before it is filled, so the class has an
            // entry while only some methods are stored. The catch in putSubscriberInfoMap removes
            // that entry to undo a partial fill.
            sSubscriberInfoMap.put(subscriber, methodInfoMap);
        }
        // access and threadMode are passed through as given; every call here supplies "protected"
        // and "ASYNC".
        methodInfoMap.put(name, new BridgeMethodInfo(method, name, access, threadMode, paramInfos));
    }

    static {
        // Both maps are created when the class loads, before any method can run, so the methods
        // use them without null checks. They are plain HashMaps with no locking.
        sSubscriberInfoMap = new HashMap();
        sClassNameMap = new HashMap();
    }

    /**
     * Answers a request for one bridge name. On the first call the name-to-class map is empty, so
     * it is filled; then the class for targetObject is found and its methods are registered. For
     * "ttcjpay.ocr", the name maps to CJPayBridge, all 62 methods are filed, and targetMap
     * receives one entry: CJPayBridge to its MethodInfoMap. An unknown name registers nothing, and
     * targetMap receives only what earlier calls stored, which may be nothing.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, MethodInfoMap> targetMap, String targetObject) {
        // load the Subscriber Class, the Subscriber and corresponding method will be registered to sSubscriberInfoMap;
        if (sClassNameMap.isEmpty()) {
            // The isEmpty test makes this fill happen once. The public getSubscriberClassMap
            // overload fills it again unconditionally, which only re-puts the same keys.
            getSubscriberClassMap();
        }
        // A name absent from the class map skips registration entirely, so targetObject must match
        // a listed bridge string exactly, including case.
        if (sClassNameMap.containsKey(targetObject)) {
            // Every call with a known name re-runs the full registration, not just the one method
            // named by targetObject.
            putSubscriberInfoMap(sClassNameMap.get(targetObject));
        }

        // return Subscriber to targetMap
        targetMap.putAll(sSubscriberInfoMap);
    }

    /**
     * Fills the static name-to-class map with all 62 bridge strings, each mapped to CJPayBridge.
     * HashMap.put on an existing key overwrites it with the same class, so repeated calls leave
     * the map unchanged.
     */
    private void getSubscriberClassMap() {
        try {
                        // Each key here must equal the name string in its putSubscriberInfo call.
                        // getSubscriberInfoMap uses this key only to pick the class, while the
                        // MethodInfoMap is keyed by the registered name.
                        sClassNameMap.put("ttcjpay.deviceInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.closeWebview", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.disallowCapture", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.CJModalView", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goH5", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.setWebviewInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.disableDragBack", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.CJUIComponent", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.backBlock", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.setVisible", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.closeCallback", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.pay", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goMerchant", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.showLoading", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.hideLoading", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.openPage", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.isAppInstalled", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.checkAppInstalled", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.openAppByScheme", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.disableHistory", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.sendNotification", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.close", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.sendLog", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.abTest", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.request", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.callHostApp", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.notifyOrderResult", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.encrypt", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.decrypt", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.login", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goSettings", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.payInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.updatePayTypeInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.requestWXH5Payment", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.supportFile", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.setTitle", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.authAlipay", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.showToast", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goRecharge", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goWithdraw", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.goMyBankCard", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.switchBioPaymentState", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.bioPaymentShowState", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.prefetchData", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.ocr", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.sendMonitor", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.faceVerification", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.loginAPI", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.CJAuth", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.ttpay", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.getPhoneInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.blockNativeBack", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.signAlipay", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.facepp", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.sendPageStatus", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.sendDeviceInfo", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.downloadFile", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.chooseMedia", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.uploadMedia", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.alog", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.getH5InitTime", CJPayBridge.class);
            sClassNameMap.put("ttcjpay.vipInfo", CJPayBridge.class);
        } catch (Exception e) {
                        // Any exception is printed and swallowed, and keys put before it stay in
                        // place.
                        e.printStackTrace();
        }
    }

    /**
     * Fills the static class map and copies every name-to-class pair into targetMap. Unlike
     * getSubscriberInfoMap, it never triggers method registration, so it reports which names this
     * index serves without any reflective lookup.
     */
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> targetMap) {
        getSubscriberClassMap();
        // putAll copies the mappings, so later changes to targetMap do not alter sClassNameMap;
        // the Class values are the same objects.
        targetMap.putAll(sClassNameMap);
    }
}
