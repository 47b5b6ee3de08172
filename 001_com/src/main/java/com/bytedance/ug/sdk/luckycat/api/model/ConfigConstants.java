/*
 * Holds shared constant values: string keys for settings and feature switches, enter_from source
 * names, integer page type codes and red dot scene names. The class has only static final fields,
 * so callers look values up or compare by these constants. Changing a string value changes the key
 * that every reader and writer uses. Changing a page number changes which page a given code
 * matches.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

public class ConfigConstants {

    // 任务中心tab的URL
    public static final String TASK_TAB_URL = "task_tab_url";
    /**
     * A second key alongside task_tab_url. The two strings differ, so a value stored under one is
     * never read through the other.
     */
    public static final String TASK_TAB_URL_v2 = "task_tab_url_v2";
    public static final String WEBVIEW_PRELOAD_DISABLE = "webview_preload_disable";

    // 是否启用了裂变红包功能
    public static final String ENABLE_FISSION = "enable_fission";

    // 是否启用弹窗信息功能
    public static final String ENABLE_POP_UP_DIALOG = "enable_pop_up_dialog";

    // 是否启用领赏提醒
    public static final String ENABLE_PROFIT_REMIND_DIALOG = "enable_profit_remind_dialog";

    public static final String AUTO_CHECK_FOREGROUND = "auto_check_foreground";

    // 是否开启计步
    public static final String ENABLE_PEDOMETER = "enable_pedometer";
    // 是否开启JSBRIDGE红点功能
    public static final String ENABLE_RED_DOT = "enable_red_dot";

    // 默认红包数据
    public static final String RED_PACKET_DIALOG_DEFAULT_DATA = "red_packet_dialog_default_data";

    /**
     * Switch key for the webview timeout. The length is stored separately under
     * WEBVIEW_TIME_OUT_DURATION, and no unit is fixed by these constants.
     */
    public static final String ENABLE_WEBVIEW_TIME_OUT = "enable_webview_time_out";

    public static final String WEBVIEW_TIME_OUT_DURATION = "webview_time_out_duration";
    // 日历签到默认数据
    public static final String CALENDAR_DEFAULT_DATA = "calendar_default_data";

    /**
     * The two timer task keys are distinct strings, so the once task time and the schedule period
     * are stored and read independently. No unit is fixed here.
     */
    public static final String TIMER_TASK_ONCE_TASK_TIME = "timer_task_once_task_time";
    public static final String TIMER_TASK_SCHEDULE_PERIOD = "timer_task_schedule_period";

    /**
     * The ENTER_FROM constants hold source names, unlike the setting keys above them.
     */
    public static final String ENTER_FROM_BIG_RED_PACKET = "big_red_packet";

    public static final String ENTER_FROM_PROJECT_MODE = "project_mode";

    /*
    页面上报时的enter_from
     */
    public static final String ENTER_FROM_LUCKYCAT_WEBVIEW = "luckycat_webview";

    /**
     * 是否根据新规格拼接url
     */
    public static final String URL_REQUEST_VERSION = "url_request_version";

    /**
     * 是否强制在无网模式下依赖于缓存的大红包数据－在任务开关关闭的情况下禁止依赖
     */
    public static final String ENABLE_FORCE_DEPEND_BIG_RED_PACKET_DATA = "force_depend_big_red_packet_data";

    /**
     * 是否启用大红包数据依靠did的缓存数据
     */
    public static final String ENABLE_BIG_RED_PACKET_DATA_DEPEND_DID = "big_red_packet_data_depend_did";

    /**
     * 哪个页面为大红包
     */
    public static final String SHOW_BIG_RED_PACKET = "show_big_red_packet";

    /**
     * 是否启用大红包数据依靠iid的缓存数据
     */
    public static final String ENABLE_BIG_RED_PACKET_DATA_DEPEND_IID = "big_red_packet_data_depend_iid";

    /**
     * 是否发送关于大红包的数据
     */
    public static final String SEND_EVENT_BIG_RED_PACKET_DATA = "send_event_big_red_packet_data";

    /**
     * 是否启用初始化setting接口
     */
    public static final String ENABLE_INIT_SETTINGS = "enable_init_settings";


    /**
     * 是否开启task完成时展示红包接口
     */
    public static final String SHOW_RED_PACKET_DETAIL_FROM_TASK_DONE = "show_red_packet_detail_from_task_done";


    /**
     * 命中黑名单的错误码信息
     */
    public static final String RED_PACKET_DETAILS_ERROR_CODE_MSGS = "had_received_red_packet_error_codes";


    /**
     * Page codes are plain ints, so each value must stay distinct; two pages sharing a number
     * could not be told apart.
     */
    public static final int PAGE_INVITE_FRIENDS = 1;
    public static final int PAGE_TASK = 2;
    public static final int PAGE_WALLET = 3;
    public static final int PAGE_GOLD_INCOMING = 4;
    public static final int PAGE_CASH_INCOMING = 5;
    public static final int PAGE_APPRENTICE = 6;
    public static final int PAGE_FEEDBACK = 7;
    public static final int PAGE_STRATEGY = 8;
    public static final int PAGE_WITH_DRAW = 9;
    public static final int PAGE_FRIENDS_LIST = 10;

    /**
     * Numbering resumes at 12, and no constant in this class uses 11.
     */
    public static final int PAGE_TREASURE = 12;
    public static final int PAGE_MEAL = 13;
    public static final int PAGE_WITHDRAW_V2 = 14;
    public static final int PAGE_WITHDRAW_V3 = 15;
    public static final int PAGE_PLAYLET_SIGNIN = 16;


    /**
     * 红点触发场景--初始化
     */
    public static final String RED_DOT_SCENE_INIT = "init";

    /**
     * 红点触发场景--开宝箱倒计时
     */
    public static final String RED_DOT_SCENE_COUNT_DOWN = "countDown";

    /**
     * 红点触发场景--开宝箱
     */
    public static final String RED_DOT_SCENE_OPEN_TREASURE_BOX = "openTreasureBox";

    /**
     * 红点触发场景--签到
     */
    public static final String RED_DOT_SCENE_SIGN_IN = "signIn";

    /**
     * 红点触发场景--帐号状态更新
     */
    public static final String RED_DOT_SCENE_ON_ACCOUNT_REFRESH = "onAccountRefresh";

    /**
     * 红点触发场景--网络改变
     */
    public static final String RED_DOT_SCENE_NETWORK_CHANGE = "networkChange";

    // 红点触发场景--其他
    public static final String RED_DOT_SCENE_BY_OTHERS = "by_others";
}
