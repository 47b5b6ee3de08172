package com.bytedance.sdk.dp;

/**
 * 二级页面类型
 */
public enum DPSecondaryPageType {
    /**
     * 文章详情页
     */
    NEWS_TEXT_DETAIL_PAGE,
    /**
     * 视频详情页
     */
    NEWS_VIDEO_DETAIL_PAGE
}
