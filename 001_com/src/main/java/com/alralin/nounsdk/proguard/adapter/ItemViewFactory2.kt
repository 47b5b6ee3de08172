/*
 * Contract for mapping an arbitrary data value to a row wrapper, or to null when none applies.
 */
package com.alralin.nounsdk.proguard.adapter

internal interface ItemViewFactory2 {
    fun createItemView(data: Any?): ItemView2<Any>?
}
