/*
 * Maps each scene constant to the string returned by getScene; WINDOW carries an empty string.
 */
package com.bytedance.sdk.dp;

/**
 * 场景
 */
public enum DPApiScene {
    /**
     * 独立窗口
     */
    WINDOW(""),
    /**
     * 信息流
     */
    API_STREAM("api_stream");

    private final String scene;

    DPApiScene(String value) {
        this.scene = value;
    }

    public String getScene() {
        return scene;
    }
}
