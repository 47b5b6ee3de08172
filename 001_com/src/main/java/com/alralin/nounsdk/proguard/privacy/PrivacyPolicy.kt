package com.alralin.nounsdk.proguard.privacy

import android.content.Context

/** Whether the user has agreed to the privacy policy, so the account SDK may read the device. */
interface PrivacyPolicy {
    fun isAllowed(context: Context?): Boolean
}
