/*
 * Shared string and int constants for the SDK. They cover relative request paths, the success
 * code, query and page style option keys with their allowed values, URL scheme and host names,
 * page routes and intent names, and keys for version metadata. All are final except the referer
 * value.
 */
package com.bytedance.ug.sdk.luckycat.api.utils;

public class Constants {
    /**
     * The only path ending in a slash, so a suffix joined to it follows the slash directly.
     */
    public static final String TASK_AWARD_URL = "task/done/";
    public static final String TASK_LIST = "task/list";
    public static final String TASK_INFO = "task/task_info";
    public static final String EXCITATION = "callback/excitation";
    public static final String INIT_SETTING = "widget/kvs";
    public static final String PROFIT_REMIND = "popup/mentor_notify";
    public static final String POP_UP_GET = "popup/get";
    public static final String RED_DOT = "widget/entry";
    public static final String USER_INFO = "user/info";
    public static final String DESTROY_ALERT = "wallet/destroy/alert";
    public static final String WALLET_INFO = "wallet/inner/info";
    public static final String REPORT_COMMON = "report/common";
    public static final String GET_WX_TOKEN_URL = "reward/customer/take_cash/weixin_code";
    /**
     * A task key, not a request path like the entries above.
     */
    public static final String TASK_KEY_POST_INVITE_CODE = "post_invite_code";

    /**
     * The one int here; the rest are strings.
     */
    public static final int CODE_SUCCESS = 1;
    public static final String BUNDLE_URL = "bundle_url";

    // query参数key
    public static final String KEY_QUERY_URL = "url";
    /**
     * Query key paired with KEY_QUERY_URL.
     */
    public static final String KEY_QUERY_FALLBACK = "fallback";

    // ***************************样式参数key start****************************/
    /**
     * 是否隐藏系统状态(boolean)
     */
    public static final String KEY_HIDE_STATUS_BAR = "hide_status_bar";
    /**
     * 隐藏顶部标题栏(boolean)
     */
    public static final String KEY_HIDE_BAR = "hide_bar";

    /**
     * 是否隐藏返回箭头(boolean)
     */
    public static final String KEY_HIDE_BACK_BUTTON = "hide_back_button";
    /**
     * A different string from KEY_HIDE_BACK_BUTTON, so as map or query keys the two never match
     * each other.
     */
    public static final String KEY_HIDE_BACK_BTN = "hide_back_btn";

    /**
     * 返回箭头颜色(string)
     */
    public static final String KEY_BACK_BUTTON_COLOR = "back_button_color";

    /**
     * 自定义返回箭头图标(string)
     */
    public static final String KEY_BACK_BUTTON_ICON = "back_button_icon";

    /**
     * 返回箭头位置(string)
     */
    public static final String KEY_BACK_BUTTON_POSITION = "back_button_position";

    /**
     * 系统状态栏颜色。(string)
     * 样式1：black（系统状态栏文字颜色为黑色）
     * 样式2：white (系统状态栏文字颜色为白色）
     */
    public static final String KEY_STATUS_BAR_COLOR = "status_bar_color";

    /**
     * (String) 沉浸式状态栏的背景颜色 为 HEX 如 #003300
     */
    public static final String KEY_STATUS_BAR_BACKGROUND = "status_bar_background";

    /**
     * (String) 沉浸式状态栏的背景颜色 为 HEX 如 #003300
     */
    public static final String KEY_STATUS_BAR_BG_COLOR = "status_bar_bg_color";

    /**
     * (String) 沉浸式状态栏的文字颜色 样式1：black-(系统状态栏文字颜色为黑色）样式2：white-(系统状态栏文字颜色为白色）
     */
    public static final String KEY_STATUS_BAR_TEXT_COLOR = "status_bar_text_color";

    /**
     * (boolean) 返回按钮不支持页面返回，直接关闭整个web页面
     */
    public static final String KEY_BACK_BTN_DISABLE_HISTORY = "disableHistory";

    /**
     * (String) webview标题
     */
    public static final String KEY_TITLE_TEXT = "title";

    /**
     * (boolean) 隐藏右上角按钮及menu
     */
    public static final String KEY_HIDE_RIGHT_BUTTON = "hide_more";

    /**
     * (boolean) 使用h5的网页标题为activity的背景栏标题
     */
    public static final String KEY_USE_WEBVIEW_TITLE = "bundle_user_webview_title";

    /**
     * 设置webview背景色(color)
     */
    public static final String KEY_WEBVIEW_BG_COLOR = "webview_bg_color";

    /**
     * 设置webview文字大小(int)
     */
    public static final String KEY_WEBVIEW_TEXT_ZOOM = "webview_text_zoom";

    /**
     * 是否保持页面存活(boolean)
     */
    public static final String KEY_KEEP_WEB_PAGE_ALIVE = "page_keep_alive";

    /**
     * 自定义全局背景色(color)
     */
    public static final String KEY_BACKGROUND_COLOR = "background_color";

    public static final String KEY_ERROR_VIEW_STYLE = "error_view_style";//当webview访问错误时展示的样式


