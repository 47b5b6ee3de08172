/*
 * Pairs a view and a presenter for the author page: the presenter's three load methods fetch
 * videos, user info and mixes, and the view receives the results through its callbacks.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

interface AuthorContract {

    interface View extends BaseContract.BaseView {

        void onLoadRefresh(int code, List<?> data);

        void setLoadMoreEnable(boolean enable);

        void setWorksVideoCount(int count);

        void onLoadMix(int code, List mix);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void loadVideo();

        void loadUserInfo();

        void loadAuthorMix();
    }
}
