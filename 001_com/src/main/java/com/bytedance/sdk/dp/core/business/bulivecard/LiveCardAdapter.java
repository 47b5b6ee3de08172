/*
 * Drives the live card list with three row types: the follow list, ads and live rooms. The
 * constructor passes its collaborators to the ad and live rows. The ad row receives params before
 * the ad key, so a null key can fall back to one built from params.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

public class LiveCardAdapter extends MultiItemTypeAdapter {

    private LiveCardFollowItemView mLiveCardFollowItemView;
    private LiveCardAdItemView mLiveCardAdItemView;
    private LiveCardItemView mLiveCardItemView;

    /**
     * The null checks configure only item views that buildMultiItemViews has already created;
     * these fields have no initializers, so values assigned during super(context) are kept.
     */
    public LiveCardAdapter(Context context, LiveCardRecyclerView recyclerView, LiveItemListener liveItemListener, AdKey adKey, DPWidgetLiveCardParams params) {
        super(context);
        if(mLiveCardAdItemView != null) {
            mLiveCardAdItemView.setParams(params);
            mLiveCardAdItemView.setAdKey(adKey);
            mLiveCardAdItemView.setLiveItemListener(liveItemListener);
        }

        if(mLiveCardItemView != null) {
            mLiveCardItemView.setRecyclerView(recyclerView);
        }
    }

    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> multiItemViews = new ArrayList<>();
        mLiveCardFollowItemView = new LiveCardFollowItemView();
        mLiveCardAdItemView = new LiveCardAdItemView();
        mLiveCardItemView = new LiveCardItemView();
        multiItemViews.add(mLiveCardFollowItemView);
        multiItemViews.add(mLiveCardAdItemView);
        multiItemViews.add(mLiveCardItemView);
        return multiItemViews;
    }

    /**
     * The ad row calls this on dislike, passing a null view.
     */
    public interface LiveItemListener {
        void onItemClose(View view, int position);
    }
}
