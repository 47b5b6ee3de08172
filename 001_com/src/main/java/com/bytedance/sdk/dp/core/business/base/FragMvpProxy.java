package com.bytedance.sdk.dp.core.business.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A page with a presenter: the presenter the page binds is attached to the page when it is created
 * and detached when it is destroyed.
 */
public abstract class FragMvpProxy<P extends BaseContract.BasePresenter> extends FragProxy implements BaseContract.BaseView {
    protected P mPresenter;

    protected abstract P bindPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = bindPresenter();
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void showError() {
    }
}
