/*
 * Keeps one model and one view for a screen; either side can be attached alone, and detachView
 * cancels every request the model tracks before both references are dropped.
 */
package com.bytedance.sdk.empay.proguard.mvp

import android.content.Context

open class BasePresenter<M : BaseModel, V : BaseView> {
    private var mView: V? = null
    private var mModel: M? = null

    constructor()

    constructor(model: M, view: V) {
        mView = view
        mModel = model
    }

    /**
     * A null argument leaves the current reference in place.
     */
    open fun attachView(model: BaseModel?, view: BaseView?) {
        if (model != null) {
            mModel = model as M
        }

        if (view != null) {
            mView = view as V
        }
    }

    open fun detachView() {
        mModel?.cancelAll()
        mModel = null
        mView = null
    }

    val rootView: V?
        get() = mView

    val model: M?
        get() = mModel

    fun getContext(): Context? {
        return mView?.getContext()
    }
}
