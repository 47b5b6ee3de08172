/*
 * Pairs the live card view, which takes each refreshed list with a recommended flag, with a
 * presenter that loads the first page and further pages.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

/**
 * The live card page and its presenter.
 */
public interface LiveCardContract {

    interface View extends BaseContract.BaseView {
        void onLoadRefresh(boolean isRecommend, List list);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadRefresh();

        void loadMore();
    }
}
