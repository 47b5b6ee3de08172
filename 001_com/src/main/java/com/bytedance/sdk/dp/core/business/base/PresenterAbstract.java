package com.bytedance.sdk.dp.core.business.base;

/**
 * A presenter bound to one view between attach and detach; mView is null outside that time.
 */
public abstract class PresenterAbstract<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {
    protected V mView;

    @Override
    public void attach(V view) {
        mView = view;
    }

    @Override
    public void detach() {
        mView = null;
    }
}
