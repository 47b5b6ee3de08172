// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Request body. */
public abstract class z {

    /** A body of the given text. */
    public static c a(v type, String content) {
        return new c(type, content.getBytes(StandardCharsets.UTF_8));
    }

    /** A body of the given bytes. */
    public static c a(v type, byte[] content) {
        return new c(type, content);
    }

    public abstract v contentType();

    public abstract void writeTo(OutputStream sink) throws IOException;

    abstract okhttp3.RequestBody toOk();
}
