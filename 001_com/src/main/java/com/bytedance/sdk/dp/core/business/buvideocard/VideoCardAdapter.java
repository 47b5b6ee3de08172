/*
 * RecyclerView adapter for the video card strip that plugs five item views into the multi-type
 * base adapter: feed items, ads, footer, header and empty placeholders, each claiming rows through
 * its own isForViewType check. buildMultiItemViews creates the item views and keeps references to
 * them. The constructor then passes the shared RecyclerView, params, card type, category, ad key
 * and close listener to the views that use them.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

class VideoCardAdapter extends MultiItemTypeAdapter {

    private VideoCardItemView mVideoCardItemView;
    private VideoCardItemAdView mVideoCardItemAdView;
    private VideoCardFooterView mVideoCardFooterView;
    private VideoCardHeaderView mVideoCardHeaderView;
    private VideoCardEmptyItemView mVideoCardEmptyItemView;

    public VideoCardAdapter(
            Context context,
            DPWidgetVideoCardParams params,
            AdKey adKey,
            VideoCardItemListener videoCardItemListener,
            RecyclerView rvVideoCard,
            int cardType,
            String category
    ) {
        super(context);
        // The fields have no initializers, so values assigned while super(context) runs are kept;
        // these views are non-null here only if the base constructor has already called
        // buildMultiItemViews, and otherwise this setup is skipped.
        if (mVideoCardItemAdView != null) {
            mVideoCardItemAdView.setContainer(rvVideoCard);
            mVideoCardItemAdView.setParams(params);
            mVideoCardItemAdView.setCardType(cardType);
            mVideoCardItemAdView.setListener(videoCardItemListener);
            mVideoCardItemAdView.setAdKey(adKey);
        }
        if (mVideoCardItemView != null) {
            mVideoCardItemView.setContainer(rvVideoCard);
            mVideoCardItemView.setCardType(cardType);
            mVideoCardItemView.setParams(params);
            mVideoCardItemView.setCategory(category);
        }
        if (mVideoCardEmptyItemView != null) {
            mVideoCardEmptyItemView.setContainer(rvVideoCard);
            mVideoCardEmptyItemView.setCardType(cardType);
            mVideoCardEmptyItemView.setParams(params);
        }
        // The footer needs only the card type, which it checks for its extra-large font rule.
        if (mVideoCardFooterView != null) {
            mVideoCardFooterView.setCardType(cardType);
        }
    }

    /**
     * Each call makes new instances and overwrites the fields, so the constructor's setters reach
     * only the views from the latest call.
     */
    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        mVideoCardItemView = new VideoCardItemView();
        mVideoCardItemAdView = new VideoCardItemAdView();
        mVideoCardFooterView = new VideoCardFooterView();
        mVideoCardHeaderView = new VideoCardHeaderView();
        mVideoCardEmptyItemView = new VideoCardEmptyItemView();
        List<IMultiItemView> videoCardItems = new ArrayList<>(2);
        videoCardItems.add(mVideoCardItemView);
        videoCardItems.add(mVideoCardItemAdView);
        videoCardItems.add(mVideoCardFooterView);
        videoCardItems.add(mVideoCardHeaderView);
        videoCardItems.add(mVideoCardEmptyItemView);
        return videoCardItems;
    }

    /**
     * Implemented by whoever owns the list; the ad view calls onItemClose with a null view and the
     * position captured at bind time once a dislike option is picked.
     */
    public interface VideoCardItemListener {

        void onItemClose(View view, int position);
    }
}
