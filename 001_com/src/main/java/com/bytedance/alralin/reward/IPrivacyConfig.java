package com.bytedance.alralin.reward;

/**
 * Host answers whether OAID and ANDROID_ID may be collected, and supplies their values.
 */
public interface IPrivacyConfig {

    /**
     * 是否同意收集设备信息
     * @return  true: 可以收集 false:不可以收集
     */
    boolean isCanUseOaid();

    /**
     * 获取oaid
     */
    String getOaid();

    /**
     * 是否同意收集AndroidId
     * @return  true: 可以收集 false:不可以收集
     */
    boolean isCanUseAndroidId();

    /**
     * 获取OS=Android的设备ANDROID_ID
     */
    String getAndroidId();
}
