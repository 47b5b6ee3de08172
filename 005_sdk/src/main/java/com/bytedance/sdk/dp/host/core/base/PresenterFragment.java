/*
 * Ties a presenter to the fragment's lifecycle: initPresenter builds one through createPresenter
 * and attaches this fragment as its view, and onDetach detaches it.
 */
package com.bytedance.sdk.dp.host.core.base;

import com.bytedance.sdk.dp.host.core.base.BaseContract.DPPresenter;
import com.bytedance.sdk.dp.host.core.base.BaseContract.DPView;

public abstract class PresenterFragment<P extends DPPresenter> extends BaseFragment2 implements DPView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void initPresenter() {
        presenter = createPresenter();
        // createPresenter must not return null, or this call throws.
        presenter.attachView(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter is still null if initPresenter never ran.
        if (presenter != null) {
            presenter.detachView();
        }
    }

}
