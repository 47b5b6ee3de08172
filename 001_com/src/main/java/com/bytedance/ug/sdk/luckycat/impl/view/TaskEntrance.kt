/*
 * Abstract base for entrance views that return themselves from getView; subclasses supply a layout
 * id, which the private lazy contentView inflates on first access and casts to FrameLayout.
 */
package com.bytedance.ug.sdk.luckycat.impl.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance

/**
 *
 * 福利入口
 *
 */
abstract class TaskEntrance(context: Context) : FrameLayout(context), ITaskEntrance {

    abstract fun getLayoutId(): Int

    var taskKey: String? = null

    private val contentView: FrameLayout by lazy {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        view as FrameLayout
    }

    override fun getView(): View {
        return this
    }
}
