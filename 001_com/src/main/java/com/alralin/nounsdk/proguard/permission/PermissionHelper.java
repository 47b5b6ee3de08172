/*
 * Checks and requests Android runtime permissions and passes the outcome to a PermissionCallback.
 * When no system dialog is needed, the request methods answer at once. Otherwise they start the
 * system request and keep the callback softly. The host must later forward the system result to
 * notifyGranted or notifyDenied. Only one pending callback is held, so a newer request replaces an
 * older one.
 */
package com.alralin.nounsdk.proguard.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.ug.sdk.luckycat.api.base.FragmentProxy;
import com.bytedance.ug.sdk.luckycat.utils.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    private static Map<String, Integer> requestCodes = new HashMap<>();

    /**
     * The callback of the latest request handed to the system. Because it is soft, the JVM may
     * clear it under memory pressure, and then the result reaches no one.
     */
    private SoftReference<PermissionCallback> pendingCallback;


    /**
     * Holder idiom: the singleton is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static PermissionHelper instance = new PermissionHelper();
    }

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return InstanceHolder.instance;
    }

    public interface PermissionCallback {
        void onGranted(int requestCode);

        void onDenied(String permission);
    }

    /**
     * Does nothing if no request is pending or the callback was cleared. The reference is not
     * reset afterwards, so repeated calls reach the same callback.
     */
    public void notifyGranted(int requestCode) {
        if (this.pendingCallback == null) {
            return;
        }
        PermissionCallback callback = this.pendingCallback.get();
        if (callback != null) {
            callback.onGranted(requestCode);
        }
    }

    public void notifyDenied(String permission) {
        if (this.pendingCallback == null) {
            return;
        }
        PermissionCallback callback = this.pendingCallback.get();
        if (callback != null) {
            callback.onDenied(permission);
        }
    }


    /**
     * Returns false for a null context or an empty permission name. Otherwise it returns true only
     * if the permission is granted right now.
     */
    public boolean hasPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * A null fragment, array or activity reports onDenied(""). If every permission is already
     * held, onGranted fires immediately. If some are missing, API 23+ asks through the fragment,
     * and older versions report onDenied(""). With a null callback, nothing is ever requested.
     */
    public void requestPermissions(FragmentProxy fragment, String[] permissions, int requestCode, PermissionCallback callback) {
        if (fragment == null || permissions == null || fragment.getActivity() == null) {
            if (callback != null) {
                callback.onDenied("");
            }
            return;
        }
        try {
            boolean allGranted = true;
            for (String permission : permissions) {
                if (checkPermissionStatus(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (callback != null) {
                if (allGranted) {
                    callback.onGranted(requestCode);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fragment.requestPermissions(permissions, requestCode);
                        this.pendingCallback = new SoftReference<>(callback);
                    } else {
                        callback.onDenied("");
                    }
                }
            }
        } catch (Throwable th) {
            Logger.d(th.getMessage());
        }
    }

    /**
     * On API 23+ this always asks the system, even when everything is already granted, and then
     * waits for notifyGranted or notifyDenied. Below API 23 it reports onDenied for the first
     * permission not held, and otherwise onGranted. A null activity or array returns without any
     * callback.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        if (activity == null || permissions == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.requestPermissions(permissions, requestCode);
                this.pendingCallback = new SoftReference<>(callback);
                return;
            }
            for (String permission : permissions) {
                if (checkPermissionStatus(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onDenied(permission);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onGranted(requestCode);
            }

        } catch (Throwable th) {
            Logger.d(th.getMessage());
        }
    }

    /**
     * Returns PackageManager's granted or denied constant for this process, and an empty name
     * counts as granted. If the check throws, API 23+ treats the permission as denied, while older
     * versions, where permissions are granted at install, treat it as granted.
     */
    private static int checkPermissionStatus(@NonNull Context context, @NonNull String permission) {
        if (TextUtils.isEmpty(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Throwable th) {
            Logger.d(th.getMessage());
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
    }


}
