package com.ss.android.caijing.cjpay.env.permission.callback;

/**
 * The answer to one runtime permission request: each permission with its grant result.
 */
public interface PermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
