/*
 * Adds no behaviour to BaseAdapter; its only job is to pass the given item view factory to the
 * superclass constructor.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

class AuthorAdapter extends BaseAdapter {

    public AuthorAdapter(@NonNull ItemViewFactory factory) {
        super(factory);
    }
}
