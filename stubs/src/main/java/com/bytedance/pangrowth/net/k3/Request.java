// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

public final class Request {
    private final HttpUrl url;
    private final String method;
    private final okhttp3.Headers headers;
    private final z body;

    Request(HttpUrl url, String method, okhttp3.Headers headers, z body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public HttpUrl url() {
        return url;
    }

    public String method() {
        return method;
    }

    public Headers headers() {
        return new Headers(headers);
    }

    public String header(String name) {
        return headers.get(name);
    }

    public z body() {
        return body;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    okhttp3.Request toOk() {
        return new okhttp3.Request.Builder()
                .url(url.ok)
                .headers(headers)
                .method(method, body == null ? null : body.toOk())
                .build();
    }

    static Request fromOk(okhttp3.Request ok) throws IOException {
        z body = null;
        if (ok.body() != null) {
            okio.Buffer buffer = new okio.Buffer();
            ok.body().writeTo(buffer);
            // The okhttp body is read whole into a buffer and kept as an in-memory c. A large or
            // streamed body is therefore held fully in memory.
            body = new c(v.of(ok.body().contentType()), buffer.readByteArray());
        }
        return new Request(new HttpUrl(ok.url()), ok.method(), ok.headers(), body);
    }

    public static final class Builder {
        private HttpUrl url;
        private String method = "GET";
        private okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
        private z body;
        private Object tag;

        public Builder() {
        }

        Builder(Request request) {
            url = request.url;
            method = request.method;
            headers = request.headers.newBuilder();
            body = request.body;
        }

        public Builder url(String url) {
            this.url = HttpUrl.parse(url);
            if (this.url == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return this;
        }

        public Builder url(HttpUrl url) {
            this.url = url;
            return this;
        }

        /** Sends the body with POST. */
        public Builder a(z body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Builder headers(Headers headers) {
            this.headers = headers.ok.newBuilder();
            return this;
        }

        /** Sends the body with POST; a null body is sent empty. */
        public Builder b(z body) {
            this.method = "POST";
            this.body = body != null ? body : z.a(null, new byte[0]);
            return this;
        }

        /** Attaches a tag to the request (kept, not sent). */
        public Builder a(Object tag) {
            // The tag stays in this builder only. build() does not pass it on, so the built
            // request carries no tag.
            this.tag = tag;
            return this;
        }

        /** Sets a header, replacing one of the same name. */
        public Builder b(String name, String value) {
            headers.set(name, value);
            return this;
        }

        /** Adds a header, keeping others of the same name. */
        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(url, method, headers.build(), body);
        }
    }
}
