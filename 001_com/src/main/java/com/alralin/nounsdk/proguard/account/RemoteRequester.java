/*
 * Contract for sending a request to a path with token, method, timestamp and a raw body map,
 * delivering a UserResponse.
 */
package com.alralin.nounsdk.proguard.account;

import com.alralin.nounsdk.proguard.response.BaseCallback;
import com.alralin.nounsdk.proguard.response.UserResponse;

import java.util.Map;

public interface RemoteRequester {
    void sendRequest(String path, String token, String method, long timestamp, Map body, BaseCallback<UserResponse> callback);
}
