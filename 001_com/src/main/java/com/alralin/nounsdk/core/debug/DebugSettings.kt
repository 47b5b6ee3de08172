/*
 * Saves four preview-environment header strings in the "debug_noun_settings" preference file,
 * under one key each. Each property is read when the object is first touched, with an empty-string
 * default. This means AppContextHolder.context must already be set by then. Each setter assigns
 * the backing field and then writes the same key, so later reads in the same process do not go
 * back to preferences.
 */
package com.alralin.nounsdk.core.debug

import com.bytedance.ug.sdk.luckycat.utils.SharePrefHelper
import com.alralin.nounsdk.proguard.lifecycle.AppContextHolder

// Values are read from preferences once and cached; setters update both the cache and preferences.
object DebugSettings {

    /**
     * An empty string stands for "no header", and DebugFragment's clear buttons store exactly
     * that.
     */
    var ppeHeader: String = SharePrefHelper.getInstance(
        AppContextHolder.context,
        "debug_noun_settings"
    ).getPref("nounPPEHeader", "")
        set(value) {
            // The field is set before the preference write, so the in-memory value changes even
            // though preferences are written on every assignment.
            field = value
            SharePrefHelper.getInstance(
                AppContextHolder.context,
                "debug_noun_settings"
            ).setPref("nounPPEHeader", value)
        }
    var fePpeHeader: String = SharePrefHelper.getInstance(
        AppContextHolder.context,
        "debug_noun_settings"
    ).getPref("nounFePPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(
                AppContextHolder.context,
                "debug_noun_settings"
            ).setPref("nounFePPEHeader", value)
        }

    var rewardPpeHeader: String = SharePrefHelper.getInstance(
        AppContextHolder.context,
        "debug_noun_settings"
    ).getPref("nounRewardPPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(
                AppContextHolder.context,
                "debug_noun_settings"
            ).setPref("nounRewardPPEHeader", value)
        }
    var rewardFePpeHeader: String = SharePrefHelper.getInstance(
        AppContextHolder.context,
        "debug_noun_settings"
    ).getPref("nounRewardFePPEHeader", "")
        set(value) {
            field = value
            SharePrefHelper.getInstance(
                AppContextHolder.context,
                "debug_noun_settings"
            ).setPref("nounRewardFePPEHeader", value)
        }
}
