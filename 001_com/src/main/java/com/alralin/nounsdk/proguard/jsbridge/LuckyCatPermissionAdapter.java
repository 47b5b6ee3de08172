/*
 * Turns permission requests into PermissionHelper calls and turns the system's results back into
 * PermissionHelper notifications. Both request paths register a PermissionCallback under the fixed
 * requestCode. The matching result method must then call notifyGranted() or notifyDenied() so that
 * the callback can forward the outcome to the IPermissionsResultCallback. A grant is forwarded
 * only when the code handed back equals requestCode, which is the code both result methods pass.
 */
package com.alralin.nounsdk.proguard.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy;
import com.bytedance.ug.sdk.luckycat.api.callback.IPermissionsResultCallback;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatPermissionConfig;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.alralin.nounsdk.proguard.permission.PermissionHelper;

public class LuckyCatPermissionAdapter implements ILuckyCatPermissionConfig {

    private final int requestCode = 0x1001;
    /**
     * Holds the fragment-path callback from requestAllPermissions() until either outcome clears
     * it; the activity path keeps no reference here.
     */
    private PermissionHelper.PermissionCallback pendingCallback = null;

    @Override
    public boolean hasPermission(Context context, String perm) {
        return PermissionHelper.getInstance().hasPermission(context, perm);
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions, final IPermissionsResultCallback callback) {
        PermissionHelper.getInstance().requestPermissions(activity, permissions, requestCode, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int reqCode) {
                if (reqCode == requestCode) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String perm) {
                callback.onDenied(perm);
            }
        });
    }

    @Override
    public void requestAllPermissions(ITaskTabFragment fragment, String[] permissions, final IPermissionsResultCallback callback) {
        // Assigned before the request is issued, and a second call made before any result replaces
        // the earlier callback in this field.
        pendingCallback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted(int reqCode) {
                pendingCallback = null;
                if (reqCode == requestCode) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(String perm) {
                pendingCallback = null;
                callback.onDenied(perm);
            }
        };
        // fragment must be a FragmentProxy; otherwise the cast throws ClassCastException before
        // any request is made.
        PermissionHelper.getInstance().requestPermissions((FragmentProxy) fragment, permissions, requestCode, pendingCallback);
    }

    @Override
    public void onRequestAllPermissionsResult(
            ITaskTabFragment fragment,
            String[] permissions,
            int[] grantResults,
            boolean isCustom) {
        // Granted only if no entry is PERMISSION_DENIED, and an empty grantResults (a cancelled
        // request) counts as denied. A denial reports an empty permission name.
        boolean grant = grantResults.length > 0;
        // The loop scans every entry without stopping early, so {GRANTED, DENIED} ends as denied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                grant = false;
            }
        }
        if (grant) {
            PermissionHelper.getInstance().notifyGranted(requestCode);
        } else {
            PermissionHelper.getInstance().notifyDenied("");
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, boolean isCustom) {
        // Only the first result decides, so {GRANTED, DENIED} counts as granted. A denial names
        // permissions[0], or "" when permissions is null or empty.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.getInstance().notifyGranted(requestCode);
        } else {
            if (permissions != null && permissions.length > 0) {
                PermissionHelper.getInstance().notifyDenied(permissions[0]);
            } else {
                PermissionHelper.getInstance().notifyDenied("");
            }
        }
    }
}
