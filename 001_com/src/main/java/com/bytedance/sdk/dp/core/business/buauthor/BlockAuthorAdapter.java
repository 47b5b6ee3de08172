package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;

/**
 * The author page's list while the author is blocked: one "blocked" notice instead of videos.
 */
public class BlockAuthorAdapter extends BaseAdapter {

    public BlockAuthorAdapter() {
        super(new ItemViewFactory() {
            @Nullable
            @Override
            public ItemView<?> create(@Nullable Object o) {
                return new ItemAuthorBlockView(o);
            }
        });
        add(new Object());
    }
}
