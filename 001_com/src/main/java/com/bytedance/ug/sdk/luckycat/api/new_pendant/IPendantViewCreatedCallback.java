/*
 * Receives the outcome of creating a pendant view: the typed view on success, or a negative error
 * code with a message on failure.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface IPendantViewCreatedCallback<T extends IPendantView> {
    int ERR_CODE_PARSE_TYPE_FAILED = -1;
    int ERR_CODE_GET_TASK_FAILED = -2;
    int ERR_CODE_CAST_CLASS_FAILED = -3;
    int ERR_CODE_GET_CONTEXT_FAILED = -100;
    int ERR_CODE_CONTEXT_NOT_ACTIVITY = -101;
    int ERR_CODE_VIEW_INIT = -102;

    void onSuccess(T view);

    void onFailed(int errCode, String errorMsg);
}
