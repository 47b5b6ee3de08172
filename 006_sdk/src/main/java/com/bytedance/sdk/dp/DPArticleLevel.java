/*
 * Ties each article level to the integer 1, 2 or 3 that getLevel returns, in declaration order.
 */
package com.bytedance.sdk.dp;

/**
 * 获取小视频列表时，用于设置返回类型，
 * 1返回单列小视频短视频;
 * 2返回双列纯视频短视频;
 * 3返回双列图文短视频
 */
public enum DPArticleLevel {
    /**
     * 单列小视频短视频
     */
    LEVEL_1(1),
    /**
     * 双列纯视频短视频
     */
    LEVEL_2(2),
    /**
     * 双列图文短视频
     */
    LEVEL_3(3);

    private final int level;

    DPArticleLevel(int value) {
        this.level = value;
    }

    public int getLevel() {
        return level;
    }
}
