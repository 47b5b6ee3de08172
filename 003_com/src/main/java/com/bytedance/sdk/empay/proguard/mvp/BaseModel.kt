package com.bytedance.sdk.empay.proguard.mvp

import com.android.ttcjpaysdk.base.network.Cancelable

open class BaseModel {
    private val cancelables = ArrayList<Cancelable>()

    fun addCancelable(cancelable: Cancelable?) {
        if (cancelable != null) {
            cancelables.add(cancelable)
        }
    }

    /**
     * Each request is cancelled once, then the list is cleared, so a second call does nothing.
     */
    fun cancelAll() {
        for (c in cancelables) {
            c.cancel()
        }
        cancelables.clear()
    }
}
