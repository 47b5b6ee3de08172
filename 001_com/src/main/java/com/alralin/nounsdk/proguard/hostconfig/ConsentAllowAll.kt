/*
 * Grants privacy consent unconditionally: isAllowed returns true for any context, including null.
 */
package com.alralin.nounsdk.proguard.hostconfig

import android.content.Context
import com.alralin.nounsdk.proguard.privacy.PrivacyPolicy

class ConsentAllowAll : PrivacyPolicy {
    override fun isAllowed(context: Context?): Boolean {
        return true;
    }
}
