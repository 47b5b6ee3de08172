package com.bytedance.sdk.abtest;

import com.bytedance.applog.AppLog;

/**
 * 穿山甲AB实验配置获取类
 */
public class BUABTestManager {

    /**
     * 获取AB实验的值，当获取的AB值无效或不存在时返回defaultValue
     *
     * @param key          AB变量名
     * @param defaultValue 默认值
     */
    public static <T> T getAbConfig(String key, T defaultValue) {
        // Passes straight to AppLog, which falls back to defaultValue; T follows its type.
        return AppLog.getAbConfig(key, defaultValue);
    }

}
