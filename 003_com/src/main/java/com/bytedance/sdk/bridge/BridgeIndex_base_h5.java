/*
 * Builds a registry that links string bridge names, such as ttcjpay.showToast, to reflected
 * methods of WebJsbHandler, and hands it to a bridge framework through the SubscriberIndex
 * interface. Two static maps hold the shared state: sClassNameMap ties each of 62 bridge names to
 * its handler class, and sSubscriberInfoMap ties that class to one SubscriberInfo holding a
 * BridgeMethodInfo per name. The name table is filled lazily first. A lookup by bridge name then
 * registers the whole class by reflection, and the full method table is copied into the caller's
 * map. Because both maps are static, every instance shares and keeps what earlier calls built.
 */
package com.bytedance.sdk.bridge;

import com.bytedance.sdk.empay.proguard.callback.BridgeCallback;
import com.bytedance.sdk.empay.proguard.jsb.WebJsbHandler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The two SubscriberIndex lookups share the static maps below: getSubscriberClassMap(map) exposes
 * the name-to-class table, and getSubscriberInfoMap(map, name) loads and exposes the method table.
 * The registration data for WebJsbHandler sits in two hand-kept lists, one per map. A name added
 * to only one list is either never loaded by name or loaded with no method behind it.
 */
public class BridgeIndex_base_h5 implements SubscriberIndex {

    /**
     * Keyed by handler class. It holds at most one entry, for WebJsbHandler, because that is the
     * only class putSubscriberInfoMap registers. The entry appears on the first putSubscriberInfo
     * call and is removed again if any reflective lookup in the same pass fails. Callers therefore
     * see either the whole method set for the class or nothing.
     */
    private static Map<Class<?>, SubscriberInfo> sSubscriberInfoMap = new HashMap<>();
    /**
     * Keyed by bridge name, and every value is WebJsbHandler.class. It stays empty until
     * getSubscriberClassMap() runs. getSubscriberInfoMap treats that emptiness as its only sign
     * that the table still has to be filled.
     */
    private static Map<String, Class<?>> sClassNameMap = new HashMap<>();

