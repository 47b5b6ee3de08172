/*
 * Collects a context, URL, callback id, banner flag, extra string parameters and a host-info JSON
 * object. Each setter returns this builder so calls chain, and the getters return the stored
 * values unchanged, with no validation.
 */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class H5SchemeParamBuilder {
    private Context context;
    private String url;
    /**
     * getCallbackId returns -1 if setCallbackId was never called.
     */
    private int callbackId = -1;
    private boolean isFromBanner;
    /**
     * Starts as an empty map, so getExtendParams returns non-null unless null is set. The getter
     * returns this same map, so callers can add entries.
     */
    private Map<String, String> extendParams = new HashMap<>();
    private JSONObject hostInfo;


    public Context getContext() {
        return context;
    }

    public H5SchemeParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public H5SchemeParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public H5SchemeParamBuilder setCallbackId(int callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public boolean isFromBanner() {
        return isFromBanner;
    }

    public H5SchemeParamBuilder setFromBanner(boolean fromBanner) {
        isFromBanner = fromBanner;
        return this;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    /**
     * Replaces the map rather than merging into it. The caller's map is stored itself, so later
     * changes to it show through.
     */
    public H5SchemeParamBuilder setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
        return this;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }

    public H5SchemeParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }
}
