/*
 * Holds one row view, remembers the ItemView2 last bound to it, and caches child views by id so
 * repeated lookups of a found view skip findViewById.
 */
package com.alralin.nounsdk.proguard.adapter

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

internal class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val viewCache = SparseArray<View>()
    private var delegate: ItemView2<Any>? = null

    fun bind(item: ItemView2<Any>?, position: Int, payloads: List<Any>?) {
        item ?: return
        delegate = item
        // With no payloads the item binds fully through onBindView; otherwise onBind receives the
        // payloads and itself ends by calling onBindView.
        if (payloads.isNullOrEmpty()) {
            item.onBindView(this)
        } else {
            item.onBind(this, payloads)
        }
    }

    /**
     * Does nothing until bind has stored a non-null item.
     */
    fun unbind() {
        delegate?.onUnbind(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int): T? {
        var view = viewCache.get(id)
        if (view == null) {
            view = itemView.findViewById<View>(id)
            viewCache.put(id, view)
        }
        return view as? T
    }
}
