/*
 * Contract for sending a POST with token, method, query and device maps, optionally retried,
 * reporting a JsonResponse.
 */
package com.alralin.nounsdk.proguard.account;

import com.alralin.nounsdk.proguard.model.JsonResponse;
import com.alralin.nounsdk.proguard.response.BaseCallback;

import java.util.Map;

public interface PostRequester {
    void sendPost(String token, String method, Map<String, String> query, Map<String, String> deviceInfo, boolean retryEnabled, BaseCallback<JsonResponse> callback);
}
