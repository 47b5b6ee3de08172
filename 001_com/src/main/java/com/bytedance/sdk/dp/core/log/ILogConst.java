/*
 * Holds string constants for event names, entry sources, categories and parameter keys and values,
 * declared in an interface so each one is implicitly public, static and final. Each is a
 * compile-time constant, so the compiler copies its value into every class that reads it, and a
 * changed value reaches those classes only after they are recompiled. Several names hold the same
 * string, so code that sees only the value cannot tell those names apart.
 */
package com.bytedance.sdk.dp.core.log;

/**
 * Has no methods, so implementing it only brings the constant names into scope without
 * qualification; a field of the same name declared in the implementing class hides the one
 * inherited from here.
 */
public interface ILogConst {

    String VOD_SUBTAG = "feedcoop";
    // draw log type
    String E_INIT_TASK_EVENT = "dpsdk_init_task";
    String E_VIDEO_PLAY_DRAW_FIRST = "video_play_draw_first";
    String E_VIDEO_PLAY_DRAW = "video_play_draw";
    String E_VIDEO_OVER_DRAW = "video_over_draw";
    String E_VIDEO_PLAY_AUTO = "video_play_auto";
    String E_VIDEO_OVER_AUTO = "video_over_auto";
    String E_VIDEO_PLAY = "video_play";
    String E_VIDEO_OVER = "video_over";
    String E_VIDEO_PAUSE = "shortvideo_pause";
    String E_VIDEO_CONTINUE = "shortvideo_continue";
    /**
     * E_LIKE_YES and E_LIKE_NO hold the same strings as E_NEWS_FEED_LIKE and E_NEWS_FEED_UNLIKE
     * below, so draw likes and news likes produce identical values.
     */
    String E_LIKE_YES = "rt_like";
    String E_LIKE_NO = "rt_unlike";
    String E_DISLIKE = "rt_dislike";
    String E_CLICK_AVATAR = "rt_click_avatar";
    String E_CLICK_AVATAR_ID = "rt_click_avatar_id";
    /**
     * Same value as E_ENTER_COMMENT further down, so the two are interchangeable wherever only the
     * string is compared.
     */
    String E_CLICK_COMMENT = "enter_comment";
    String E_COMMENT_SCROLL = "comment_roll_down";

    // news log type
    String E_NEWS_GO_DETAIL = "go_detail";
    String E_NEWS_CLICK_DETAIL = "click_detail";
    String E_NEWS_CLOSE_DETAIL = "stay_page";
    String E_NEWS_DETAIL_READ_PERCENT = "read_pct";
    String E_NEWS_LIST_SHOW = "client_show";
    String E_NEWS_FEED_LOAD = "feed_load";
    String E_NEWS_FEED_LIKE = "rt_like";
    String E_NEWS_FEED_UNLIKE = "rt_unlike";
    String E_NEWS_FEED_FAVOR = "rt_favorit";
    String E_NEWS_FEED_UNFAVOR = "rt_unfavorit";

    // draw and news common log type
    String E_AD_REQUEST = "ad_request";
    String E_AD_FILL_FAIL = "ad_fill_fail";
    String E_AD_LISTENER_FAIL = "ad_listener_fail";
    String E_AD_LISTENER_SUCCESS = "ad_listener_success";
    String E_AD_LISTENER_SHOW = "ad_show";
    String E_AD_LISTENER_PLAY = "ad_play";
    String E_AD_LISTENER_PLAY_FAIL = "ad_play_fail";
    String E_AD_LISTENER_PAUSE = "ad_pause";
    String E_AD_LISTENER_CONTINUE = "ad_continue";
    String E_AD_LISTENER_COMPLETE = "ad_complete";
    String E_AD_LISTENER_CLICK = "ad_click";
    String E_AD_ENDCARD_SHOW = "ad_endcard_show";
    String E_AD_ENDCARD_BTN_CLICK = "ad_endcard_button_click";
    String E_AD_ENDCARD_CLICK_REPLAY = "ad_endcard_replay";
    String E_AD_ENDCARD_SLIDE_DOWN = "ad_endcard_slidedown";
    String E_AD_ENDCARD_REFRESH = "ad_endcard_refresh";
    String E_AD_SHAKE = "ad_shake";
    String E_AD_SHAKE_SHOW = "ad_shake_show";

    // ringtone
    String E_RINGTONE_SHOW = "ringtone_video_show";
    String E_RINGTONE_CLICK_LABEL = "ringtong_label_click";
    String E_RINGTONE_CLICK_ICON = "ringtone_button_click";
    String E_RINGTONE_CLICK_AVATAR = "ringtone_icon_click";
    String E_RINGTONE_CLICK_NAME = "ringtonge_username_click";

