package com.bytedance.ug.sdk.luckycat.impl.view

/** Told when the flow started by the meal-allowance pendant's click has ended. */
interface MealPendantEventCallback {
    fun onEnd()
}
