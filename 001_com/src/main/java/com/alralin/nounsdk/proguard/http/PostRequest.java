/*
 * Sends an HTTP POST with the same execution flow and result mapping as GetRequest, using the
 * client, context and handler taken from NetworkManager.INSTANCE. buildRequest() keeps the url
 * unchanged and puts path and params into the payload made by buildBody(). The format of that
 * payload depends on the Content-Type entry in the headers map, so headers must be added before
 * execute() for a JSON payload to be produced.
 */
package com.alralin.nounsdk.proguard.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.pangrowth.net.NetworkManager;
import com.bytedance.pangrowth.net.k3.Headers;
import com.bytedance.pangrowth.net.k3.Request;
import com.bytedance.pangrowth.net.k3.Response;
import com.bytedance.pangrowth.net.k3.s;
import com.bytedance.pangrowth.net.k3.v;
import com.bytedance.pangrowth.net.k3.w;
import com.bytedance.pangrowth.net.k3.z;
import com.alralin.nounsdk.proguard.request.BaseRequest;
import com.alralin.nounsdk.proguard.request.CallResult;

import java.util.Map;

import org.json.JSONObject;

public class PostRequest extends BaseRequest<PostRequest> {
    private w httpClient;
    private Context context;
    private Handler handler;

    /**
     * Used for every JSON payload built in buildBody(), whatever exact Content-Type text the
     * caller set.
     */
    private final v jsonMediaType =
            v.a("application/json;charset=utf-8");

    public PostRequest() {
        httpClient = NetworkManager.INSTANCE.getClient();
        context = NetworkManager.INSTANCE.getContext();
        handler = NetworkManager.INSTANCE.getMainHandler();
    }

    /**
     * Maps the outcome like GetRequest. A null response or a thrown error gives -1, an
     * unsuccessful response gives its status code and message, and a successful one carries the
     * body plus headers. The body is closed in finally whenever a response exists.
     */
    public CallResult<String> execute() {

        Request request = buildRequest();
        Response response = null;
        CallResult<String> callResult;

        try {
            response = httpClient.a(request).a();

            if (response == null) {
                callResult = CallResult.failure(this, -1, "", null);
            } else if (!response.isSuccessful()) {
                callResult = CallResult.failure(this, response.code(), response.message(), null);
            } else {
                int code = response.code();
                String message = response.message();
                callResult = CallResult.<String>success(this, ResponseUtils.readBody(response.body()))
                        .setCode(code)
                        .setMessage(message)
                        .setHeaders(ResponseUtils.readHeaders(response));
            }
        } catch (Throwable e) {
            String msg = "known";
            if (e != null) {
                msg += ":" + e.toString();
            }
            callResult = CallResult.failure(this, -1, msg, e);
        } finally {
            try {
                if (response != null) {
                    response.body().close();
                }
            } catch (Throwable e) {
            }
        }
        return callResult;
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();

        // Unlike GetRequest, params are not appended to the url; they go into the payload from
        // buildBody() instead.
        builder.url(url);
        if (body != null) {
            builder.a(body);
        }
        if (headers != null && !headers.isEmpty()) {
            Headers builtHeaders = buildHeaders(headers);
            if (builtHeaders != null) {
                builder.headers(builtHeaders);
            }
        }

        // The body is passed even when null. That happens when path and params are both empty,
        // or when building fails.
        builder.b(buildBody(path, params));

        return builder.build();
    }

    private Headers buildHeaders(Map<String, String> headerMap) {
        Headers.Builder builder = new Headers.Builder();
        if (headerMap != null && !headerMap.isEmpty()) {
            for (String key : headerMap.keySet()) {
                builder.add(key, headerMap.get(key));
            }
        } else {
            return null;
        }

        return builder.build();
    }

    /**
     * The Content-Type lookup matches that exact key only. A JSON type sends path, or params as a
     * JSON object. Any other type, or no header, makes params form fields and ignores path.
     */
    private z buildBody(String path, Map<String, String> params) {
        // For example, an empty path with params null or {} returns null here, before any header
        // is looked at.
        if (TextUtils.isEmpty(path) && (params == null || params.isEmpty())) {
            return null;
        }

        try {
            if (headers != null && headers.containsKey("Content-Type")) {
                String type = headers.get("Content-Type");
                // This is a substring test, so a value such as "application/json; charset=utf-8"
                // also selects the JSON payload.
                if (type != null && type.contains("application/json")) {
                    // A non-empty path is sent as is and params are ignored. Only an empty path
                    // falls back to serialising params, e.g. {a=1} becomes {"a":"1"} since every
                    // value is a string. Because of the early return above, reaching the fallback
                    // means params is non-empty.
                    String body = path;
                    if (TextUtils.isEmpty(body)) {
                        try {
                            if (params != null) {
                                JSONObject jsonObject = new JSONObject(params);
                                body = jsonObject.toString();
                            }
                        } catch (Exception e) {
                        }
                    }

                    return z.a(jsonMediaType, body);
                }
            }

            // Entries with a null or empty key are skipped and null values are sent as empty
            // strings, so {""=x, a=null, b=2} yields the fields a="" and b=2.
            s.a builder = new s.a();
            if (params != null) {
                for (String key : params.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = params.get(key);
                        builder.a(key, value == null ? "" : value);
                    }
                }
            }
            return builder.a();
        } catch (Throwable e) {
        }
        return null;
    }
}
