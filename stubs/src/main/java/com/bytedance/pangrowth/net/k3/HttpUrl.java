// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.net.URI;
import java.util.List;
import java.util.Set;

public final class HttpUrl {
    final okhttp3.HttpUrl ok;

    HttpUrl(okhttp3.HttpUrl ok) {
        this.ok = ok;
    }

    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl u = okhttp3.HttpUrl.parse(url);
        return u == null ? null : new HttpUrl(u);
    }

    /** The URL as a URI. */
    public URI a() {
        return ok.uri();
    }

    public Builder newBuilder() {
        return new Builder(ok.newBuilder());
    }

    public Set<String> queryParameterNames() {
        return ok.queryParameterNames();
    }

    public List<String> queryParameterValues(String name) {
        return ok.queryParameterValues(name);
    }

    public String queryParameter(String name) {
        return ok.queryParameter(name);
    }

    @Override
    public String toString() {
        return ok.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder ok;

        Builder(okhttp3.HttpUrl.Builder ok) {
            this.ok = ok;
        }

        /** Adds a query parameter. */
        public Builder a(String name, String value) {
            ok.addQueryParameter(name, value);
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(ok.build());
        }
    }
}
