/*
 * Builds an HTTP GET from the url, params, headers and body fields inherited from BaseRequest,
 * runs it through the client taken from NetworkManager.INSTANCE, and maps the outcome to a
 * CallResult<String>. execute() calls buildRequest(), which passes the url through appendParams()
 * to add params as a query string and adds headers through buildHeaders(). execute() returns the
 * result itself, on the calling thread, once the call has produced a response or thrown.
 */
package com.alralin.nounsdk.proguard.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.pangrowth.net.NetworkManager;
import com.bytedance.pangrowth.net.k3.Headers;
import com.bytedance.pangrowth.net.k3.Request;
import com.bytedance.pangrowth.net.k3.Response;
import com.bytedance.pangrowth.net.k3.w;
import com.alralin.nounsdk.proguard.request.BaseRequest;
import com.alralin.nounsdk.proguard.request.CallResult;

import java.util.Map;

public class GetRequest extends BaseRequest<GetRequest> {
    private w httpClient;
    private Context context;
    private Handler handler;

    public GetRequest() {
        httpClient = NetworkManager.INSTANCE.getClient();
        context = NetworkManager.INSTANCE.getContext();
        handler = NetworkManager.INSTANCE.getMainHandler();
    }

    /**
     * A null response gives code -1 and an empty message, and an unsuccessful response gives its
     * status code and message without its body being read. A successful response carries the body
     * and headers read by ResponseUtils, and any Throwable becomes code -1 with the exception text
     * appended to the message.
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
            // Closing runs for every non-null response, failed ones included, and anything thrown
            // while closing is dropped so it cannot replace the result already chosen.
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

        builder.url(appendParams(url, params));
        if (body != null) {
            builder.a(body);
        }
        if (headers != null && !headers.isEmpty()) {
            Headers builtHeaders = buildHeaders(headers);
            if (builtHeaders != null) {
                builder.headers(builtHeaders);
            }
        }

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
     * With url "/p" and params {a=1, b=x y} this gives "/p?a=1&b=x%20y", and with url "/p?q=2" it
     * gives "/p?q=2&a=1&b=x%20y". Pairs follow the map's iteration order, which is insertion order
     * for maps made by addParam().
     */
    private String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        for (String key : params.keySet()) {
            sb.append(Uri.encode(key)).append("=").append(Uri.encode(params.get(key))).append("&");
        }
        // Drops the trailing '&', which is always there because the early return already handled
        // empty params.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
