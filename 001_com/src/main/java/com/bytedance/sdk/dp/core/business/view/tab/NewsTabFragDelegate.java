package com.bytedance.sdk.dp.core.business.view.tab;

/**
 * One page of a tab pager: its tab (id and title).
 */
public class NewsTabFragDelegate {
    private final NewsPagerSlidingTab.Tab mTab;

    public NewsTabFragDelegate(NewsPagerSlidingTab.Tab tab) {
        mTab = tab;
    }

    public NewsPagerSlidingTab.Tab getTab() {
        return mTab;
    }
}
