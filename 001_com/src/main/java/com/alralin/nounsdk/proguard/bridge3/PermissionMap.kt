/*
 * Shared lookup from the permission names used by bridge callers to the Android manifest
 * permission strings they stand for. It also holds the two status words, permitted and denied, for
 * reporting results.
 */
package com.alralin.nounsdk.proguard.bridge3

object PermissionMap {

    val permitted: String = "permitted"
    val denied: String = "denied"

    /**
     * Each key maps to an array so that one name could cover several permissions, though every
     * entry here holds one. Both calendar and read_calendar map to READ_CALENDAR.
     */
    val permissionMap: Map<String, Array<String>> = hashMapOf<String, Array<String>>().apply {
        put("activity_recognition", arrayOf("android.permission.ACTIVITY_RECOGNITION"))
        put("camera", arrayOf("android.permission.CAMERA"))
        put("microphone", arrayOf("android.permission.RECORD_AUDIO"))
        put("photoAlbum", arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"))
        put("vibrate", arrayOf("android.permission.VIBRATE"))
        put("notification", arrayOf("android.permission.ACCESS_NOTIFICATION_POLICY"))
        put("location", arrayOf("android.permission.ACCESS_FINE_LOCATION"))
        put("calendar", arrayOf("android.permission.READ_CALENDAR"))
        put("read_calendar", arrayOf("android.permission.READ_CALENDAR"))
        put("write_calendar", arrayOf("android.permission.WRITE_CALENDAR"))
    }
}
