package com.bytedance.sdk.dp.core.business.view.rv2.base;

import android.support.annotation.Nullable;

/**
 * Makes the row for a data item; null for data the list does not show.
 */
public interface ItemViewFactory {
    @Nullable
    ItemView<?> create(@Nullable Object data);
}
