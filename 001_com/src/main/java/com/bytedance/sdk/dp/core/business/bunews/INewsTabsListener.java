package com.bytedance.sdk.dp.core.business.bunews;

/**
 * What a channel page asks of the tabs page around it.
 */
public interface INewsTabsListener {
    boolean isTabsVisible();
}
