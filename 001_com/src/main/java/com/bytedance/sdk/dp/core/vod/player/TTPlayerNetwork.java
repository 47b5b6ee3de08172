/*
 * Gives the video engine a network client that sends its requests through one shared OkHttp client
 * with ten-second connect, write and read timeouts. startTask builds a request from the URI, the
 * headers and an optional JSON body. _startTask enqueues that request only when no call is running
 * or cancelled. The asynchronous callbacks mark the task finished and pass the listener either the
 * parsed JSON or an Error. cancel sets the status first so those callbacks return silently. Each
 * instance has its own status, but every read and write of it holds the class lock, which all
 * instances share.
 */
package com.bytedance.sdk.dp.core.vod.player;

import com.bytedance.sdk.dp.net.NetClient;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class TTPlayerNetwork extends TTVNetClient {

    private static final MediaType JSON = MediaType.parse("application/json");
    private static final String TAG = "TTPlayerNetwork";

    private static final int STATUS_UNKNOWN = 0;
    private static final int STATUS_RUNNING = 1;
    private static final int STATUS_FINISHED = 2;
    private static final int STATUS_CANCEL = 3;
    private static final int HTTP_TIME_OUT = 10;

    /**
     * Built once from NetClient's client with the ten-second timeouts, then shared by every
     * instance. The constructor checks it again inside the class lock so concurrent first
     * constructions build it only once.
     */
    private static OkHttpClient mClient = null;
    /**
     * Moves from UNKNOWN to RUNNING when a call is enqueued, then to FINISHED in a callback, or to
     * CANCEL via cancel.
     */
    private int mStatus = STATUS_UNKNOWN;
    private Call mCall;

    public TTPlayerNetwork() {
        if (mClient == null) {
            synchronized (TTPlayerNetwork.class) {
                if (mClient == null) {
                    mClient = NetClient.getInstance().getOkHttpClient().newBuilder()
                            .connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                            .writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                            .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    @Override
    public void startTask(String uri, Map<String, String> headers, JSONObject body, int method,
            CompletionListener listener) {
        Request.Builder builder = new Request.Builder().url(uri);
        if (headers != null && headers.size() > 0) {
            Iterator<String> keys = headers.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addHeader(key, headers.get(key));
            }
        }
        // method 1 is POST
        if (method == 1) {
            // String.valueOf turns a null body into the text "null" instead of throwing.
            builder.post(RequestBody.create(JSON, String.valueOf(body)));
        }

        synchronized (TTPlayerNetwork.class) {
            // A running call keeps its status, so the following _startTask drops this request.
            // FINISHED or CANCEL is reset so the new request can be sent.
            if (mStatus != STATUS_RUNNING) {
                mStatus = STATUS_UNKNOWN;
            }
        }
        _startTask(builder.build(), listener);
    }

    private void _startTask(Request request, final CompletionListener listener) {
        synchronized (TTPlayerNetwork.class) {
            if (mStatus == STATUS_CANCEL) {
                return;
            }
            // A request started while another runs on this instance is dropped, and its listener
            // is never called.
            if (mStatus == STATUS_RUNNING) {
                return;
            }
            mStatus = STATUS_RUNNING;
        }

        // Stored so cancel can abort the call while it is in flight.
        mCall = mClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LG.d(TAG, "onFailure:", e);
                synchronized (TTPlayerNetwork.class) {
                    // After cancel, failures are not reported, including the IOException from the
                    // cancelled call itself.
                    if (mStatus == STATUS_CANCEL) {
                        return;
                    }
                    mStatus = STATUS_FINISHED;
                }

                if (listener != null) {
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994,
                            e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                synchronized (TTPlayerNetwork.class) {
                    if (mStatus == STATUS_CANCEL) {
                        return;
                    }
                    mStatus = STATUS_FINISHED;
                }
                ResponseBody body = null;
                JSONObject json = null;
                String errorMsg = null;
                int errorCode = -1;
                try {
                    body = response.body();
                    // An empty or non-JSON body makes JSONObject throw. json then stays null, and
                    // -9994 with the exception text becomes the error.
                    String responseString = body.string();
                    json = new JSONObject(responseString);
                } catch (Exception e) {
                    LG.e(TAG, "onResponse1: ", e);
                    errorMsg = e.toString();
                    errorCode = -9994;
                } finally {
                    // The body is closed whether or not parsing succeeded.
                    if (body != null) {
                        body.close();
                    }
                }

                // A failing HTTP status overrides any parse error. For example, a 404 with an HTML
                // page reports code 404 and the status message, not the JSON exception.
                if (!response.isSuccessful()) {
                    errorMsg = response.message();
                    errorCode = response.code();
                }

                if (errorMsg == null) {
                    if (listener != null) {
                        listener.onCompletion(json, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onCompletion(json, new com.ss.ttvideoengine.utils.Error("", -9994,
                                errorCode, errorMsg));
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (TTPlayerNetwork.class) {
            // Set before the call is cancelled, so a callback that runs afterwards finds CANCEL
            // and returns without notifying the listener.
            mStatus = STATUS_CANCEL;
        }
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }
}
