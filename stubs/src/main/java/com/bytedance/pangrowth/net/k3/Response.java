// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

public final class Response {
    private final okhttp3.Response ok;
    private final aa body;

    private Response(okhttp3.Response ok, aa body) {
        this.ok = ok;
        this.body = body;
    }

    static Response fromOk(okhttp3.Response ok) throws IOException {
        return new Response(ok, aa.fromOk(ok.body()));
    }

    okhttp3.Response toOk() {
        // The okhttp body was already read into text by aa.fromOk, so a fresh body is made from
        // the stored text. A body replaced through Builder.a is the one passed on.
        return ok.newBuilder().body(body.toOk()).build();
    }

    public aa body() {
        return body;
    }

    public String header(String name) {
        return ok.header(name);
    }

    public Headers headers() {
        return new Headers(ok.headers());
    }

    public int code() {
        return ok.code();
    }

    public String message() {
        return ok.message();
    }

    public boolean isSuccessful() {
        return ok.isSuccessful();
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final okhttp3.Response ok;
        private aa body;

        Builder(Response response) {
            ok = response.ok;
            body = response.body;
        }

        /** Replaces the body. */
        public Builder a(aa body) {
            this.body = body;
            return this;
        }

        /** Builds the response. */
        public Response a() {
            return new Response(ok, body);
        }
    }
}
