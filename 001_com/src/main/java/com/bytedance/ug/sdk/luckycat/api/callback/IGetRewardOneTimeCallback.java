package com.bytedance.ug.sdk.luckycat.api.callback;

/** One answer of a wallet query. */
public interface IGetRewardOneTimeCallback {
    void onSuccess(CurrentRewardData currentRewardData);

    void onFailed(int errorCode, String errMsg);
}