    // 评论白屏
    String E_COMMENT_WHITE_SCREEN = "comment_white_screen";
    // 详情白屏
    String E_NEWS_DETAIL_WHITE_SCREEN = "feed_doc_white_screen";

    String E_OPEN_NEWS_APP_ACTIVATE = "app_activate";
    // feed被点击的数据上报
    String E_FEED_DETAIL_LOAD = "feed_detail_load";

    // network event
    String E_NET_FEED_START = "group_request";
    String E_NET_FEED_RESULT_FAIL = "group_request_fail";
    String E_NET_FEED_RESULT_SUCCESS = "group_request_success";

    String E_AD_INIT_DELAY_DURATION = "ad_init_delay_duration";
    String E_COMPONENT_CLICK = "component_click";
    String E_COMPONENT_SHOW = "component_show";
    String E_APP_EVOKE = "app_evoke";

    String E_PRELOAD_SKIP = "preload_skip";
    String E_CLICK_FOLLOW_SUCCESS_BAR = "click_bottom_profile_bar";

    String E_DRAW_TAB_TO_END = "tab_to_end";
    /**
     * E_DRAW_ENTER_YES and E_DRAW_ENTER_NO equal E_ENTER_CATEGORY and E_STAY_CATEGORY below, so
     * each pair produces the same string, and using both names of a pair as case labels in one
     * switch fails to compile as a duplicate label.
     */
    String E_DRAW_ENTER_YES = "enter_category";
    String E_DRAW_ENTER_NO = "stay_category";
    String E_STAY_OTHER_PAGE = "stay_other_page";

    String E_ENTER_PAGE = "enter_page";

    String E_CLICK_PRIVATE_BUTTON = "click_private_button";

    String E_PULL_REFRESH = "category_refresh_pull";

    String E_ENTER_WATCH_TOGETHER = "enter_watch_together";


    String E_QUIZ_RESULT = "quiz_result";

    String E_DRAMA_UNLOCK = "unlock_skit";

    String E_AD_REQUEST_ENGINE = "ad_request_engine";
    String E_AD_REQUEST_ENGINE_SUCCESS = "ad_request_engine_success";
    String E_AD_REQUEST_ENGINE_FAIL = "ad_request_engine_fail";

    String E_PRESTRAIN_DELETE = "prestrain_delete";

    String E_STAY_SEARCH_RESULT = "stay_search_result";

    String E_TRENDING_WORDS_CLICK = "trending_words_click";

    String E_ENTER_CATEGORY = "enter_category";

    String E_STAY_CATEGORY = "stay_category";

    String E_ENTER_COMMENT = "enter_comment";

    String E_BANNER_CLIENT_SHOW = "banner_client_show";

    String E_SKIT_AD_CHECK = "skit_ad_need_block";

    String E_SKIT_AD_SHOW_FINISH = "skit_ad_show_finish";
    // 视频流从哪里进入，如 合集，作者，详情
    String FROM_PGC = "click_pgc";
    // 视频流从单列页进入
    String FROM_CATEGORY = "click_category";

    // 视频流从推荐混排进入
    String FROM_DRAW_DRAMA_MIXED_CATEGORY = "click_mixed_feed";

    // 短剧流从混排进入
    String FROM_DRAMA_CATEGORY = "click_skit_mixed_feed";

    // 短剧流从我的观看历史进入
    String FROM_DRAMA_MY_HISTORY = "click_my_history";

    // 短剧流从首页观看历史进入
    String FROM_DRAMA_HISTORY = "click_history";

    // 短剧流从banner进入
    String FROM_BANNER = "click_banner";

    // 流从相关视频进入
    String FROM_RELATED = "click_related";

    // 短剧入口
    String FROM_EXTERNAL_DRAMA_CARD = "click_external_banner";

    // 推送入口
    String FROM_PUSH = "click_push";

    // API的单独入口
    String FROM_API = "click_outside";

    /**
     * FROM_API_STREAM differs in value from FROM_API. Elsewhere in this entry-source block,
     * FROM_PUSH and FROM_CLICK_PUSH both hold click_push, and FROM_BANNER and FROM_DRAMA_CARD both
     * hold click_banner, so those pairs cannot be told apart by value.
     */
    String FROM_API_STREAM = "click_news_api";

    // 从我的-我的喜欢（点赞过的视频）中进入
    String FROM_ME_MY_LIKE = "click_my_like";

    // 从分享进入
    String FROM_CLICK_SHARE = "click_share";

    // 从一体化-新闻单列页进入视频流
    String FROM_HEADLINE = "click_headline";

    //从新闻单列页进入视频流
    String FROM_FEED = "feed";

    // 从热门视频入口进入视频流
    String FROM_MORE_SHORTVIDEO = "more_shortvideo";

