/*
 * A mutable holder filled through chained setters; each setter stores its argument as given and
 * returns this same builder, and readers use the getters. Nothing is checked or copied. Any field
 * can be set to null, and the JSON objects and the map are kept by reference, so the caller's
 * later edits show through. Strings start as "", while the JSON fields, extendParams and context
 * start as null.
 */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import org.json.JSONObject;

/**
 * What an H5 pay page is opened with: its context and URL, its title bar, the host info and
 * order it carries, and the callback id its result goes back under.
 */
public class H5ParamBuilder {
    /**
     * A strong reference: an Activity stored here stays reachable as long as the builder is.
     */
    private Context context;
    private String url = "";
    private String title = "";
    private boolean showTitle = true;
    /**
     * A string flag rather than a boolean, starting at "0"; the setter accepts any string.
     */
    private String isTransTitleBar = "0";
    private String statusBarColor = "";
    private JSONObject hostInfo;
    private JSONObject orderInfo;
    private JSONObject riskInfo;
    /**
     * Stays -1 until setCallbackId is called.
     */
    private int callbackId = -1;
    /**
     * Starts at 0 when never set.
     */
    private int screenType;
    private String cashDeskScene = "";
    private String hostBackUrl = "";
    private String requestType = "";
    private String formData = "";
    private boolean disableH5History;
    private String enterFrom = "";
    /**
     * The only collection field, and it has no default, so getExtendParams returns null until it
     * is set and readers must check for that before iterating.
     */
    private java.util.Map<String, Object> extendParams;

    public Context getContext() {
        return context;
    }

    /**
     * Returning this lets one expression set several fields, e.g. new
     * H5ParamBuilder().setContext(ctx).setUrl(u).setTitle(t).
     */
    public H5ParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Passing null replaces the "" default, so getUrl then returns null.
     */
    public H5ParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public H5ParamBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public H5ParamBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public String getIsTransTitleBar() {
        return isTransTitleBar;
    }

    public H5ParamBuilder setIsTransTitleBar(String isTransTitleBar) {
        this.isTransTitleBar = isTransTitleBar;
        return this;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public H5ParamBuilder setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }

    public H5ParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }

    public JSONObject getOrderInfo() {
        return orderInfo;
    }

    public H5ParamBuilder setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
        return this;
    }

    public JSONObject getRiskInfo() {
        return riskInfo;
    }

    public H5ParamBuilder setRiskInfo(JSONObject riskInfo) {
        this.riskInfo = riskInfo;
        return this;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public H5ParamBuilder setCallbackId(int callbackId) {
        this.callbackId = callbackId;
        return this;
    }

    public int getScreenType() {
        return screenType;
    }

    public H5ParamBuilder setScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    public String getCashDeskScene() {
        return cashDeskScene;
    }

    public H5ParamBuilder setCashDeskScene(String cashDeskScene) {
        this.cashDeskScene = cashDeskScene;
        return this;
    }

    public String getHostBackUrl() {
        return hostBackUrl;
    }

    public H5ParamBuilder setHostBackUrl(String hostBackUrl) {
        this.hostBackUrl = hostBackUrl;
        return this;
    }

    public String getRequestType() {
        return requestType;
    }

    public H5ParamBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public String getFormData() {
        return formData;
    }

    public H5ParamBuilder setFormData(String formData) {
        this.formData = formData;
        return this;
    }

    public boolean isDisableH5History() {
        return disableH5History;
    }

    /** Whether the page's own back history is skipped: back closes the page at once. */
    public H5ParamBuilder setDisableH5History(boolean disableH5History) {
        this.disableH5History = disableH5History;
        return this;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    /** Where the page was opened from, for the page's reports. */
    public H5ParamBuilder setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
        return this;
    }

    public java.util.Map<String, Object> getExtendParams() {
        return extendParams;
    }

    /** Extra query params the page's URL gets. */
    public H5ParamBuilder setExtendParams(java.util.Map<String, Object> extendParams) {
        // The map itself is stored, not a copy.
        this.extendParams = extendParams;
        return this;
    }
}
