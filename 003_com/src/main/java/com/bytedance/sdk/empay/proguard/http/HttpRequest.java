/*
 * Stores the URL, headers, parameters, JSON body and callback of one HTTP request and turns them
 * into OkHttp requests of three shapes: form POST, JSON POST, or GET with query parameters.
 * Sending is handed to the HttpManager singleton. The two POST builders tag the request with this
 * object so HttpCallback can give it back to the subclass, while the GET builder sets no tag.
 */
package com.bytedance.sdk.empay.proguard.http;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpRequest implements HttpRequestSpec {

    private String url;

    private HttpCallback callback;

    private Map<String, String> headers;

    private Map<String, String> queryParams;

    private Map<String, String> formParams;

    private JSONObject jsonBody;

    private Call call;

    @Override
    public Request buildFormRequest() {
        // A null formParams yields an empty form body, so the POST is still sent with no fields.
        FormBody.Builder builder = new FormBody.Builder();

        if (formParams != null) {
            for (String key : formParams.keySet()) {
                builder.add(key, formParams.get(key));
            }
        }

        RequestBody body = builder.build();
        // Tagging with this lets HttpCallback.getRequestSpec recover this object from either the
        // response or the failed call.
        Request.Builder builder2 = new Request.Builder().url(url)
                .post(body).tag(this);

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder2.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder2.build();
    }

    @Override
    public Request buildJsonRequest() {
        // With no JSON body, an empty string is posted under the JSON media type instead of the
        // request being skipped.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody != null ? jsonBody.toString() : "");
        Request.Builder builder = new Request.Builder().url(url)
                .post(body).tag(this);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @Override
    public Request buildGetRequest() {
        // The URL must be an absolute http or https URL, because HttpUrl.parse returns null for
        // anything it cannot parse.
        HttpUrl.Builder ub = HttpUrl.parse(url).newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                ub.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // No tag is set, so callbacks for GET requests receive a null spec.
        Request.Builder builder = new Request.Builder().url(ub.build());

        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    @Override
    public void setQueryParams(Map<String, String> params) {
        // The caller's map itself is kept, not a copy, so entries changed before a build method
        // runs appear in the request.
        this.queryParams = params;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public HttpCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * sync true runs the call on the calling thread; jsonRequest true picks buildJsonRequest,
     * false picks buildFormRequest.
     */
    @Override
    public void dispatch(boolean sync, boolean jsonRequest) {
        HttpManager.getInstance().send(this, sync, jsonRequest);
    }

    @Override
    public void send(boolean sync) {
        // Always builds a form POST; a JSON body is sent only through dispatch with jsonRequest
        // true.
        dispatch(sync, false);
    }

    @Override
    public void sendAsync() {
        HttpManager.getInstance().sendAsync(this);
    }

    @Override
    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public Call getCall() {
        return call;
    }

}
