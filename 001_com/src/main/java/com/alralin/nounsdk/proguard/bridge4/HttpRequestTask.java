/*
 * Runs one HTTP request described by strings and reports the outcome to a RequestListener on the
 * main thread. run does the network work on whatever thread calls it, parses the JSON-encoded
 * params and headers, and sends either a GET with query parameters or a JSON POST through
 * NounNetworkHelper. Each outcome, whether success, server error, non-HTTP URL or any thrown
 * error, is delivered by one post to the main Looper, and the listener is null-checked there.
 */
package com.alralin.nounsdk.proguard.bridge4;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.utils.JsonUtils;
import com.bytedance.ug.sdk.luckycat.utils.UriUtils;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequestTask implements Runnable {

    private final String url;
    private final String method;
    /**
     * JSON object text whose entries become query parameters for GET, or the body for a JSON POST;
     * empty means no parameters.
     */
    private final String params;
    private final String contentType;
    /**
     * May be null; every posted callback checks it before calling.
     */
    private RequestListener callback;
    /**
     * JSON object text turned into a header map; when empty, the map passed to the network helper
     * is null.
     */
    private final String headers;

    public interface RequestListener {
        void onSuccess(String resp, String headers);

        void onError(int code, String result);
    }

    public HttpRequestTask(String url, String method, String params, String contentType, String headers, RequestListener callback) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.contentType = contentType;
        this.callback = callback;
        this.headers = headers;
    }

    @Override
    public void run() {
        // Bound to the main Looper, so every listener call below runs on the main thread whatever
        // thread executes run.
        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            String method = this.method;
            String url = this.url;
            String params = this.params;
            String headers = this.headers;
            // Stays the default when the method is neither GET nor POST with JSON content
            NetResponse response = NetResponse.DEFAULT;
            // A URL that is not HTTP is reported as code 90004 without any network call.
            if (!UriUtils.isHttpUrl(url)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(90004, "request_not_http");
                        }
                    }
                });
            } else {
                if (UriUtils.isHttpUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Map<String, String> paramMap = null;
                    // Malformed JSON here or in headers throws a JSONException, which the outer
                    // catch reports as code 90003.
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject jsonObject = new JSONObject(params);
                        paramMap = JsonUtils.jsonToMap(jsonObject);
                    } else {
                        paramMap = new HashMap<String, String>();
                    }
                    Map<String, String> headerMap = null;
                    if (!TextUtils.isEmpty(headers)) {
                        JSONObject jsonObject = new JSONObject(headers);
                        headerMap = JsonUtils.jsonToMap(jsonObject);
                    }
                    // The method match ignores case, so "GET" and "get" both take this branch; a
                    // null method throws and ends up as code 90003.
                    if (method.toLowerCase().equals("get")) {
                        Uri.Builder uriBuilder = uri.buildUpon();
                        if (paramMap != null && !paramMap.isEmpty()) {
                            Set<String> set = paramMap.keySet();
                            for (String key : set) {
                                if (!TextUtils.isEmpty(key)) {
                                    uriBuilder.appendQueryParameter(key, paramMap.get(key));
                                }
                            }
                        }

                        response = NounNetworkHelper.INSTANCE.executeGet3(20 * 1024, uriBuilder.build().toString(), headerMap);

                    } else if (method.toLowerCase().equals("post")) {
                        JSONObject jsonContent = null;
                        // Only a contentType exactly equal to "json" sends anything; any other
                        // POST keeps the default response.
                        if ("json".equals(contentType)) {
                            if (TextUtils.isEmpty(params)) {
                                jsonContent = new JSONObject();
                            } else {
                                // The body is parsed again from the raw params, so nested JSON
                                // values are sent as they were given rather than via paramMap.
                                jsonContent = new JSONObject(params);
                            }
                            response = NounNetworkHelper.INSTANCE.executePost3(20 * 1024, url, jsonContent, headerMap, false);
                        }
                    }
                    // A final copy is needed so the anonymous Runnables can capture the response.
                    final NetResponse finalResponse = response;
                    // A null response from the helper is reported as code 90001.
                    if (finalResponse != null) {
                        if (finalResponse.isSuccess()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(finalResponse.getContent(), finalResponse.getHeader());
                                    }
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // A null message is replaced with an empty string so the
                                        // listener never receives null here.
                                        callback.onError(finalResponse.getCode(), finalResponse.getMsg() != null ? finalResponse.getMsg() : "");
                                    }
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(90001, "response_empty");
                                }
                            }
                        });
                    }
                }
            }
        } catch (final Throwable e) {

            // Throwable covers both exceptions and Errors; the listener gets code 90003 and the
            // throwable's toString text.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(90003, e.toString());
                    }
                }
            });
        }
    }
}
