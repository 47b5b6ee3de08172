package com.bytedance.sdk.dp.core.business.bugrid;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

/**
 * The grid page and its presenter.
 */
interface GridContract {

    interface View extends BaseContract.BaseView {
        /** A page came: code 0 for success, refresh for the first page, loadLocal for cached data. */
        void onLoadRefresh(int code, boolean refresh, boolean loadLocal, List list);

        /** The page sets the ad key's scene type before ads are asked for. */
        void setAdKey();
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadRefresh(boolean isUrgeStay);

        void loadMore(boolean isPreload);
    }
}
