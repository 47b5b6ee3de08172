/*
 * Holds the request settings shared by GetRequest and PostRequest. Its fluent setters return T so
 * a chain keeps the subclass type, e.g. new GetRequest().setUrl(u).addParam(k, v).execute().
 */
package com.alralin.nounsdk.proguard.request;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest<T extends BaseRequest> {
    /**
     * 请求的Url
     */
    protected String url;

    /**
     * No method in this class sets it, and subclasses pass it to their request builder only when
     * it is non-null.
     */
    protected Object body;

    /**
     * 请求的Headers
     */
    protected Map<String, String> headers;

    /**
     * 请求的参数
     */
    protected Map<String, String> params;

    /**
     * 请求的path，如果是post请求，优于参数parameters发送
     */
    protected String path;

    protected int retryCount = 0;

    protected int maxRetries = 0;

    protected long connectTimeout = -1;
    protected long readTimeout = -1;
    protected long writeTimeout = -1;

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * The map is created on first use as a LinkedHashMap, so entries keep insertion order, and
     * adding an existing key replaces its value.
     */
    public T addHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
        return (T) this;
    }

    public T setPath(String path) {
        this.path = path;
        return (T) this;
    }

    /**
     * Uses the same lazily created LinkedHashMap as headers, and GetRequest's query string follows
     * this order.
     */
    public T addParam(String key, String value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, value);
        return (T) this;
    }
}
