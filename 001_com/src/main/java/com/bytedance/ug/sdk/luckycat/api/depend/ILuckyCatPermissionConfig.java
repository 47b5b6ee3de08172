/*
 * Declares permission checks and requests in two forms, one keyed on an Activity and one on an
 * ITaskTabFragment. Each form has a matching result method that receives the permissions, the
 * grant results and a handled flag. Requests report back through IPermissionsResultCallback.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;

public interface ILuckyCatPermissionConfig {
    boolean hasPermission(Context context, String permission);

    void requestPermissions(Activity activity, String[] permissions, IPermissionsResultCallback callback);

    void requestAllPermissions(ITaskTabFragment fragment, String[] permissions, IPermissionsResultCallback callback);

    void onRequestAllPermissionsResult(ITaskTabFragment activity, String[] permissions, int[] grantResults, boolean handled);

    void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, boolean handled);
}
