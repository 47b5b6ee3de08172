/*
 * Declares two boolean switches, enableTTwebview and isNeedPrecreate, neither taking arguments.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

public interface ILuckyCatWebviewConfig {


    /**
     * 禅境开关是否开启
     */
    boolean enableTTwebview();

    /**
     * 预请求页面是否开启
     */
    boolean isNeedPrecreate();
}
