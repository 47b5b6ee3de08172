/*
 * Contract for a sign-in dialog that is configured with SigninDetailModel and day rewards, then
 * shown and dismissed.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import com.alralin.nounsdk.proguard.signin.DayReward
import com.alralin.nounsdk.proguard.signin.SigninDetailModel

interface RewardDialog {
    fun setConfig(config: SigninDetailModel)
    fun setItems(dayRewards: List<DayReward>, totalDays: Int, useCalendarInfo: Boolean)
    fun show()
    fun dismiss()
}
