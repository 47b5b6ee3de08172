/*
 * User response that also carries a raw JSON object, null until assigned.
 */
package com.alralin.nounsdk.proguard.model;

import com.alralin.nounsdk.proguard.response.UserResponse;

import org.json.JSONObject;

public class JsonResponse extends UserResponse {
    public JSONObject json;

    public JsonResponse(boolean success, int type) {
        super(success, type);
    }
}
