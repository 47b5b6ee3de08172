package com.bytedance.ug.sdk.luckycat.impl.view

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance

/** Makes the floating entrance of a task key: sign-in, treasure chest or meal allowance. */
object TaskEntranceFactory {
    const val TASK_SIGN_IN = "sign_in"
    const val TASK_TREASURE = "treasure"
    const val TASK_MEAL = "meal"

    /** Unknown keys get the sign-in entrance, the default task of the reward page. */
    fun createEntrance(activity: Activity, taskKey: String): ITaskEntrance {
        return when (taskKey) {
            TASK_TREASURE -> TreasureChestTaskEntrance(activity)
            TASK_MEAL -> MealAllowanceTaskEntrance(activity)
            else -> SignInTaskEntrance(activity)
        }
    }
}