    // 从活体卡片的热门进入活体视频流
    String FROM_HUO_SHAN_CARD = "click_huoshan_card";

    String FROM_HUO_SHAN_NEWS = "click_huoshan_news";

    // 从PUSH进入视频流
    String FROM_CLICK_PUSH = "click_push";

    // 视频合集中按钮进入
    String FROM_CLICK_COMPILATION = "click_compilation";

    // 一起看按钮进入
    String FROM_CLICK_WATCH_TOGETHER = "click_watch_together";

    // 加入一起看按钮进入
    String FROM_CLICK_JOIN_WATCH_TOGETHER = "click_join_watch_together";

    // 从新闻sdk单列页面进入
    String FROM_CLICK_NEWS_SDK = "click_news_sdk";

    // 短剧卡片入口
    String FROM_DRAMA_CARD = "click_banner";

    // 视频流从老的宫格流进入
    String CATEGORY_GRID = "hotsoon_video";
    // 视频流从老的上拉页进入
    String CATEGORY_DRAW = "hotsoon_video_detail_draw";
    // 短剧流从混排进入
    String CATEGORY_DRAMA = "skit_mixed_feed";
    // 视频流从推荐混排进入
    String CATEGORY_DRAW_DRAMA_MIXED = "mixed_feed";
    // 短剧流从banner进入
    String CATEGORY_SKIT_BANNER = "skit_banner";

    // 短剧流外部组件入口
    String CATEGORY_EXTERNAL_BANNER = "external_banner";
    // 短剧流外部组件入口
    String CATEGORY_EXTERNAL_COMPONENT = "external_component";

    // 短剧流从首页观看历史进入
    String CATEGORY_DRAMA_HOME_HISTORY = "skit_home_history";
    // 视频流从作者进入
    String CATEGORY_AUTHOR = "profile";
    // 视频流从All进入
    String CATEGORY_ALL = "__all__";
    // 从活体卡片进入视频流
    String CATEGORY_HOTSOON_VIDEO_FEED_CARD = "hotsoon_video_feed_card";
    // 视频流从老的上拉页进入
    String CATEGORY_HOTSOON_VIDEO_FEED_DETAIL_DRAW = "hotsoon_video_feed_detail_draw";
    String CATEGORY_HOTSOON_DRAW_NEWS = "hotsoon_draw_news";
    // 视频流从导流卡片进入
    String CATEGORY_DAOLIU_CARD = "open_sv_daoliu_card";
    // 视频流从关注进入
    String CATEGORY_FOLLOW = "follow_feed_category";
    // 视频流从我的-我的喜欢（点赞过的视频）中进入
    String CATEGORY_ME_MY_LIKE = "my_like";
    // 视频流从我的-观看历史进入
    String CATEGORY_ME_DRAMA_HISTORY = "my_history";
    // 视频流从视频合集进入
    String CATEGORY_COMPILATION = "compilation";
    // 视频流从相关视频进入
    String CATEGORY_RELATED = "__related__";
    // 视频流从分享链接进入
    String CATEGORY_SHARE = "share";
    String SCENE_TYPE_BLOCK = "block";
    String SCENE_TYPE_VIDEO_DOUBLE_FEED = "video_double_feed";

    /**
     * The FROM_TYPE_ values follow the same click_ pattern as the FROM_ entry sources above, but
     * none of them equals a FROM_ value; for example, click_my_like_video differs from
     * FROM_ME_MY_LIKE's click_my_like.
     */
    String FROM_TYPE_RECOMMEND = "click_recommend_video";

    String FROM_TYPE_FOLLOW = "click_follow_video";

    String FROM_TYPE_MY = "click_my_like_video";

    String FROM_TYPE_PROFILE = "click_profile";

    String E_LIVE_ENTRANCE_IN_MICRO_VIDEO_CLICK = "live_icon_click";
    String E_LIVE_PREVIEW_DURATION = "live_preview_over";

    String VIDEO_PLAY_TYPE_CACHE_VIDEO = "cache_video";
    String VIDEO_PLAY_TYPE_PRELOAD_VIDEO = "preload_video";
    /**
     * The value is online_cache_video, not online_preload_video as the name suggests, so search by
     * the value when tracing where this play type appears.
     */
    String VIDEO_PLAY_TYPE_ONLINE_PRELOAD_VIDEO = "online_cache_video";
    String VIDEO_PLAY_TYPE_OUTSIDE_VIDEO = "outside_video";
    String VIDEO_PLAY_TYPE_ONLINE_VIDEO = "online_video";

    String VIDEO_PLAY_TYPE_OTHER = "other";

