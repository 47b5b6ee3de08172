/*
 * A plain value holder whose setters return void, unlike the chained H5ParamBuilder, so each field
 * is set in a separate statement. Before any setter runs, type is SourceType.Pay, source and
 * bindCardInfo are "", and both JSON fields are null.
 */
package com.android.ttcjpaysdk.base.service.bean;

import com.android.ttcjpaysdk.base.service.ICJPayNormalBindCardService;

import org.json.JSONObject;

/**
 * What a bind-card flow starts with: the pay's process info and host info, why it binds, and the
 * bind-card info of the checkout answer.
 */
public class NormalBindCardBean {
    private JSONObject processInfo;
    /**
     * Pay is what readers see when setType is never called; setType(null) stores null.
     */
    private ICJPayNormalBindCardService.SourceType type = ICJPayNormalBindCardService.SourceType.Pay;
    private JSONObject hostInfoJSON;
    private String source = "";
    /**
     * Held as a raw string; this class does not parse it.
     */
    private String bindCardInfo = "";

    public JSONObject getProcessInfo() {
        return processInfo;
    }

    public void setProcessInfo(JSONObject processInfo) {
        this.processInfo = processInfo;
    }

    public ICJPayNormalBindCardService.SourceType getType() {
        return type;
    }

    public void setType(ICJPayNormalBindCardService.SourceType type) {
        this.type = type;
    }

    public JSONObject getHostInfoJSON() {
        return hostInfoJSON;
    }

    public void setHostInfoJSON(JSONObject hostInfoJSON) {
        this.hostInfoJSON = hostInfoJSON;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBindCardInfo() {
        return bindCardInfo;
    }

    public void setBindCardInfo(String bindCardInfo) {
        this.bindCardInfo = bindCardInfo;
    }
}
