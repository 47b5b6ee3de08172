package com.android.ttcjpaysdk.base.service;

/**
 * The answer of a service call, as a JSON string.
 */
public interface ICJPayServiceCallBack {
    void onResult(String json);
}
