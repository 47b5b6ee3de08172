package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

/**
 * The news pages (tabs, one tab) and their presenter.
 */
interface NewsContract {

    interface View extends BaseContract.BaseView {
        void onLoadRefresh(boolean isSuccess, List list);

        /** The page sets the ad key's scene type before ads are asked for. */
        default void setAdKey() {
        }
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadRefresh(String category, int entrance);

        void loadMore(String category, int entrance);
    }
}
