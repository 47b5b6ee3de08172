// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.util.List;

public interface CookieJar {
    void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies);

    List<okhttp3.Cookie> loadForRequest(HttpUrl url);
}
