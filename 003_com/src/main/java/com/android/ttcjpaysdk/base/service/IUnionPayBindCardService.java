package com.android.ttcjpaysdk.base.service;

import android.app.Activity;

import org.json.JSONObject;

/**
 * The union-pay bind-card module; the cashier hands it the face data of a face check it asked for.
 */
public interface IUnionPayBindCardService extends ICJPayService {
    void handleUnionPayFaceCheck(Activity activity, JSONObject faceData, ICJPayServiceCallBack callBack);
}
