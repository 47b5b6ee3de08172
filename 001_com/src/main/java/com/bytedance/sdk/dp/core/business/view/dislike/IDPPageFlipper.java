package com.bytedance.sdk.dp.core.business.view.dislike;

import android.view.View;

/**
 * Pages of the dislike dialog, created on first use and flipped between with an animation.
 */
public interface IDPPageFlipper {

    interface OnPageChangeListener {
        View createPage(int pageId);

        void onPageCreated(int pageId, int width, int height);

        void beforeToPage(int pageId);

        void afterToPage(int pageId);
    }

    void init(int pageNum, OnPageChangeListener listener, boolean needPreLoad);

    int getPageWidth(int pageId);

    int getPageHeight(int pageId);

    void toPage(int pageId);

    void backToIndex();

    View getPage(int pageId);

    void preLoad();
}
