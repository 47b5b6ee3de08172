// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;
import java.io.OutputStream;

/** A request body held in memory: a is its media type, b its bytes. */
public final class c extends z {
    public final v a;
    public final byte[] b;

    c(v a, byte[] b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public v contentType() {
        return a;
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        sink.write(b);
    }

    @Override
    okhttp3.RequestBody toOk() {
        return okhttp3.RequestBody.create(b, a == null ? null : a.ok);
    }
}
