/*
 * Collects Disposable handles for a model so that one dispose call releases them all; null handles
 * are ignored, and because the list is cleared afterwards, calling dispose again does nothing.
 */
package com.alralin.nounsdk.proguard.mvp

import com.alralin.nounsdk.proguard.net.Disposable

open class BaseModel {

    private val disposables = mutableListOf<Disposable>()

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    fun dispose() {
        for (disposable in disposables) {
            disposable.dispose()
        }
        disposables.clear()
    }

}
