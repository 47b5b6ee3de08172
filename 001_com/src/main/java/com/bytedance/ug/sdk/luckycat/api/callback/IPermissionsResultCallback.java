/*
 * Reports a permission request: it was granted, or it was denied with the refused permission's
 * name.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface IPermissionsResultCallback {
    void onGranted();

    void onDenied(String permission);
}
