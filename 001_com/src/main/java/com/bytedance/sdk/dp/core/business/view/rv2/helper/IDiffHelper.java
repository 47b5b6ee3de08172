/*
 * Contract letting an item compare its identity and content with another.
 */
package com.bytedance.sdk.dp.core.business.view.rv2.helper;

public interface IDiffHelper<T> {

    boolean isItemTheSame(T other);

    boolean isContentTheSame(T other);
}
