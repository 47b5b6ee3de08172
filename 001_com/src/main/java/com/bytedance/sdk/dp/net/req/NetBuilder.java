/*
 * Holds the parts of one request: URL, tag, headers and form parameters. Subclasses read these
 * fields in go, which sends the request and reports to the callback.
 */
package com.bytedance.sdk.dp.net.req;

import com.bytedance.sdk.dp.net.cb.NetCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request being put together: url, headers and form params, then sent by {@link #go}.
 */
public abstract class NetBuilder {
    protected String mUrl;
    protected Object mTag;
    /**
     * LinkedHashMap keeps insertion order, so headers and parameters are sent in the order they
     * were added. A repeated key replaces the value but keeps its first position.
     */
    protected final Map<String, String> mHeaders = new LinkedHashMap<>();
    protected final Map<String, String> mParams = new LinkedHashMap<>();

    public NetBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public NetBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public NetBuilder addHeader(String key, String value) {
        // A pair with a null key or value is dropped without notice.
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
        return this;
    }

    public NetBuilder addParam(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public NetBuilder params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * The callback gets the raw response body as a String.
     */
    public abstract void go(NetCallback<String> callback);
}
