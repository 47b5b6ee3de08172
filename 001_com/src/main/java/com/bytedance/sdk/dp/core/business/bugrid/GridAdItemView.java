/*
 * Grid cell for ad placeholders. Any FeedAdModel item gets this view type, and binding fetches the
 * current ad from AdManager by the stored AdKey rather than from the item. The adapter must call
 * setContainer before the first inflate, since both context and sizing come from that
 * RecyclerView. It must call setAdKey and setGridItemListener before binding. When the user picks
 * a dislike reason, the cell reports a close for its position through the grid listener.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.alralin.nounsdk.noun_lite.R;

class GridAdItemView extends IMultiItemView {

    private GridAdapter.GridItemListener mGridItemListener;

    private AdKey mAdKey;
    protected RecyclerView mRecyclerView;

    public void setGridItemListener(GridAdapter.GridItemListener listener) {
        mGridItemListener = listener;
    }

    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
    }

    public void setContainer(RecyclerView rvGrid) {
        mRecyclerView = rvGrid;
    }

    @Override
    public Object getItemViewLayoutId() {
        LayoutInflater inflate = LayoutInflater.from(mRecyclerView.getContext());
        View convertView = inflate.inflate(R.layout.ttdp_item_grid_ad, mRecyclerView,
                false);
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        if (lp != null) {
            // Before the list is laid out its width is 0, so the size from the XML is kept;
            // otherwise the cell takes the same width and height as a video cell.
            int rvWidth = mRecyclerView.getWidth();
            if (rvWidth > 0) {
                lp.width = GridVideoItemView.getWidth(rvWidth);
                lp.height = GridVideoItemView.getHeight(rvWidth);
            }
            convertView.setLayoutParams(lp);
        }
        return convertView;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedAdModel;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = holder.getView(R.id.ttdp_grid_item_ad_frame);
        IDPAd dpAd = AdManager.inst().getAd(mAdKey);
        // With no ad available for the key the frame is left untouched, so a recycled holder keeps
        // whatever it showed before.
        if (dpAd == null) {
            return;
        }
        bindAd(holder, dpAd, position);
        View adView = dpAd.getAdView();
        if (adView != null) {
            // Clearing first keeps a recycled holder from stacking several ad views in the same
            // frame.
            frameLayout.removeAllViews();
            FrameLayout.LayoutParams lp = null;
            if (adView.getLayoutParams() == null) {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // Copying the existing params keeps the ad's own width and height while switching
                // to FrameLayout params, so that a centered gravity can be set.
                lp = new FrameLayout.LayoutParams(adView.getLayoutParams());
            }
            lp.gravity = Gravity.CENTER;
            frameLayout.addView(adView, lp);
        }
    }

    private void bindAd(BaseViewHolder holder, IDPAd dpAd, int position) {
        if (dpAd == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike dialog needs an Activity. The cell's context is tried first and the
        // RecyclerView's second; if neither is an Activity, no dislike callback is set.
        if (holder.getConvertView() != null && holder.getConvertView().getContext() instanceof Activity) {
            activity = (Activity) holder.getConvertView().getContext();
        }
        if (activity == null && mRecyclerView != null && mRecyclerView.getContext() != null && mRecyclerView.getContext() instanceof Activity) {
            activity = (Activity) mRecyclerView.getContext();
        }
        if (activity != null) {
            dpAd.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int which, String value) {
                    if (mGridItemListener != null) {
                        // position is the one captured when this cell was bound; view and model
                        // are passed as null.
                        mGridItemListener.onItemClose(null, position, null);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }
}
