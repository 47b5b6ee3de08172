package com.bytedance.sdk.dp.model;

import android.view.View;

/**
 * The host's pinned card of the news list: the view the host made.
 */
public class NewsStickModel {
    private final View mView;

    public NewsStickModel(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }
}
