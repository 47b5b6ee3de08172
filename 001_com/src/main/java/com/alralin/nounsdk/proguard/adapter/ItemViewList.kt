/*
 * Keeps a mutable, position-indexed list of row wrappers, copied from the constructor list so
 * later changes to that list do not affect it.
 */
package com.alralin.nounsdk.proguard.adapter

internal class ItemViewList(itemViews: List<ItemView2<Any>>?) {
    private val items: MutableList<ItemView2<Any>> = itemViews?.let { mutableListOf<ItemView2<Any>>().apply { addAll(it) } } ?: mutableListOf()

    fun get(position: Int): ItemView2<Any> = items[position]

    fun getItems(): List<ItemView2<Any>> = items

    /**
     * position must lie within 0..size or addAll throws IndexOutOfBoundsException.
     */
    fun addAllAt(position: Int, itemViews: List<ItemView2<Any>>) {
        items.addAll(position, itemViews)
    }

    fun clear() {
        items.clear()
    }
}
