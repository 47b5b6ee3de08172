package com.alralin.nounsdk.proguard.device

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build

/**
 * What the device offers the pay pages: whether an app is installed, and whether the system has a
 * fingerprint sensor with at least one finger enrolled.
 */
object TfccKeyProvider {

    @JvmStatic
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName.isNullOrEmpty()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isSystemFingerprintEnabled(context: Context?): Boolean {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val manager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return false
        return try {
            manager.isHardwareDetected && manager.hasEnrolledFingerprints()
        } catch (e: SecurityException) {
            false
        }
    }
}