    /**
     * Registers by reflection every bridge method of the given class. Only WebJsbHandler.class is
     * recognised; any other class leaves both maps untouched. Nothing records that a pass already
     * ran, so each call builds 62 new BridgeMethodInfo objects and passes them to the
     * SubscriberInfo already stored for the class. A null argument throws NullPointerException,
     * because equals is called on the argument itself.
     */
    public void putSubscriberInfoMap(Class<?> subscriber) {
        try {
            // Class.equals is identity, so passing a subclass of WebJsbHandler registers nothing.
            if (subscriber.equals(WebJsbHandler.class)) {

                //WebJsbHandler
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("deviceInfo", BridgeCallback.class), "ttcjpay.deviceInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                // Each BridgeParam lines up by position with one Java parameter of the looked-up
                // method; here the single String of closeWebView is filled from the key id. The
                // five-argument form gives a leading 0, the Java type, the key, a value matching
                // the type's neutral value (empty string, 0 or false), and false. The bridge name
                // is spelled closeWebview, with a lower-case v, unlike the Java method. Lookups in
                // sClassNameMap match the bridge-name string, not the method name.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("closeWebView", String.class), "ttcjpay.closeWebview", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "id", "", false)});
                // The int parameter takes its value from the key disallow, with 0 given in the
                // value slot, as for the other int parameters except compress_limit further down.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("disallowCapture", int.class), "ttcjpay.disallowCapture", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, int.class, "disallow", 0, false)});
                // getDeclaredMethod matches the name and the exact parameter type list of a method
                // declared on WebJsbHandler itself, so inherited methods are not found. The five
                // classes String, int, int, String, int must agree in count and order with the
                // five entries url, enable_animation, fullpage, background_color and show_loading.
                // Changing the Java signature therefore means editing both lists in the same
                // order, or the lookup throws NoSuchMethodException.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("openModalView", String.class, int.class, int.class, String.class, int.class), "ttcjpay.CJModalView", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, int.class, "enable_animation", 0, false), new BridgeParam(0, int.class, "fullpage", 0, false), new BridgeParam(0, String.class, "background_color", "", false), new BridgeParam(0, int.class, "show_loading", 0, false)});
                // The longest signature: thirteen parameters, made of eleven Strings, then int
                // show_loading, then String enable_font_scale. Flags such as hide_status_bar and
                // hide_title_bar are declared as String with an empty string given, not as
                // boolean, so the Java method receives them as text.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("openH5", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.goH5", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "title", "", false), new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, String.class, "hide_status_bar", "", false), new BridgeParam(0, String.class, "background_color", "", false), new BridgeParam(0, String.class, "status_bar_text_style", "", false), new BridgeParam(0, String.class, "back_button_color", "", false), new BridgeParam(0, String.class, "back_button_icon", "", false), new BridgeParam(0, String.class, "title_text_color", "", false), new BridgeParam(0, String.class, "title_bar_bg_color", "", false), new BridgeParam(0, String.class, "hide_title_bar", "", false), new BridgeParam(0, String.class, "canvas_mode", "", false), new BridgeParam(0, int.class, "show_loading", 0, false), new BridgeParam(0, String.class, "enable_font_scale", "", false)});
                // Registered under setWebviewInfo, again with a lower-case v, while the Java
                // method is setWebViewInfo. It reads the same key id as closeWebview.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("setWebViewInfo", String.class), "ttcjpay.setWebviewInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "id", "", false)});
                // The bridge name and the method name differ in wording as well as spelling:
                // disableDragBack reaches switchDragBack, with the int read from the key disable.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("switchDragBack", int.class), "ttcjpay.disableDragBack", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, int.class, "disable", 0, false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("gotoCJUIComponent", String.class, String.class, String.class, String.class, String.class), "ttcjpay.CJUIComponent", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "id", "", false), new BridgeParam(0, String.class, "merchant_id", "", false), new BridgeParam(0, String.class, "app_id", "", false), new BridgeParam(0, String.class, "uid", "", false), new BridgeParam(0, String.class, "mid", "", false)});
                // One list mixes types: policy is an int with 0 given, while enable_animation is a
                // String here even though CJModalView above reads the same key as an int. Each
                // registration declares its own types, so the same key can arrive as different
                // Java types in different methods.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executeBackBlock", String.class, String.class, int.class, String.class, String.class, String.class), "ttcjpay.backBlock", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "title", "", false), new BridgeParam(0, String.class, "context", "", false), new BridgeParam(0, int.class, "policy", 0, false), new BridgeParam(0, String.class, "confirm", "", false), new BridgeParam(0, String.class, "cancel", "", false), new BridgeParam(0, String.class, "enable_animation", "", false)});
                // A method with no parameters is looked up with no type arguments and given an
                // empty BridgeParam array, so the array length still equals the Java parameter
                // count, zero.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("notifyWebViewVisibility"), "ttcjpay.setVisible", "protected", "ASYNC", new BridgeParam[0]);
                // Ten String parameters are read from ten keys, from service to pay_token. The
                // list has no BridgeParam(1) because the Java signature declares no
                // BridgeCallback.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executeCloseAndCallback", String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.closeCallback", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "service", "", false), new BridgeParam(0, String.class, "code", "", false), new BridgeParam(0, String.class, "data", "", false), new BridgeParam(0, String.class, "amount", "", false), new BridgeParam(0, String.class, "success_desc", "", false), new BridgeParam(0, String.class, "fail_desc", "", false), new BridgeParam(0, String.class, "callback_id", "", false), new BridgeParam(0, String.class, "ext", "", false), new BridgeParam(0, String.class, "style", "", false), new BridgeParam(0, String.class, "pay_token", "", false)});
                // A BridgeParam(1) with no other arguments sits exactly where the Java method
                // takes a BridgeCallback, here first, ahead of the String read from data. Note the
                // pairing: ttcjpay.pay reaches executePay, while ttcjpay.ttpay further down
                // reaches a method named pay. Renaming either Java method means changing only its
                // getDeclaredMethod string, not the bridge name.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executePay", BridgeCallback.class, String.class), "ttcjpay.pay", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "data", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("goMerchant", String.class, String.class, String.class, String.class, String.class), "ttcjpay.goMerchant", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "service", "", false), new BridgeParam(0, String.class, "data", "", false), new BridgeParam(0, String.class, "response", "", false), new BridgeParam(0, String.class, "sign", "", false), new BridgeParam(0, String.class, "sign_type", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("showLoading"), "ttcjpay.showLoading", "protected", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("hideLoading"), "ttcjpay.hideLoading", "protected", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("openPage", String.class, String.class), "ttcjpay.openPage", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "goto_type", "", false), new BridgeParam(0, String.class, "url", "", false)});
                // isAppInstalled and checkAppInstalled, on the next line, have the same shape, a
                // callback plus open_url, but they reach two different Java methods. The bridge
                // names are separate keys and do not share a handler.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("getAppIsInstalled", BridgeCallback.class, String.class), "ttcjpay.isAppInstalled", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "open_url", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("checkAppInstalled", BridgeCallback.class, String.class), "ttcjpay.checkAppInstalled", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "open_url", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("openAppByScheme", BridgeCallback.class, String.class), "ttcjpay.openAppByScheme", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "app_scheme", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("setDisableHistory"), "ttcjpay.disableHistory", "protected", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executeSendNotification", String.class, String.class), "ttcjpay.sendNotification", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "data", "", false), new BridgeParam(0, String.class, "type", "", false)});
                // The short name close reaches closeCurrentActivity, apart from closeWebview and
                // closeCallback above. disable_animation is read as an int with 0 given.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("closeCurrentActivity", int.class), "ttcjpay.close", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, int.class, "disable_animation", 0, false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("sendLog", String.class, String.class), "ttcjpay.sendLog", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "event", "", false), new BridgeParam(0, String.class, "params", "", false)});
                // Both extra parameters are Strings, including isExposure. That key is camel case,
                // and every key string must match the caller's spelling exactly.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("getABTest", BridgeCallback.class, String.class, String.class), "ttcjpay.abTest", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "ab_setting_key", "", false), new BridgeParam(0, String.class, "isExposure", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("request", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.request", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, String.class, "method", "", false), new BridgeParam(0, String.class, "dataType", "", false), new BridgeParam(0, String.class, "params", "", false), new BridgeParam(0, String.class, "header", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("callHostApp", BridgeCallback.class, String.class, String.class), "ttcjpay.callHostApp", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "method", "", false), new BridgeParam(0, String.class, "data", "", false)});
                // notifyOrderResult reads the same five keys as goMerchant above, in the same
                // order: service, data, response, sign and sign_type. It is still a separate
                // bridge name with its own Java method.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("notifyOrderResult", String.class, String.class, String.class, String.class, String.class), "ttcjpay.notifyOrderResult", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "service", "", false), new BridgeParam(0, String.class, "data", "", false), new BridgeParam(0, String.class, "response", "", false), new BridgeParam(0, String.class, "sign", "", false), new BridgeParam(0, String.class, "sign_type", "", false)});
                // The callback is followed by data, public_key and isec_key. uploadMedia further
                // down reads the same public_key and isec_key keys into its own String parameters.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executeEncrypt", BridgeCallback.class, String.class, String.class, String.class), "ttcjpay.encrypt", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "data", "", false), new BridgeParam(0, String.class, "public_key", "", false), new BridgeParam(0, String.class, "isec_key", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("executeDecrypt", BridgeCallback.class, String.class), "ttcjpay.decrypt", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "data", "", false)});
                // The name login reaches loginFailure and passes only the callback. loginAPI below
                // is a separate entry with six String parameters after the callback.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("loginFailure", BridgeCallback.class), "ttcjpay.login", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("goSettings"), "ttcjpay.goSettings", "protected", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("payInfo", BridgeCallback.class), "ttcjpay.payInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("updatePayTypeInfo", String.class, String.class, String.class, String.class), "ttcjpay.updatePayTypeInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "default_pay_channel", "", false), new BridgeParam(0, String.class, "pay_channels", "", false), new BridgeParam(0, String.class, "app_id", "", false), new BridgeParam(0, String.class, "merchant_id", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("requestWXH5Payment", BridgeCallback.class, String.class, String.class), "ttcjpay.requestWXH5Payment", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, String.class, "referer", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("supportFile", BridgeCallback.class), "ttcjpay.supportFile", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                // The bridge name setTitle is matched to setWebViewText. title and subTitle are
                // read into its two String parameters after the callback.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("setWebViewText", BridgeCallback.class, String.class, String.class), "ttcjpay.setTitle", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "title", "", false), new BridgeParam(0, String.class, "subTitle", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("authAlipay", BridgeCallback.class, String.class), "ttcjpay.authAlipay", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "infoStr", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("showToast", BridgeCallback.class, String.class), "ttcjpay.showToast", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "message", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("goRecharge", BridgeCallback.class, String.class), "ttcjpay.goRecharge", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "params", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("goWithdraw", BridgeCallback.class, String.class), "ttcjpay.goWithdraw", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "params", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("goMyBankCard", BridgeCallback.class, String.class), "ttcjpay.goMyBankCard", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "params", "", false)});
                // Thirteen Java parameters: the callback followed by twelve Strings. timestamp and
                // open are among them and are declared as String, not as numeric or boolean types.
                // The entry on the next line shares its first seven keys but ends with a boolean.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("switchBioPaymentState", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.switchBioPaymentState", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "appId", "", false), new BridgeParam(0, String.class, "signType", "", false), new BridgeParam(0, String.class, "sign", "", false), new BridgeParam(0, String.class, "uid", "", false), new BridgeParam(0, String.class, "merchantId", "", false), new BridgeParam(0, String.class, "did", "", false), new BridgeParam(0, String.class, "timestamp", "", false), new BridgeParam(0, String.class, "open", "", false), new BridgeParam(0, String.class, "member_biz_order_no", "", false), new BridgeParam(0, String.class, "verify_type", "", false), new BridgeParam(0, String.class, "verify_info", "", false), new BridgeParam(0, String.class, "source", "", false)});
                // The only boolean parameter in the list. onlyReturnDeviceType is looked up with
                // boolean.class, the primitive type, and given false. getDeclaredMethod would not
                // match a method declared with the boxed Boolean instead.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("bioPaymentShowState", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, boolean.class), "ttcjpay.bioPaymentShowState", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "appId", "", false), new BridgeParam(0, String.class, "signType", "", false), new BridgeParam(0, String.class, "sign", "", false), new BridgeParam(0, String.class, "uid", "", false), new BridgeParam(0, String.class, "merchantId", "", false), new BridgeParam(0, String.class, "did", "", false), new BridgeParam(0, String.class, "timestamp", "", false), new BridgeParam(0, boolean.class, "onlyReturnDeviceType", false, false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("prefetchData", BridgeCallback.class, String.class), "ttcjpay.prefetchData", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "path", "", false)});
                // Seven Java parameters and seven BridgeParam entries, traced by position:
                // BridgeCallback pairs with BridgeParam(1); type, merchant_id, app_id and rule are
                // Strings; compress_size is an int with 0 given; track_base_param is a String.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("doOCR", BridgeCallback.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.ocr", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "type", "", false), new BridgeParam(0, String.class, "merchant_id", "", false), new BridgeParam(0, String.class, "app_id", "", false), new BridgeParam(0, String.class, "rule", "", false), new BridgeParam(0, int.class, "compress_size", 0, false), new BridgeParam(0, String.class, "track_base_param", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("sendMonitor", BridgeCallback.class, String.class, String.class, String.class, String.class), "ttcjpay.sendMonitor", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "event", "", false), new BridgeParam(0, String.class, "params", "", false), new BridgeParam(0, String.class, "category", "", false), new BridgeParam(0, String.class, "metric", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("faceVerification", BridgeCallback.class, String.class, String.class, String.class, String.class), "ttcjpay.faceVerification", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "scene", "", false), new BridgeParam(0, String.class, "ticket", "", false), new BridgeParam(0, String.class, "mode", "", false), new BridgeParam(0, String.class, "cert_app_id", "", false)});
                // The key track_base_params is plural here, while doOCR reads track_base_param.
                // Each registration's key is matched exactly as written.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("loginAPI", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.loginAPI", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "merchant_id", "", false), new BridgeParam(0, String.class, "app_id", "", false), new BridgeParam(0, String.class, "tagAid", "", false), new BridgeParam(0, String.class, "loginMode", "", false), new BridgeParam(0, String.class, "loginExt", "", false), new BridgeParam(0, String.class, "track_base_params", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("authRealName", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class, String.class), "ttcjpay.CJAuth", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "app_id", "", false), new BridgeParam(0, String.class, "merchant_id", "", false), new BridgeParam(0, String.class, "log_data", "", false), new BridgeParam(0, String.class, "theme", "", false), new BridgeParam(0, String.class, "scene", "", false), new BridgeParam(0, String.class, "style", "", false)});
                // The name ttpay reaches the Java method pay. Here service is an int with 0 given,
                // whereas goMerchant and closeCallback read service as a String.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("pay", BridgeCallback.class, String.class, String.class, int.class, String.class, String.class), "ttcjpay.ttpay", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "sdk_info", "", false), new BridgeParam(0, String.class, "ext", "", false), new BridgeParam(0, int.class, "service", 0, false), new BridgeParam(0, String.class, "sub_way", "", false), new BridgeParam(0, String.class, "referer", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("getPhoneInfo", BridgeCallback.class), "ttcjpay.getPhoneInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("blockNativeBack"), "ttcjpay.blockNativeBack", "protected", "ASYNC", new BridgeParam[0]);
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("signAliPay", BridgeCallback.class, String.class), "ttcjpay.signAlipay", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "sign_params", "", false)});
                // The name facepp reaches doFaceWithKS. It and faceVerification above are separate
                // registrations with different parameters.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("doFaceWithKS", BridgeCallback.class, String.class, String.class), "ttcjpay.facepp", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, String.class, "return_url", "", false)});
                // The int code comes before the two Strings, url and err_msg. The BridgeParam
                // order follows the Java parameter order; it is not grouped by type.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("sendPageStatus", BridgeCallback.class, int.class, String.class, String.class), "ttcjpay.sendPageStatus", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, int.class, "code", 0, false), new BridgeParam(0, String.class, "url", "", false), new BridgeParam(0, String.class, "err_msg", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("sendDeviceInfo", BridgeCallback.class, String.class), "ttcjpay.sendDeviceInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "scene", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("downloadPdfFile", BridgeCallback.class, String.class, String.class), "ttcjpay.downloadFile", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "download_url", "", false), new BridgeParam(0, String.class, "file_name", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("chooseMedia", BridgeCallback.class, String.class, String.class, int.class, String.class), "ttcjpay.chooseMedia", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "camera_type", "", false), new BridgeParam(0, String.class, "source_type", "", false), new BridgeParam(0, int.class, "compress_size", 0, false), new BridgeParam(0, String.class, "save_to_dcim", "", false)});
                // compress_limit is the one int parameter given Integer.MAX_VALUE instead of 0,
                // while chooseMedia above gives compress_size 0. It is the seventh of eight
                // parameters after the callback and is followed by url, which this method takes
                // last.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("uploadMedia", BridgeCallback.class, String.class, String.class, String.class, String.class, String.class, int.class, String.class), "ttcjpay.uploadMedia", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1), new BridgeParam(0, String.class, "file_path", "", false), new BridgeParam(0, String.class, "header", "", false), new BridgeParam(0, String.class, "params", "", false), new BridgeParam(0, String.class, "public_key", "", false), new BridgeParam(0, String.class, "isec_key", "", false), new BridgeParam(0, int.class, "compress_limit", Integer.MAX_VALUE, false), new BridgeParam(0, String.class, "url", "", false)});
                // alog declares no BridgeCallback, so its list starts directly with level, tag and
                // log.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("alog", String.class, String.class, String.class), "ttcjpay.alog", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(0, String.class, "level", "", false), new BridgeParam(0, String.class, "tag", "", false), new BridgeParam(0, String.class, "log", "", false)});
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("getH5InitTime", BridgeCallback.class), "ttcjpay.getH5InitTime", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
                // The last registration. A new bridge name needs a line here and a matching
                // sClassNameMap.put in getSubscriberClassMap(). Otherwise it is either never
                // triggered by name or reached by name with no registered method.
                putSubscriberInfo(WebJsbHandler.class, WebJsbHandler.class.getDeclaredMethod("getVipInfo", BridgeCallback.class), "ttcjpay.vipInfo", "protected", "ASYNC", new BridgeParam[]{new BridgeParam(1)});
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Removes the class entry after a failed lookup, which discards the methods registered
            // earlier in this pass and those from earlier passes. Example: if openH5 is not found,
            // the deviceInfo, closeWebview, disallowCapture and CJModalView entries already added
            // are dropped. getSubscriberInfoMap then copies no WebJsbHandler entry to its caller.
            sSubscriberInfoMap.remove(WebJsbHandler.class);
        }
    }

    /**
     * Adds one bridge method to the SubscriberInfo stored for its class, creating and storing that
     * SubscriberInfo on first use, so all methods of a class gather under one entry.
     * bridgeTypeName serves both as the key passed to addMethod and as a field of the
     * BridgeMethodInfo. The access and thread-mode strings are stored as given.
     */
    private static void putSubscriberInfo(Class<?> subscriber, Method method, String bridgeTypeName, String accessName, String threadModeName, BridgeParam[] params) {
        // setAccessible(true) lets later reflective invocation reach the method whatever its Java
        // access modifier. It runs before any map change.
        method.setAccessible(true);
        SubscriberInfo subscriberInfo;
        // The check-then-get works as a get-or-create because only non-null SubscriberInfo objects
        // are ever put into this map.
        if (sSubscriberInfoMap.containsKey(subscriber)) {
            subscriberInfo = sSubscriberInfoMap.get(subscriber);
        } else {
            subscriberInfo = new SubscriberInfo();
            sSubscriberInfoMap.put(subscriber, subscriberInfo);
        }
        subscriberInfo.addMethod(bridgeTypeName, new BridgeMethodInfo(method, bridgeTypeName, accessName, threadModeName, params));
    }

    /**
     * Fills the caller's map with every class entry built so far, after making sure the class
     * behind bridgeName is registered. Trace for ttcjpay.showToast in a fresh process:
     * sClassNameMap is empty, so it is filled with 62 names. The name is found, so
     * putSubscriberInfoMap(WebJsbHandler.class) registers 62 methods. The caller's map then gains
     * one entry, WebJsbHandler.class mapped to its SubscriberInfo.
     */
    @Override
    public void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> map, String bridgeName) {
        // Emptiness is the only trigger, so this method fills the name table once; later calls
        // skip it.
        if (sClassNameMap.isEmpty()) {
            getSubscriberClassMap();
        }

        // An unknown name, or null, since no null key is stored, skips registration, but the copy
        // below still runs, so the caller may receive entries left by earlier lookups. A known
        // name registers the whole class again on every call, not just the one method.
        if (sClassNameMap.containsKey(bridgeName)) {
            putSubscriberInfoMap(sClassNameMap.get(bridgeName));
        }

        // putAll copies references, so the caller's map and the static map point at the same
        // SubscriberInfo objects. The caller's own entries for other classes are kept.
        map.putAll(sSubscriberInfoMap);
    }

    /**
     * Fills the name-to-class table with the same 62 bridge names registered in
     * putSubscriberInfoMap, each pointing at WebJsbHandler.class. Running it again re-puts
     * identical pairs, so repeat calls leave the table unchanged.
     */
    private void getSubscriberClassMap() {
        try {
            //WebJsbHandler
            sClassNameMap.put("ttcjpay.deviceInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.closeWebview", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.disallowCapture", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.CJModalView", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goH5", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.setWebviewInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.disableDragBack", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.CJUIComponent", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.backBlock", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.setVisible", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.closeCallback", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.pay", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goMerchant", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.showLoading", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.hideLoading", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.openPage", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.isAppInstalled", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.checkAppInstalled", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.openAppByScheme", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.disableHistory", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.sendNotification", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.close", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.sendLog", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.abTest", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.request", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.callHostApp", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.notifyOrderResult", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.encrypt", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.decrypt", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.login", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goSettings", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.payInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.updatePayTypeInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.requestWXH5Payment", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.supportFile", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.setTitle", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.authAlipay", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.showToast", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goRecharge", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goWithdraw", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.goMyBankCard", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.switchBioPaymentState", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.bioPaymentShowState", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.prefetchData", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.ocr", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.sendMonitor", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.faceVerification", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.loginAPI", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.CJAuth", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.ttpay", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.getPhoneInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.blockNativeBack", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.signAlipay", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.facepp", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.sendPageStatus", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.sendDeviceInfo", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.downloadFile", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.chooseMedia", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.uploadMedia", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.alog", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.getH5InitTime", WebJsbHandler.class);
            sClassNameMap.put("ttcjpay.vipInfo", WebJsbHandler.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike getSubscriberInfoMap, this refills the name table on every call with no emptiness
     * check, which changes nothing because the pairs are identical. The caller then receives all
     * 62 names. No reflection happens here.
     */
    @Override
    public void getSubscriberClassMap(Map<String, Class<?>> map) {
        getSubscriberClassMap();
        map.putAll(sClassNameMap);
    }
}
