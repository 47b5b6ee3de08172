/*
 * Holds one view reference for the presenter: attachView stores it and detachView clears it, so
 * subclasses reading view must expect null after detaching.
 */
package com.bytedance.sdk.dp.host.core.base;

import com.bytedance.sdk.dp.host.core.base.BaseContract.DPPresenter;
import com.bytedance.sdk.dp.host.core.base.BaseContract.DPView;

public abstract class BasePresenter<T extends DPView> implements DPPresenter<T> {

    protected T view;

    @Override
    public void attachView(T view) {

        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

}
