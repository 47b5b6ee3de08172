package com.bytedance.sdk.dp.core.business.bunews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;

/**
 * A row of the news list with what every row needs: its channel, the widget's params, the list's
 * listener and the list's ad key.
 */
abstract class NewsItemBase<T> extends ItemView<T> {
    protected String mCategory;
    protected DPWidgetNewsParams mParams;
    protected NewsAdapter2.NewsItemListener mNewsItemListener;
    protected AdKey mAdKey;

    NewsItemBase(T data) {
        super(data);
    }

    void setCategory(String category) {
        mCategory = category;
    }

    void setParams(DPWidgetNewsParams params) {
        mParams = params;
    }

    void setNewsItemListener(NewsAdapter2.NewsItemListener listener) {
        mNewsItemListener = listener;
    }

    void setAdKey(AdKey adKey) {
        mAdKey = adKey;
    }

    /**
     * Moves the view into the row's frame (with the given params, or its own when null), unless it
     * stands there already.
     */
    static void showInFrame(FrameLayout frame, View view, FrameLayout.LayoutParams params) {
        if (view.getParent() == frame) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.removeAllViews();
        if (params == null) {
            frame.addView(view);
        } else {
            frame.addView(view, params);
        }
    }
}
