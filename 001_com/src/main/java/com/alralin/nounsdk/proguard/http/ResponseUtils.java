package com.alralin.nounsdk.proguard.http;

import com.bytedance.pangrowth.net.k3.Headers;
import com.bytedance.pangrowth.net.k3.Response;
import com.bytedance.pangrowth.net.k3.aa;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a k3 response into plain values for CallResult.
 */
final class ResponseUtils {

    private ResponseUtils() {
    }

    /** The body as text; "" when there is none. */
    static String readBody(aa body) {
        return body == null ? "" : body.d();
    }

    /** Header name to value; a repeated name keeps its last value. */
    static Map<String, String> readHeaders(Response response) {
        Map<String, String> map = new LinkedHashMap<>();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }
}
