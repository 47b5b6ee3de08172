/*
 * Signs a user in with a third-party auth code. execute runs login on a ThreadPlus worker, then
 * hands the resulting UserResponse to the callback on the UI thread. login posts the code,
 * platform, expiry and any extra fields to the passport authorize URL, then turns the reply into
 * the response. A failure at any step still yields a response with success false rather than an
 * exception.
 */
package com.alralin.nounsdk.proguard.task;

import android.text.TextUtils;

import com.alralin.nounsdk.proguard.auth2.PassportUrls;
import com.alralin.nounsdk.proguard.gy.Logger2;
import com.alralin.nounsdk.proguard.network.NounNetworkHelper;
import com.alralin.nounsdk.proguard.response.BaseCallback;
import com.alralin.nounsdk.proguard.response.UserResponse;
import com.bytedance.ug.sdk.luckycat.api.model.NetResponse;
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus;

import org.json.JSONObject;

import java.util.Map;

/**
 * Runs the account module's passport requests off the calling thread and hands each result to its
 * callback on the UI thread.
 */
public class TaskManager {

    private static final String TAG = "TaskManager";
    private static final TaskManager INSTANCE = new TaskManager();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in with a third-party auth code: the passport server trades the code of the given
     * platform app for the user's session.
     */
    public void execute(final String platformAppId, final String platform, final String authCode,
                        final long expiresIn, final Map<String, String> extra,
                        final BaseCallback<UserResponse> callback) {
        ThreadPlus.submitRunnable(new Runnable() {
            @Override
            public void run() {
                final UserResponse response = login(platformAppId, platform, authCode, expiresIn, extra);
                ThreadPlus.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed; the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.deliver(response);
                        }
                    }
                });
            }
        });
    }

    private UserResponse login(String platformAppId, String platform, String authCode, long expiresIn,
                               Map<String, String> extra) {
        // Starts out as a failure with code 0; only the success branch below sets success to true.
        UserResponse response = new UserResponse(false, 0);
        try {
            JSONObject body = new JSONObject();
            body.put("platform_app_id", platformAppId);
            body.put("platform", platform);
            body.put("code", authCode);
            body.put("expires_in", expiresIn);
            // Extra entries go in last, so an extra key with the same name as a fixed field
            // overwrites that field.
            if (extra != null) {
                for (Map.Entry<String, String> e : extra.entrySet()) {
                    body.put(e.getKey(), e.getValue());
                }
            }
            String url = NounNetworkHelper.INSTANCE.buildUrl(PassportUrls.loginAuthorizePath);
            // The URL is set before the request, so failed responses carry it too.
            response.url = url;
            NetResponse net = NounNetworkHelper.INSTANCE.executePost3(0, url, body, null, false);
            // A failed request or an empty body keeps the network layer's own code and message.
            if (!net.isSuccess() || TextUtils.isEmpty(net.getContent())) {
                response.errorCode = net.getCode();
                response.message = net.getMsg();
                return response;
            }
            JSONObject json = new JSONObject(net.getContent());
            JSONObject data = json.optJSONObject("data");
            response.message = json.optString("message");
            // A reply without a data object counts as failure with code -1 and keeps the server's
            // message.
            if (data == null) {
                response.errorCode = -1;
                return response;
            }
            // Only the exact message "success" signs the user in. Any other message takes data's
            // error_code, defaulting to -1, and its description.
            if ("success".equals(response.message)) {
                response.success = true;
                response.userId = data.optString("user_id");
                response.nickname = data.optString("screen_name");
                response.avatarUrl = data.optString("avatar_url");
                response.setToken(data.optString("session_key"));
            } else {
                response.errorCode = data.optInt("error_code", -1);
                response.description = data.optString("description");
            }
        } catch (Exception e) {
            // Any exception, such as an unparsable body, ends as code -1 with the exception's
            // message.
            Logger2.log(TAG, "login with auth code failed", e);
            response.errorCode = -1;
            response.message = e.getMessage();
        }
        return response;
    }
}
