/*
 * Holds a presenter's model and view, which are set by the constructor or by attachView and
 * cleared by detachView; detachView also disposes the model's tracked Disposables.
 */
package com.alralin.nounsdk.proguard.mvp

import android.content.Context

open class BasePresenter<M : BaseModel, V : MvpView> {

    private var mView: V? = null

    private var mModel: M? = null

    constructor()

    constructor(model: M, view: V) {
        mView = view
        mModel = model
    }

    open fun attachView(model: BaseModel?, view: MvpView?) {
        model?.let {
            // The casts to M and V are unchecked at runtime because of erasure; a null argument
            // leaves the current model or view unchanged.
            mModel = it as M
        }
        view?.let {
            mView = it as V
        }
    }

    open fun detachView() {
        mModel?.dispose()
        mModel = null
        mView = null
    }

    fun getRootView(): V? {
        return mView
    }

    fun getModel(): M? {
        return mModel
    }

    fun getContext(): Context? {
        // The result is null after detachView or when no view was attached.
        return mView?.getContext()
    }

}
