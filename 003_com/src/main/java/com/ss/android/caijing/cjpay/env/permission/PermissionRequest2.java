/*
 * Holds one runtime permission request: the permission names, a tip per name, a request code and a
 * callback, plus a result for each permission. Instances come only from PermissionRequestBuilder,
 * whose build checks the inputs; the constructor then seeds every result with -1. Results are
 * recorded through setResult and delivered with notifyPermissionResult. notifyAllGranted reports
 * every permission as granted without reading the stored results.
 */
package com.ss.android.caijing.cjpay.env.permission;

import android.content.pm.PackageManager;

import com.ss.android.caijing.cjpay.env.permission.callback.PermissionCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequest2 {
    private int requestCode;
    private PermissionCallback callback;
    private String[] permissions;
    private String[] permissionTips;

    /**
     * Counts entries in the constructor's array, duplicates included, and sizes the arrays
     * returned by getPermissionKeys and getPermissionResults.
     */
    private int permissionCount = 0;
    private Map<String, Integer> permissionResults;

    private void initResultMap() {
        permissionResults = new HashMap<>();
        if (permissions == null || permissions.length == 0) {
            return;
        }
        for (String permission : permissions) {
            // -1 marks a permission with no result yet; the HashMap keeps one entry per distinct
            // name.
            permissionResults.put(permission, -1);
            permissionCount++;
        }
    }

    private PermissionRequest2(PermissionCallback callback, int requestCode, String[]
            permissions, String[] permissionTips) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.permissionTips = permissionTips;
        initResultMap();
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Replacing the arrays after construction does not rebuild permissionResults or
     * permissionCount.
     */
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissionTips() {
        return permissionTips;
    }

    public void setPermissionTips(String[] permissionTips) {
        this.permissionTips = permissionTips;
    }

    public void setResult(String permission, int result) {
        if (permissionResults != null) {
            // Overwrites the stored value for that name; a name outside the list is added as a new
            // key without changing permissionCount.
            permissionResults.put(permission, result);
        }
    }

    /**
     * permission keys, in the same order as {@link #getPermissionResults()}
     */
    public String[] getPermissionKeys() {
        String[] keys = new String[permissionCount];
        if (permissionResults != null && permissionCount > 0) {
            // Keys come in HashMap order, not the order the permissions were given. keySet and
            // values of an unchanged HashMap iterate in the same order, which keeps each key
            // paired with its result.
            keys = permissionResults.keySet().toArray(new String[permissionCount]);
        }
        return keys;
    }

    /**
     * permission results, in the same order as {@link #getPermissionKeys()}
     */
    public int[] getPermissionResults() {
        int[] results = new int[permissionCount];
        if (permissionResults != null && permissionCount > 0) {
            Integer[] boxedResults = permissionResults.values().toArray(new
                    Integer[permissionCount]);
            for (int i = 0; i < permissionCount; i++) {
                // Each Integer is unboxed, and permissions never passed to setResult report -1.
                results[i] = boxedResults[i];
            }
        }
        return results;
    }

    public void notifyPermissionResult() {
        if (callback == null) {
            return;
        }
        callback.onRequestPermissionsResult(requestCode, getPermissionKeys(), getPermissionResults());
    }

    public void notifyAllGranted() {
        if (callback == null) {
            return;
        }
        int[] results = new int[permissionCount];
        // Every key is reported as PERMISSION_GRANTED regardless of what setResult stored.
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        callback.onRequestPermissionsResult(requestCode, getPermissionKeys(), results);
    }

    public static class PermissionRequestBuilder {
        private int requestCode;
        private String[] permissions;
        private String[] permissionTips;
        private PermissionCallback callback;

        public PermissionRequestBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionRequestBuilder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionRequestBuilder setPermissionTips(String... permissionTips) {
            this.permissionTips = permissionTips;
            return this;
        }

        public PermissionRequestBuilder setCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        public PermissionRequest2 build() {
            // Rejects a missing callback, null or empty permissions, null tips, or a tip count
            // that differs from the permission count, for example two permissions with one tip.
            // requestCode is not checked and defaults to 0.
            if (callback == null || permissions == null || permissions.length == 0
                    || permissionTips == null
                    || permissions.length != permissionTips.length) {
                throw new IllegalArgumentException("permission request build " +
                        "failed: params error");
            }
            return new PermissionRequest2(callback, requestCode, permissions,
                    permissionTips);
        }
    }
}