    /**
     * This is the four-character text null, not a null reference, so a test such as reason == null
     * does not match it and it compares equal only to that text.
     */
    String CACHE_PLAY_REASON_NULL = "null";
    String CACHE_PLAY_REASON_DISCONNECTED = "disconnected";
    String CACHE_PLAY_REASON_RENDER_SLOW_PRELOAD = "render_slow_preload";
    String CACHE_PLAY_REASON_RENDER_SLOW_OUTSIDE = "render_slow_outside";
    String CACHE_PLAY_REASON_RENDER_SLOW_ONLINE = "render_slow_online";


    String FEED_TYPE_VIDEO = "video";

    String FEED_TYPE_ADS = "ads";

    String FEED_TYPE_LIVE = "live";

    String DRAW_ENTER_TYPE_CLICK = "click";
    String DRAW_ENTER_TYPE_SLIDE = "slide";
    String DRAW_ENTER_TYPE_OTHER = "others";

    /**
     * Holds the same value, others, as DRAW_ENTER_TYPE_OTHER above.
     */
    String AUTHOR_CLICK_OTHER = "others";
    String AUTHOR_CLICK_BAR = "click_bottom_bar";
    String AUTHOR_CLICK_USER_AVATAR = "click_user_avatar";
    String AUTHOR_CLICK_USER_NAME = "click_user_name";
    String AUTHOR_CLICK_HOMEPAGE = "click_homepage";
    String CLICK_SHARE_BUTTON = "click_share_button";
    String CLICK_REPORT = "click_report";
    /**
     * The value ends in link while the constant name ends in LINE, so search by the value when
     * matching the string.
     */
    String CLICK_COPY_LINE = "click_copy_link";
    /**
     * Equal to CLICK_REPORT two lines up, so a draw report and a general report yield the same
     * string.
     */
    String CLICK_DRAW_REPORT = "click_report";
    String CLICK_PRIVACY_SETTING = "click_privacy_setting";

    // 关闭评论区
    String CLOSE_COMMENT = "close_comment";
    // 视频流页面 深色主题下 点击屏幕右下角“我的”图标
    String CLICK_DRAW_MINE = "click_my_button";

    // 视频流 点击进度条区域暂停播放事件
    String CLICK_PROGRESS_BAR = "click_progress_bar";

    // 评论区 点击输入
    String COMMENT_WRITE_BUTTON = "comment_write_button";

    // 评论事件
    String RT_POST_COMMENT = "rt_post_comment";
    String RT_DELETE_COMMENT = "rt_delete_comment";


    String CPS_PRODUCTS_PAGE_SHOW = "products_page_show";
    String CPS_PRODUCT_SHOW = "product_show";
    String CPS_PRODUCT_CLICK = "product_click";

    String CPS_NO_DOU = "no_dou";

    /**
     * The AD_CLICK_ values are short labels with no ad_ or click_ prefix, unlike the E_AD_ event
     * names above, and none of them repeats another constant's value.
     */
    String AD_CLICK_AVATAR = "avatar";
    String AD_CLICK_CARD_SOURCE = "card_source";
    String AD_CLICK_SHAKE_VIEW = "shake_view";
    String AD_CLICK_LARGE_CARD = "large_card";
    String AD_CLICK_MINI_CARD = "mini_card";
    String AD_CLICK_BUTTON = "learn_more_button";
    String AD_CLICK_FULL_SCREEN = "full_screen";

    String MODE_PLAYLET = "playlet";

    /**
     * A nested interface is implicitly public and static, so even a class implementing ILogConst
     * reads this key as Params.INTERFACE_TYPE. INTERFACE_TYPE_SDK and INTERFACE_TYPE_API, named
     * after this key, are declared in the outer interface, not here.
     */
    interface Params {
        String INTERFACE_TYPE = "interface_type";
    }


    String INTERFACE_TYPE_SDK = "sdk";

    String INTERFACE_TYPE_API = "api";

    /**
     * MODULE_BANNER_SKITS does not follow the _skits pattern of the other three; its value is just
     * banner.
     */
    String MODULE_HOT_SKITS = "hot_skits";
    String MODULE_FEED_SKITS = "feed_skits";
    String MODULE_HISTORY_SKITS = "history_skits";
    String MODULE_BANNER_SKITS = "banner";

    String AD_TYPE_DRAW = "draw";
    String AD_TYPE_REWARD = "reward";

    /**
     * Same value as CATEGORY_DRAMA, and AD_CATEGORY_MIXED_FEED below matches
     * CATEGORY_DRAW_DRAMA_MIXED, so these ad categories and stream categories share strings.
     */
    String AD_CATEGORY_SKIT_MIXED_FEED = "skit_mixed_feed";

    String AD_CATEGORY_MIXED_FEED = "mixed_feed";

    /**
     * Unlike the two above, this value has no matching CATEGORY_ constant elsewhere in the
     * interface.
     */
    String AD_CATEGORY_SKIT_IMMERSION = "skit_immersion";

}
