/*
 * Grid feed adapter holding one video cell type and one ad cell type. It picks the card-style pair
 * when mCardStyle is 2 and the plain pair otherwise. The constructor builds the pair, registers it
 * with the base adapter, then gives both cells the listener, the list and the ad key. setParams
 * later updates widget params and ad key on whichever pair was built.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

class GridAdapter extends MultiItemTypeAdapter {

    private final DPWidgetGridParams mParams;
    private GridVideoItemView mVideoItemView;
    private GridAdItemView mAdItemView;

    private GridVideoCardItemView mVideoCardItemView;
    private GridAdCardItemView mAdCardItemView;

    public GridAdapter(Context context, GridItemListener listener, DPWidgetGridParams params, RecyclerView rvGrid,
                       AdKey adKey, String category) {
        super();
        mContext = context;
        mParams = params;
        // mParams is assigned above because buildMultiItemViews reads mCardStyle from it.
        // Afterwards only the two fields of the chosen pair are non-null, which is why each use
        // below is null-checked.
        addItemViews(buildMultiItemViews());
        if (mParams.mCardStyle == 2) {
            if (mVideoCardItemView != null) {
                mVideoCardItemView.setGridItemListener(listener);
                mVideoCardItemView.setContainer(rvGrid);
                mVideoCardItemView.setWidgetParams(params, category);
            }
            if (mAdCardItemView != null) {
                mAdCardItemView.setAdKey(adKey);
                mAdCardItemView.setContainer(rvGrid);
                mAdCardItemView.setGridItemListener(listener);
            }
        } else {
            if (mVideoItemView != null) {
                mVideoItemView.setGridItemListener(listener);
                mVideoItemView.setContainer(rvGrid);
                mVideoItemView.setWidgetParams(params, category);
            }
            if (mAdItemView != null) {
                mAdItemView.setAdKey(adKey);
                mAdItemView.setContainer(rvGrid);
                mAdItemView.setGridItemListener(listener);
            }
        }
    }

    /**
     * An empty category makes the whole call a no-op, ad key included, and a null adKey keeps the
     * current key. The pair is chosen from the params given at construction, not the new ones, so
     * it matches the fields that were actually built.
     */
    public void setParams(DPWidgetGridParams params, String category, AdKey adKey) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        if (mParams.mCardStyle == 2) {
            if (mVideoCardItemView != null) {
                mVideoCardItemView.setWidgetParams(params, category);
            }
            if (mAdCardItemView != null && adKey != null) {
                mAdCardItemView.setAdKey(adKey);
            }
        } else {
            if (mVideoItemView != null) {
                mVideoItemView.setWidgetParams(params, category);
            }
            if (mAdItemView != null && adKey != null) {
                mAdItemView.setAdKey(adKey);
            }
        }
    }

    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> itemViews = new ArrayList<>();
        if (mParams.mCardStyle == 2) {
            mVideoCardItemView = new GridVideoCardItemView();
            mAdCardItemView = new GridAdCardItemView();
            itemViews.add(mVideoCardItemView);
            itemViews.add(mAdCardItemView);
        } else {
            mVideoItemView = new GridVideoItemView();
            mAdItemView = new GridAdItemView();
            itemViews.add(mVideoItemView);
            itemViews.add(mAdItemView);
        }
        return itemViews;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Callbacks from cells to the grid's host: closing the item at a position, and opening an
     * author's page.
     */
    public interface GridItemListener {

        void onItemClose(View view, int position, Feed model);

        void onEnterAuthorPage(Feed feed, int position);
    }
}
