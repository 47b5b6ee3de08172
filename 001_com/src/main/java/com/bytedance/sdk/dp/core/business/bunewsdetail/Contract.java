package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

/**
 * The news detail page and its presenter (the related items).
 */
interface Contract {

    interface View extends BaseContract.BaseView {
        void onLoadRelated(List list);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadRelated();
    }
}
