// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

/** The client: a(request) gives a call, whose a() runs it. */
public class w {
    final okhttp3.OkHttpClient ok;
    private final CookieJar cookieJar;

    w(okhttp3.OkHttpClient ok, CookieJar cookieJar) {
        this.ok = ok;
        this.cookieJar = cookieJar;
    }

    public Call a(Request request) {
        return new Call(ok.newCall(request.toOk()));
    }

    public CookieJar cookieJar() {
        return cookieJar;
    }

    public static final class Call {
        private final okhttp3.Call ok;

        Call(okhttp3.Call ok) {
            this.ok = ok;
        }

        /** Runs the call on this thread. */
        public Response a() throws IOException {
            return Response.fromOk(ok.execute());
        }
    }
}
