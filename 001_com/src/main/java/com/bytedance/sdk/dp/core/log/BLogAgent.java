/*
 * Builds one event of the SDK's log and posts it. The constructor seeds the params with
 * category_name, the scene when given and the caller's common params; the put methods add fields
 * through the same JSON.putObject call; addReplace queues ILogReplace changes. send first runs
 * every queued replace on the params, in the order added, then posts them as one JSON string to
 * ApiUrl.userAction, with partner, token, app id and event as separate form params. All puts and
 * replaces must come before send, because the params string is built there.
 */
package com.bytedance.sdk.dp.core.log;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.api.ApiUrl;
import com.bytedance.sdk.dp.net.NetClient;
import com.bytedance.sdk.dp.net.cb.NetCallback;
import com.bytedance.sdk.dp.net.req.NetBuilder;
import com.bytedance.sdk.dp.net.req.NetResponse;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One event of the SDK's own log: its category, event name and scene, the page's common params and
 * the fields put on it, sent to the log API (ApiUrl.userAction) by {@link #send()}.
 */
public class BLogAgent {
    private static final String TAG = "BLogAgent";

    private final String mCategory;
    private final String mEvent;
    private final JSONObject mParams = new JSONObject();
    /**
     * Kept in the order added; send runs each one on mParams itself, so a later replace sees the
     * changes made by an earlier one.
     */
    private final List<ILogReplace> mReplaces = new ArrayList<>();

    /**
     * Order of puts: category_name, then scene, then the common params, so a common param with the
     * same key is put after the first two.
     */
    private BLogAgent(String category, String event, String scene, Map<String, Object> commonParams) {
        mCategory = category;
        mEvent = event;
        JSON.putObject(mParams, "category_name", category);
        if (scene != null) {
            JSON.putObject(mParams, "scene", scene);
        }
        // A null map adds nothing; the event then carries only category_name and the scene.
        if (commonParams != null) {
            for (Map.Entry<String, Object> e : commonParams.entrySet()) {
                JSON.putObject(mParams, e.getKey(), e.getValue());
            }
        }
    }

    public static BLogAgent build(String category, String event, String scene, Map<String, Object> commonParams) {
        return new BLogAgent(category, event, scene, commonParams);
    }

    public BLogAgent putString(String key, String value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    public BLogAgent putInt(String key, int value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    public BLogAgent putObject(String key, Object value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    public BLogAgent putLong(String key, long value) {
        JSON.putObject(mParams, key, value);
        return this;
    }

    /** A change made to the fields when the log is sent. */
    public BLogAgent addReplace(ILogReplace replace) {
        // Null replaces are dropped here, so the loop in send never meets a null entry.
        if (replace != null) {
            mReplaces.add(replace);
        }
        return this;
    }

    public void send() {
        // The replaces change mParams in place, not a copy; after send the agent keeps the changed
        // fields.
        for (ILogReplace replace : mReplaces) {
            replace.replace(mParams);
        }
        LG.d(TAG, mEvent + " " + mParams);
        // The post does not wait for a result: a failure is only logged at debug level, and a
        // success body is ignored.
        NetClient.post()
                .url(ApiUrl.userAction())
                .addHeader("Salt", Encrypt.salt())
                .addParam("partner", PartnerHelper.getPartner(mCategory))
                .addParam("access_token", TokenHelper.getInstance().getToken())
                .addParam("sdk_version", "4.9.0.1")
                .addParam("app_id", DevInfo.sAppId)
                .addParam("event", mEvent)
                .addParam("params", mParams.toString())
                .go(new NetCallback<String>() {
                    @Override
                    public void onNetError(NetBuilder builder, int code, String msg, Throwable err) {
                        LG.d(TAG, "send " + mEvent + " failed: " + code + ", " + msg);
                    }

                    @Override
                    public void onNetSuccess(NetBuilder builder, NetResponse<String> response) {
                    }
                });
    }
}
