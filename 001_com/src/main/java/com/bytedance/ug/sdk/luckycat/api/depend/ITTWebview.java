package com.bytedance.ug.sdk.luckycat.api.depend;

/*
禅境接口
 */
public interface ITTWebview {
    // 外部指定返回是否是禅境的webview
    boolean isTTwebview();
}
