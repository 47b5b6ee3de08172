/*
 * Maps each component position to the lowercase string returned by getPosition.
 */
package com.bytedance.sdk.dp;

/**
 * 组件所在位置
 */
public enum DPComponentPosition {
    /**
     * 首页
     */
    HOME("home"),
    /**
     * 第二栏
     */
    TAB2("tab2"),
    /**
     * 第三栏
     */
    TAB3("tab3"),
    /**
     * 个人中心
     */
    ME("me"),
    /**
     * 其他
     */
    OTHER("other"),
    /**
     * 空
     */
    NULL("null");

    /**
     * NULL carries the four-letter string "null", not a null reference.
     */
    private final String position;

    DPComponentPosition(String value) {
        this.position = value;
    }

    public String getPosition() {
        return position;
    }
}
