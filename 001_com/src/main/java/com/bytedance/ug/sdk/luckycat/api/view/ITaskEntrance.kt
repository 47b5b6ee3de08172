package com.bytedance.ug.sdk.luckycat.api.view

import android.view.View

/** A task entrance (a floating button) placed at a fraction of the screen. */
interface ITaskEntrance {
    fun create(x: Float, y: Float)

    fun getView(): View

    fun refresh()

    fun destroy()
}