    /**
     * 返回箭头颜色的值
     */
    public static final String COLOR_STYLE_BLACK = "black";
    /**
     * The same "black" and "white" strings are the documented values of the status bar color keys.
     */
    public static final String COLOR_STYLE_WHITE = "white";

    /**
     * 返回箭头图标的值
     */
    public static final String BACK_BTN_ICON_BACK_ARROW = "back_arrow";
    public static final String BACK_BTN_ICON_DOWN_ARROW = "down_arrow";
    /**
     * One of the three allowed values for KEY_BACK_BUTTON_ICON.
     */
    public static final String BACK_BTN_ICON_CLOSE = "close";

    /**
     * 返回箭头位置的值
     */
    public static final String BACK_BTN_POSITION_TOP_LEFT = "top_left";
    public static final String BACK_BTN_POSITION_TOP_RIGHT = "top_right";
    public static final String BACK_BTN_POSITION_BOTTOM_LEFT = "bottom_left";
    /**
     * The four position values form the corners of the screen, used with KEY_BACK_BUTTON_POSITION.
     */
    public static final String BACK_BTN_POSITION_BOTTOM_RIGHT = "bottom_right";

    // ***************************样式参数key end****************************/

    public static final String BROWSER_FRAGMENT_TAG = "browser_fragment_tag";
    public static final String HOST_LUCKYCAT = "polaris";
    /**
     * HOST_LUCKYCAT, TAG and SCHEME_POLARIS hold the same string, so a comparison by value cannot
     * tell them apart.
     */
    public static final String TAG = "polaris";
    public static final String KEY_CODE = "code";
    public static final String SCHEME_SSLOCAL = "sslocal";
    public static final String SCHEME_SNSSDK = "snssdk";
    public static final String SCHEME_POLARIS = "polaris";
    public static final String SCHEME_INTENT = "intent";
    /**
     * Header name used together with http_refer as its value.
     */
    public static final String HTTP_H_REFERER = "Referer";
    /**
     * Not final, unlike the others: any code can reassign it at runtime, and later reads see the
     * new value rather than a compile-time constant.
     */
    public static       String http_refer = "http://nativeapp.example";

    public static final String LUCKYCAT_VERSION_NAME = "luckycat_version_name";
    public static final String LUCKYCAT_VERSION_CODE = "luckycat_version_code";
    /**
     * Android package names of two third-party apps, suited to ToolUtils.isInstalledApp or
     * openThirdApp.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static final String PAGE_INVITE_FRIENDS = "page/invitation_code";
    public static final String PAGE_TASK = "page/task";
    public static final String PAGE_WALLET = "page/profits";
    /**
     * Same route as PAGE_WALLET with a record_active_type query preset. The cash variant on the
     * next line differs only in that value.
     */
    public static final String PAGE_GOLD_INCOMING = "page/profits?record_active_type=gold";
    public static final String PAGE_CASH_INCOMING = "page/profits?record_active_type=cash";
    /**
     * Same value as PAGE_FRIENDS_LIST, so the two names lead to one route.
     */
    public static final String PAGE_APPRENTICE = "page/apprentices";
    public static final String PAGE_FEEDBACK = "page/feedback";
    public static final String PAGE_STRATEGY = "page/questions";
    /**
     * Three withdraw route variants (plain, V2 and V3) are distinct strings, and each opens its
     * own page.
     */
    public static final String PAGE_WITH_DRAW = "page/withdraw";
    public static final String PAGE_WITH_DRAW_V2 = "page/playlet_withdraw";
    public static final String PAGE_WITH_DRAW_V3 = "page/playlet_level_withdraw";
    public static final String PAGE_WITH_DRAW_RESULT = "page/withdraw_result";
    public static final String PAGE_FRIENDS_LIST = "page/apprentices";
    /**
     * Uses the "pop_up/" prefix, not the "page/" prefix the routes above use.
     */
    public static final String POP_UP_TREASURE = "pop_up/treasure";

    public static final String INTENT_GET_REWARD = "get_reward";
    public static final String INTENT_PRELOAD = "preload";//预加载H5
    public static final String INTENT_START_REWARD_VIDEO = "start_reward_video";//调起广告page_key

    /**
     * Intent name alongside get_reward, preload and start_reward_video.
     */
    public static final String INTENT_CROSSZONE_ZLINK = "crosszone_zlink";

    public static final String PAGE_TASK_MEAL = "page/task_meal";

    /**
     * Metadata keys for the SDK version, paired as name and code, followed by host app version
     * keys and two other values.
     */
    public static final String LUCKYCAT_TOB_VERSION_NAME = "luckycat_tob_version_name";
    public static final String LUCKYCAT_TOB_VERSION_CODE = "luckycat_tob_version_code";

    public static final String LUCKYCAT_HOST_VERSION_CODE = "host_version_code";
    public static final String LUCKYCAT_HOST_VERSION_NAME = "host_version_name";
    public static final String LUCKYCAT_PROJECT_MODE_SET_DID = "project_mode_set_did";
    public static final String LUCKYCAT_TOB_SSID = "luckycat_tob_ssid";
}
