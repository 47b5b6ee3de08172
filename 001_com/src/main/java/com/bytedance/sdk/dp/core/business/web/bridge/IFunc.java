/*
 * Holds the string names used for messages between native code and web page scripts over the JS
 * bridge. Most constants carry an IVK_ prefix and name calls; the ON_ prefixed ones name events,
 * and PAGE_NAME_COMMENT_REPLY names a page. Each value is a literal name, not display text, so
 * editing a value changes it everywhere the constant is referenced.
 */
package com.bytedance.sdk.dp.core.business.web.bridge;

/**
 * Serves only as a holder for constants; interface fields are implicitly public static final, so
 * the explicit modifiers below add nothing.
 */
public interface IFunc {

    // 获得当前版本
    public static final String IVK_VERSION = "getVersion";
    // 跳转到该页面的小视频列表
    public static final String IVK_JUMP_SMALL_VIDEO = "jumpToSmallVideo";
    // 跳转到该页面的小视频列表（固定数据）
    public static final String IVK_JUMP_SMALL_VIDEO_V2 = "jumpToSmallVideoWithLoadedList";
    // 获得新闻折叠高度
    public static final String IVK_NEWS_DETAIL_FOLD_HEIGHT = "getArticleFoldHeight";
    // 获得外部配置
    public static final String IVK_DYNAMIC_CONFIG = "getDynamicConfig";
    // 记录事件
    public static final String IVK_LOG_EVENT = "trackEvent";
    // 同步H5离顶端高度
    public static final String IVK_NEWS_DETAIL_SYNC_TOTAL_HEIGHT = "syncTotalHeight";
    // 跳转到某个新的页面
    public static final String IVK_JUMP_PAGE = "jumpToPage";
    // 设置app标题栏文字
    public static final String IVK_SET_TITLE_BAR = "setTitleBar";
    // 刷新评论页H5高度
    public static final String IVK_COMMENT_REFRESH = "refreshWebviewHeight";
    // 请求评论详情参数
    public static final String IVK_COMMENT_REQUEST_PARAMS = "commentRequestParams";
    // 评论状态变化
    public static final String IVK_COMMENT_STATUS_CHANGE = "commentUpdateStatus";
    /**
     * Call name for getting a list of comments, kept with the other comment-related calls.
     */
    public static final String IVK_COMMENT_GET_LIST = "getDiggedCommentListFor";
    // 获取账户信息
    public static final String IVK_GET_ACCOUNT_INFO = "getAccountInfo";
    // 刷新dom完毕
    public static final String IVK_NEWS_DETAIL_DOC_READY = "docIsReady";
    // 点赞状态更新
    public static final String ON_DIGG_CHANGE = "on_diggChange";
    // 跳转评论回复页
    public static final String PAGE_NAME_COMMENT_REPLY = "replyDetail";
    // 删除评论
    public static final String IVK_DELETE_COMMENT = "deleteComment";
    // 获取用户信息
    public static final String IVK_GET_USER_INFO = "getUserInfo";
    // 添加一条评论
    public static final String ON_ADD_COMMENT = "addComment";

}
