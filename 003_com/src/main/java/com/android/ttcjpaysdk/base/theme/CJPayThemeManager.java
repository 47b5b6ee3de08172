/*
 * Chooses a light, dark or lark style for each payment activity, sets it, and records the choice
 * per activity class for isLightTheme. The precedence is: the explicit theme style in
 * CJPayBaseConfig, then the system night mode when following it, then the theme info parsed from
 * the new_cjpay_theme_info setting, and last the app id. The same theme info supplies the colors
 * for buttons, checkboxes, links, cursor and agreement text, and the H5 paths checked by
 * isWhitelistedPath. applyThemeToView reads the page background from the theme that applyTheme
 * set, so it belongs after applyTheme.
 */
package com.android.ttcjpaysdk.base.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;

import com.android.ttcjpaysdk.base.CJPayBaseConfig;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;
import com.bytedance.sdk.empay.proguard.statusbar.StatusBarHelper;
import com.alralin.empay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CJPayThemeManager {
    /**
     * Parsed once by getThemeInfo and reused afterwards; it stays null when parsing fails, so each
     * later call parses again.
     */
    private ThemeInfo currentThemeInfo;
    
    // 存Activity和对应的主题
    private HashMap<String, String> activityThemeMap = new HashMap<>();

    private CJPayThemeManager() {

    }

    public static CJPayThemeManager sInstance = null;

    public static CJPayThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (CJPayThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new CJPayThemeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * With isNeedStatusBar false, the light style is used outright. Otherwise a non-empty
     * themeStyle wins, any value other than "dark" giving light. Next, when following the system,
     * only MODE_NIGHT_YES gives dark. Next comes the settings theme type, where an unknown value
     * such as "" gives light. When no theme info could be parsed, the app ids in isSpecialApp give
     * dark and all others light.
     */
    public void applyTheme(Activity activity, boolean isNeedStatusBar, boolean isNeedTranslucentBar) {
        if(isNeedStatusBar) {
            String themeStyle = CJPayBaseConfig.themeStyle;
            if (!TextUtils.isEmpty(themeStyle)) {
                if ("light".equals(themeStyle)) {
                    applyThemeByName(activity, "light", isNeedTranslucentBar);
                } else if ("dark".equals(themeStyle)) {
                    applyThemeByName(activity, "dark", isNeedTranslucentBar);
                } else {
                    applyThemeByName(activity, "light", isNeedTranslucentBar);
                }
            } else if (CJPayBaseConfig.isFollowSystemNightMode) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    applyThemeByName(activity, "dark", isNeedTranslucentBar);
                } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    applyThemeByName(activity, "light", isNeedTranslucentBar);
                } else {
                    applyThemeByName(activity, "light", isNeedTranslucentBar);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    String theme = themeInfo.themeType;
                    if ("light".equals(theme)) {
                        applyThemeByName(activity, "light", isNeedTranslucentBar);
                    } else if ("dark".equals(theme)) {
                        applyThemeByName(activity, "dark", isNeedTranslucentBar);
                    } else if ("lark".equals(theme)) {
                        applyThemeByName(activity, "lark", isNeedTranslucentBar);
                    } else {
                        applyThemeByName(activity, "light", isNeedTranslucentBar);
                    }
                } else if (isSpecialApp()) {
                    applyThemeByName(activity, "dark", isNeedTranslucentBar);
                } else {
                    applyThemeByName(activity, "light", isNeedTranslucentBar);
                }
            }
        } else {
            applyThemeByName(activity, "light", isNeedTranslucentBar);
        }
    }

    /**
     * Sets the swipe variant when isNeedTranslucentBar is true, else the plain style, and records
     * the theme name under the activity's class name; an unknown name behaves like "light". The
     * key is the class, so two live instances of one activity class share one entry and the last
     * call wins.
     */
    private void applyThemeByName(Activity activity, String themeName, boolean isNeedTranslucentBar) {
        switch (themeName) {
            case "light":
                if(isNeedTranslucentBar) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Light);
                }
                activityThemeMap.put(activity.getClass().getName(), "light");
                break;
            case "dark":
                if(isNeedTranslucentBar) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Dark);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Dark);
                }
                activityThemeMap.put(activity.getClass().getName(), "dark");
                break;
            case "lark":
                if(isNeedTranslucentBar) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Lark);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Lark);
                }
                activityThemeMap.put(activity.getClass().getName(), "lark");
                break;
            default:
                if(isNeedTranslucentBar) {
                    activity.setTheme(R.style.CJ_Pay_Swipe_Theme_Light);
                } else {
                    activity.setTheme(R.style.CJ_Pay_Theme_Light);
                }
                activityThemeMap.put(activity.getClass().getName(), "light");
                break;
        }
    }

    /**
     * Uses applyTheme's precedence to pick the last argument of applyStatusBarPadding: false only
     * for a dark choice, and true for light, lark and each fallback, including when no theme info
     * could be parsed.
     */
    public void applyThemeToView(Activity activity, View topRootView, boolean isNeedStatusBar) {
        if(isNeedStatusBar) {
            String themeStyle = CJPayBaseConfig.themeStyle;
            if (!TextUtils.isEmpty(themeStyle)) {
                if ("light".equals(themeStyle)) {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                } else if ("dark".equals(themeStyle)) {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,false);
                } else {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                }
            } else if (CJPayBaseConfig.isFollowSystemNightMode) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,false);
                } else if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                } else {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                }
            } else {
                ThemeInfo themeInfo = getThemeInfo();
                if (themeInfo != null) {
                    String theme = themeInfo.themeType;
                    if ("light".equals(theme)) {
                        StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                    } else if ("dark".equals(theme)) {
                        StatusBarHelper.applyStatusBarPadding(activity, topRootView,false);
                    } else if ("lark".equals(theme)) {
                        StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                    } else {
                        StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                    }
                } else {
                    StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
                }
            }
        } else {
            StatusBarHelper.applyStatusBarPadding(activity, topRootView,true);
        }
        // The color comes from the activity's current theme, so it reflects the style applyTheme
        // set; if the attribute does not resolve, getThemeColor returns white.
        if (topRootView != null) {
            topRootView.setBackgroundColor(CJPayThemeAttrUtils.getThemeColor(activity, R.attr.cj_pay_page_bg_color));
        }

    }

    /**
     * True only for the two app ids compared here; an empty appId gives false.
     */
    private boolean isSpecialApp() {
        if (!TextUtils.isEmpty(CJPayBaseConfig.appId)) {
            if ("1128".equals(CJPayBaseConfig.appId) || "2329".equals(CJPayBaseConfig.appId)) {
                return true;
            }
        }
        return false;
    }

    public ThemeInfo getThemeInfo() {
        if (currentThemeInfo == null) {
            currentThemeInfo = parseThemeInfo();
        }
        return currentThemeInfo;
    }

    // 解析settings中的主题配置
    private ThemeInfo parseThemeInfo() {
        // getSetting returns "" rather than null, so an unset setting takes the else branch and
        // yields a default ThemeInfo; any exception while parsing returns null instead.
        String value = CJPaySettingsManager.getInstance().getSetting("new_cjpay_theme_info");
        if (value != null && !value.isEmpty()) {
            try {
                ThemeInfo themeInfo = new ThemeInfo();
                JSONObject json = new JSONObject(value);
                // A missing theme_type gives "", which applyTheme treats as light.
                themeInfo.themeType = json.optString("theme_type");
                // buttonInfo
                JSONObject buttonInfoJson = json.optJSONObject("button_info");
                // Each sub-object replaces its default only when its JSON key is present. Within a
                // present object, a missing string field becomes "" from optString, not the class
                // default, while disable_alpha keeps 0.5 when absent.
                ButtonInfo buttonInfo = new ButtonInfo();
                if (null != buttonInfoJson) {
                    buttonInfo.startBgColor = buttonInfoJson.optString("start_bg_color");
                    buttonInfo.endBgColor = buttonInfoJson.optString("end_bg_color");
                    buttonInfo.disableStartColor = buttonInfoJson.optString("disable_start_color");
                    buttonInfo.disableEndColor = buttonInfoJson.optString("disable_end_color");
                    buttonInfo.textColor = buttonInfoJson.optString("text_color");
                    buttonInfo.corner = buttonInfoJson.optString("corner");
                    buttonInfo.disableAlpha = buttonInfoJson.optDouble("disable_alpha", buttonInfo.disableAlpha);
                    themeInfo.buttonInfo = buttonInfo;
                }
                // checkboxInfo
                JSONObject checkboxInfoJson = json.optJSONObject("checkbox_info");
                CheckboxInfo checkboxInfo = new CheckboxInfo();
                if (null != checkboxInfoJson) {
                    checkboxInfo.bgColor = checkboxInfoJson.optString("bg_color");
                    themeInfo.checkboxInfo = checkboxInfo;
                }
                // linkTextInfo
                JSONObject linkTextInfoJson = json.optJSONObject("link_text_info");
                LinkTextInfo linkTextInfo = new LinkTextInfo();
                if (null != linkTextInfoJson) {
                    linkTextInfo.textColor = linkTextInfoJson.optString("text_color");
                    themeInfo.linkTextInfo = linkTextInfo;
                }
                // cursorInfo
                JSONObject cursorInfoJson = json.optJSONObject("cursor_info");
                CursorInfo cursorInfo = new CursorInfo();
                if (null != cursorInfoJson) {
                    cursorInfo.cursorColor = cursorInfoJson.optString("cursor_color");
                    themeInfo.cursorInfo = cursorInfo;
                }
                // agreementTextInfo
                JSONObject agreementTextJson = json.optJSONObject("agreement_text_info");
                AgreementTextInfo agreementTextInfo = new AgreementTextInfo();
                if (null != agreementTextJson) {
                    agreementTextInfo.textColor = agreementTextJson.optString("text_color");
                    themeInfo.agreementTextInfo = agreementTextInfo;
                }

                // multipleH5Paths
                JSONArray multipleH5PathArr = json.optJSONArray("is_support_multiple_h5_path");
                // A non-empty array replaces the default paths; an empty or missing array keeps
                // the shared whitelistPaths list.
                if (multipleH5PathArr != null && multipleH5PathArr.length() > 0) {
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < multipleH5PathArr.length(); i++) {
                        String path = multipleH5PathArr.getString(i);
                        paths.add(path);
                    }
                    themeInfo.multipleH5Paths = paths;
                }

                return themeInfo;
            } catch (Exception e) {
                return null;
            }
        } else {
            return new ThemeInfo();
        }
    }

    /**
     * Holds the defaults used when the setting is empty; themeType starts as dark except for the
     * app id checked in the constructor. It is an inner class, so it is created through a
     * CJPayThemeManager instance.
     */
    public class ThemeInfo {
        // 主题类型
        public String themeType = "dark";
        public CheckboxInfo checkboxInfo = new CheckboxInfo();
        public ButtonInfo buttonInfo = new ButtonInfo();
        public LinkTextInfo linkTextInfo = new LinkTextInfo();
        public AgreementTextInfo agreementTextInfo = new AgreementTextInfo();
        public CursorInfo cursorInfo = new CursorInfo();
        public LightTextInfo lightTextInfo = new LightTextInfo();
        /**
         * The default refers to the static whitelistPaths list itself, not a copy.
         */
        public List<String> multipleH5Paths = CJPayThemeManager.whitelistPaths;
        public ThemeInfo() {
            if ("6589".equals(CJPayBaseConfig.appId)) { // 该appId默认用lightTheme
                this.themeType = "light";
            }
        }
    }

    public static class LightTextInfo {
        // 浅色文字颜色
        public String textColor = "#FE2C55";
    }

    public static class CheckboxInfo {
        // 背景颜色  勾选框
        public String bgColor = "#FE2C55";
    }

    public static class ButtonInfo {
        // 按钮渐变：起始颜色
        public String startBgColor = "#FE2C55";
        // 按钮渐变：结束颜色
        public String endBgColor = "#FE2C55";
        // 按钮渐变：不可点击起始颜色
        public String disableStartColor = "#4D8F8E8F";
        // 按钮渐变：不可点击结束颜色
        public String disableEndColor = "#4D8F8E8F";
        // 按钮：文字颜色
        public String textColor = "#FFFFFF";
        // 按钮：圆角
        public String corner = "2";
        // 按钮：不可点击颜色透明度
        public double disableAlpha = 0.5;
    }

    public static class LinkTextInfo {
        // 连接文本：文本颜色
        public String textColor = "#FE2C55";
    }

    public static class CursorInfo {
        // 光标颜色
        public String cursorColor = "#FE2C55";
    }

    public static class AgreementTextInfo {
        // 协议文本颜色
        public String textColor = "#04498D";
    }

    /**
     * Reads the agreement text color from the theme info, keeping the fixed color above only when
     * there is no theme info or that color is empty.
     */
    public int getLinkTextColor() {
        int color = Color.parseColor("#155494");
        if(getThemeInfo() != null && getThemeInfo().agreementTextInfo != null && !TextUtils.isEmpty(getThemeInfo().agreementTextInfo.textColor)){
            color = Color.parseColor(getThemeInfo().agreementTextInfo.textColor);
        }
        return color;
    }

    /**
     * Compares only the URL's path, so a URL with path /usercenter/cards followed by a query
     * string matches /usercenter/cards. The result is true when the path is in the theme's list or
     * in whitelistPaths. A path differing only by a trailing slash does not match, since contains
     * compares whole strings.
     */
    public static boolean isWhitelistedPath(String url) {

        // 解析URL
        Uri uri = Uri.parse(url);
        // 获取URL路径部分
        String path = uri.getPath();

        if(getInstance().getThemeInfo() != null && getInstance().getThemeInfo().multipleH5Paths != null){
            if(getInstance().getThemeInfo().multipleH5Paths.contains(path)) {
                return true;
            }
            return CJPayThemeManager.whitelistPaths.contains(path);

        }else {
            return CJPayThemeManager.whitelistPaths.contains(path);
        }
    }

    /**
     * Built with an instance initializer of an anonymous ArrayList subclass. ThemeInfo defaults
     * point at this same list, so adding to it also changes those defaults.
     */
    public static List<String> whitelistPaths = new ArrayList<String>() {{
        add("/usercenter/paymng"); // 支付中心
        add("/usercenter/member/info"); // 省钱服务查询
        add("/cardbind/personal/info"); // 实名信息
        add("/usercenter/paymng/mobilepass"); // 移动支付
        add("/usercenter/cards"); // 我的银行卡
        add("/usercenter/cards/detail"); // 银行卡详情
        add("/usercenter/help/walletFaq"); // 钱包设置faq
        add("/activity/protocol/usercenter/help/protocol"); // 用户使用协议
        add("/activity/protocol/year"); // 自动续费服务
        add("/activity/protocol/account"); // 服务开通协议
        add("/activity/protocol/cancelAccount"); // 注销账户协议
        add("/activity/protocol/privacy"); // 隐私政策
        add("/activity/protocol/psbc"); // 自动续费服务协议
        add("/activity/protocol/quickpay"); // 自动扣款开约查询
        add("/activity/protocol/auth"); // 授权协议
        add("/activity/protocol/CMB"); // 自动续费服务协议
        add("/activity/protocol/hzAccount"); // 用户使用协议
        add("/activity/protocol/sms"); // 短信自动续费服务协议

        add("/cashdesk_withdraw"); // 提现首页
        add("/cashdesk_withdraw/error"); // 提现异常提示页
        add("/cashdesk_withdraw/orderStatus"); // 提现进度查询页
        add("/cashdesk_withdraw/alipaybind"); // 绑定支付宝
        add("/cashdesk_withdraw/faq"); // 提现 faq
        add("/cashdesk_withdraw/recordList"); // 提现记录列表页
        add("/usercenter/balance/detail"); // 零钱账单详情
        add("/usercenter/balance/list"); // 零钱账单
        add("/usercenter/paymng/protocol"); // 支付协议管理
        add("/cashdesk_withdraw/balance"); // 余额提现

        add("/usercenter/bindphone/relationInfo"); // 绑定手机页面

        add("/usercenter/home"); // 零钱
        add("/usercenter/balance/list"); // 零钱明细
        add("/usercenter/balance/detail"); // 零钱详情
        add("/usercenter/member"); // 零钱通会员接口
        add("/usercenter/cards"); // 我的银行卡
        add("/usercenter/cards/detail"); // 我的银行卡详情页
        add("/usercenter/paymng"); // 支付中心
        add("/finance_union_passport"); // 云闪付获取手机号
        add("/usercenter/bindphone/confirmIdentity"); // 绑定旧手机
        add("/cashdesk/balance_recharge"); // h5充值
        add("/withdraw/faq"); // 提现faq
    }};

    /**
     * Looks up the entry that applyThemeByName recorded for the context's class. It is false for a
     * class never themed here, for a dark or lark choice, and for a non-activity context such as
     * the application context.
     */
    public boolean isLightTheme(Context context) {
        return TextUtils.equals(activityThemeMap.get(context.getClass().getName()), "light");
    }
}
