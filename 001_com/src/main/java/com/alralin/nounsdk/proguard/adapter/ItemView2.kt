/*
 * Wraps one data value as a list row: the view type is computed once, lazily, and ItemViewHolder
 * drives binding through onBindView or onBind and later onUnbind.
 */
package com.alralin.nounsdk.proguard.adapter

import android.view.View

internal abstract class ItemView2<out T>(val data: T) {

    open fun onAttached(view: View) {}

    /**
     * computeViewType runs at most once per instance, on the first read of viewType.
     */
    private val viewTypeLazy = lazy { computeViewType() }

    val viewType get() = viewTypeLazy.value

    abstract fun computeViewType(): Int

    private var bound: Boolean = false

    abstract fun onBindView(holder: ItemViewHolder)

    /**
     * Whether this holder may be recycled; always false.
     * */
    fun isRecyclable(holder: ItemViewHolder, position: Int): Boolean = false

    fun onBind(holder: ItemViewHolder, payloads: List<Any>?) {
        bound = false
        onBindView(holder)
    }

    fun onBindPosition(holder: ItemViewHolder, position: Int) {}

    fun onUnbind(holder: ItemViewHolder) {
        bound = true
    }
}
