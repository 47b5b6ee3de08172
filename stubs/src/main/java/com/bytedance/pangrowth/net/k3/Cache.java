// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.File;

public final class Cache {
    final okhttp3.Cache ok;

    public Cache(File directory, long maxSize) {
        ok = new okhttp3.Cache(directory, maxSize);
    }
}
