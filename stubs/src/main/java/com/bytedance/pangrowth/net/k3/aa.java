// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.Closeable;
import java.io.IOException;

/** Response body, read whole. */
public final class aa implements Closeable {
    private final v type;
    private final String content;

    private aa(v type, String content) {
        this.type = type;
        this.content = content == null ? "" : content;
    }

    /** A body of the given text. */
    public static aa a(v type, String content) {
        return new aa(type, content);
    }

    static aa fromOk(okhttp3.ResponseBody ok) throws IOException {
        if (ok == null) {
            return new aa(null, "");
        }
        try {
            return new aa(v.of(ok.contentType()), ok.string());
        } finally {
            ok.close();
        }
    }

    /** Media type. */
    public v a() {
        return type;
    }

    /** The body as text. */
    public String d() {
        return content;
    }

    public String string() {
        return content;
    }

    okhttp3.ResponseBody toOk() {
        return okhttp3.ResponseBody.create(content, type == null ? null : type.ok);
    }

    @Override
    public void close() {
    }
}
