package com.bytedance.sdk.dp.core.business.web.bridge;

/**
 * Package-private, so it is reachable only from this bridge package.
 */
interface IJsBridge {

    // 获取版本号
    String version();

    // 释放bridge
    void release();

    // jsBridge 调用 JavaScript方法
    void invoke(String name);

    // 终端 send 消息给 js
    void send(String value);

    // 终端触发 on 的消息
    void on(String value);

    // 终端带值到 on 方法的消息
    void sendOn(String method, Java2jsMsg msg);
}
