/*
 * Implements ITaskEntrance for an activity. create, refresh and destroy do nothing and keep no
 * state, so the layout from getView never gains any children.
 */
package com.bytedance.alralin.reward

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance

class ActivityTaskEntrance(private val activity: Activity) : ITaskEntrance {

    override fun create(x: Float, y: Float) {

    }

    override fun refresh() {

    }

    override fun destroy() {

    }

    // 每次调用都返回一个新的空布局
    override fun getView(): View {
        return FrameLayout(activity)
    }
}
