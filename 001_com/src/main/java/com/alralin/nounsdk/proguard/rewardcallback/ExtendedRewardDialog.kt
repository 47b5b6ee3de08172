/*
 * Extends RewardDialog with its Context, an optional Activity, and setters for positive, negative
 * and neutral texts.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import android.app.Activity
import android.content.Context

interface ExtendedRewardDialog : RewardDialog {
    fun getContext(): Context
    fun getActivity(): Activity?
    fun setPositiveText(res: Int, text: CharSequence)
    fun setNegativeText(res: Int, text: CharSequence)
    fun setNeutralText(res: Int, text: CharSequence)
}
