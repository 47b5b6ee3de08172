// Stand-in for the ad SDK's HTTP layer (outside service): one answer, its status, body and headers.
package com.bytedance.sdk.component.net;

import java.util.Map;

public class NetResponse {
    private final int code;
    private final String body;
    private final Map<String, String> headers;

    public NetResponse(int code, String body, Map<String, String> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
