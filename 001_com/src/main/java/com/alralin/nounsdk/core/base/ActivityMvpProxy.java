/*
 * Base activity for MVP screens: initPresenter asks the subclass for a presenter and attaches this
 * view to it, so presenter stays null until a subclass calls initPresenter.
 */
package com.alralin.nounsdk.core.base;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

public abstract class ActivityMvpProxy<P extends BaseContract.BasePresenter> extends NounBaseActivity implements BaseContract.BaseView {
    protected P presenter;

    protected abstract P createPresenter();

    protected void initPresenter() {
        presenter = createPresenter();
        presenter.attach(this);
    }
}
