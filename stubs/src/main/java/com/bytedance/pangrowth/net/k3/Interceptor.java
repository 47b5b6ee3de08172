// Stand-in for the k3 HTTP client (outside code, an okhttp-shaped client with one-letter names): hands on to okhttp3.
package com.bytedance.pangrowth.net.k3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
