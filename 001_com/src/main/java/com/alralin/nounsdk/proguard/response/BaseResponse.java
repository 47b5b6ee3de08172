/*
 * Common fields shared by the response types; only type is fixed at construction, while success
 * and every other field stay mutable.
 */
package com.alralin.nounsdk.proguard.response;

import org.json.JSONObject;

public class BaseResponse {

    public final int type;
    public String description;
    public String url;
    public String message;
    public int errorCode;
    public boolean success;
    public JSONObject extra;
    public String requestId;
    public String logId;
    public int subCode;

    public BaseResponse(boolean success, int type) {
        this.success = success;
        this.type = type;
    }
}
