/*
 * Describes one configurable HTTP request: setters for URL, headers, parameters, JSON body and
 * callback, builders that produce OkHttp requests for form, JSON and GET use, and methods that
 * send it. HttpRequest implements it, and RequestBuilder returns it.
 */
package com.bytedance.sdk.empay.proguard.http;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public interface HttpRequestSpec {

    void setUrl(String url);

    HttpCallback getCallback();

    void setCallback(HttpCallback callback);

    Request buildFormRequest();

    Request buildJsonRequest();

    Request buildGetRequest();

    void setHeaders(Map<String, String> headers);

    void setFormParams(Map<String, String> formParams);

    void setQueryParams(Map<String, String> queryParams);

    void dispatch(boolean sync, boolean jsonRequest);
    
    void send(boolean sync);

    void sendAsync();

    void setJsonBody(JSONObject jsonBody);

    Call getCall();
}
