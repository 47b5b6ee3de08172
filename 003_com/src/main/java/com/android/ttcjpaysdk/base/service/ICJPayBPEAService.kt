package com.android.ttcjpaysdk.base.service

import android.app.Activity

/**
 * The host's permission gate: asks for system permissions under a named purpose (a token the host
 * checks against its privacy rules) and tells which were granted.
 */
interface ICJPayBPEAService : ICJPayService {
    fun requestEzPermission(activity: Activity, permissions: Array<String>, token: String, callback: PermissionCallback)

    interface PermissionCallback {
        fun onEzPermissionResult(isSuccess: Boolean, permissionList: List<String>, systemPermissionList: List<String>)

        /** The host leaves the system prompt to the caller: it asks Android for the permissions itself. */
        fun onRequestPermissions()
    }
}
