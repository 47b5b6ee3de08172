/*
 * Defines a presenter that attaches to and detaches from a view exposing a Context and error
 * display.
 */
package com.bytedance.sdk.dp.core.business.base;

import android.content.Context;

public interface BaseContract {

    interface BasePresenter<T extends BaseView> {
        void attach(T v);

        void detach();
    }

    interface BaseView {
        Context getContext();

        void showError();
    }
}
