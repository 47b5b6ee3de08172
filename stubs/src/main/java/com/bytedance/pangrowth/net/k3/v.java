// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

/** Media type. */
public final class v {
    final okhttp3.MediaType ok;

    v(okhttp3.MediaType ok) {
        this.ok = ok;
    }

    /** Parses a media type, null when it is not one. */
    public static v a(String type) {
        okhttp3.MediaType m = okhttp3.MediaType.parse(type);
        return m == null ? null : new v(m);
    }

    static v of(okhttp3.MediaType m) {
        return m == null ? null : new v(m);
    }

    @Override
    public String toString() {
        return ok.toString();
    }
}
