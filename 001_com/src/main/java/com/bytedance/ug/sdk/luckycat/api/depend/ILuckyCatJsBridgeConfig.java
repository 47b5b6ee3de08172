package com.bytedance.ug.sdk.luckycat.api.depend;

import org.json.JSONObject;

/**
 * <p>
 * jsb 接口
 */
public interface ILuckyCatJsBridgeConfig {
    /**
     * js广播，用于打印log等
     *
     * @param type   类型
     * @param params 参数
     */
    void onJsbBroadcast(String type, JSONObject params);
}
