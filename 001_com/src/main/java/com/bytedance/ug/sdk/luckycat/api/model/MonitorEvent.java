/*
 * Carries one monitor event as a plain mutable holder: a service name, an int status, string
 * category and double metric maps, and duration and extra JSON. Setters store the given references
 * and getters return them unchanged, so a caller who edits a map after setting it also edits the
 * event. Unset fields stay null and the status stays 0.
 */
package com.bytedance.ug.sdk.luckycat.api.model;

import java.util.Map;

import org.json.JSONObject;

public class MonitorEvent {

    private String mServiceName;
    private int mStatus;
    private Map<String, String> mCategory;
    private Map<String, Double> mMetric;
    private JSONObject mDuration;
    private JSONObject mLogExtra;

    public JSONObject getDuration() {
        return mDuration;
    }

    public void setDuration(JSONObject duration) {
        this.mDuration = duration;
    }

    public JSONObject getLogExtra() {
        return mLogExtra;
    }

    public void setLogExtra(JSONObject logExtra) {
        this.mLogExtra = logExtra;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String mServiceName) {
        this.mServiceName = mServiceName;
    }

    public Map<String, String> getCategory() {
        return mCategory;
    }

    public void setCategory(Map<String, String> category) {
        this.mCategory = category;
    }

    public Map<String, Double> getMetric() {
        return mMetric;
    }

    public void setMetric(Map<String, Double> metric) {
        this.mMetric = metric;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

}
