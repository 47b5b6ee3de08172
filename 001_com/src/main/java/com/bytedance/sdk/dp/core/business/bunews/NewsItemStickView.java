/*
 * Shows the model's own view in the row's frame with that view's own layout params, first taking
 * it from any earlier parent. When the model has no view, binding leaves the frame as it was.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.view.View;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.NewsStickModel;

/**
 * The host's pinned card at the top of the news list (its own view).
 */
class NewsItemStickView extends NewsItemBase<NewsStickModel> {

    NewsItemStickView(NewsStickModel model) {
        super(model);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_frame;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        FrameLayout frame = holder.getView(R.id.ttdp_news_item_frame);
        View view = mData.getView();
        if (view != null) {
            showInFrame(frame, view, null);
        }
    }
}
