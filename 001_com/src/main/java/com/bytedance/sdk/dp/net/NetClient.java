/*
 * Builds one OkHttp client on first use, held by the nested holder class, and hands it out
 * directly or wrapped in a fresh OkPostBuilder on each post() call.
 */
package com.bytedance.sdk.dp.net;

import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.k.OkPostBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The SDK's one HTTP client; every API request starts from {@link #post()}.
 */
public class NetClient {
    /**
     * Seconds; the same limit goes to connect, read and write.
     */
    private static final int TIME_OUT = 15;
    private final OkHttpClient mOkHttpClient;

    private NetClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
    }

    public static NetClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Class loading builds this instance once, thread-safely, on the first getInstance call.
     */
    private static class Holder {
        private static final NetClient INSTANCE = new NetClient();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static NetBuilder post() {
        return new OkPostBuilder(getInstance().mOkHttpClient);
    }
}
