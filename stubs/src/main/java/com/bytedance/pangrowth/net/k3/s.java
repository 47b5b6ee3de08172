// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;
import java.io.OutputStream;

/** Form body. */
public final class s extends z {
    private final okhttp3.FormBody ok;

    s(okhttp3.FormBody ok) {
        this.ok = ok;
    }

    @Override
    public v contentType() {
        return v.of(ok.contentType());
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        ok.writeTo(buffer);
        sink.write(buffer.readByteArray());
    }

    @Override
    okhttp3.RequestBody toOk() {
        return ok;
    }

    /** Form body builder. */
    public static final class a {
        private final okhttp3.FormBody.Builder ok = new okhttp3.FormBody.Builder();

        /** Adds a field. */
        public a a(String name, String value) {
            ok.add(name, value);
            return this;
        }

        /** Builds the body. */
        public s a() {
            return new s(ok.build());
        }
    }
}
