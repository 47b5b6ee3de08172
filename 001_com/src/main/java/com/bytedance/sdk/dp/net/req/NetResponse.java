package com.bytedance.sdk.dp.net.req;

import java.util.Map;

/**
 * A finished HTTP exchange: status, message, headers and the body as data.
 */
public class NetResponse<T> {
    public int code;
    public String message;
    public Map<String, String> headers;
    public T data;

    public NetResponse(int code, String message, Map<String, String> headers, T data) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.data = data;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
