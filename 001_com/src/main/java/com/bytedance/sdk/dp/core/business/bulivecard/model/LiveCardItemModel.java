/*
 * Binds one live room card in a recycler. Each row is sized from the recycler's width. The frame
 * gets a LiveCardView, created on first use or recovered from the existing child, and that view is
 * bound to the feed's room JSON. The first bind that sees needInitPreview posts a check that
 * starts the preview for this item's adapter position and clears the flag.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardRecyclerView;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardView;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import org.json.JSONException;

public class LiveCardItemModel extends ItemView<Feed> {

    private static final String TAG = "LiveCardItemModel";

    private LiveCardRecyclerView mRecyclerView;
    private LiveCardView mLiveCardView;

    public LiveCardItemModel(Feed mData, LiveCardRecyclerView recyclerView) {
        super(mData);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_card;
    }

    @Override
    public void resizeView(View itemView) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Height is width less 6dp, e.g. a 1080px-wide recycler at density 3 gives 1080 - 18 =
        // 1062px. A width of 0 before layout leaves the params unchanged, though they are still
        // reapplied.
        int width = mRecyclerView.getWidth();
        if (width > 0) {
            layoutParams.width = width;
            layoutParams.height = width - UIUtil.dp2px(6);
        }
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void bind(final CommonViewHolder holder) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_live_card_item_frame);
        holder.setTag(R.id.ttdp_live_card_item_frame, mData);
        if (frameLayout.getChildCount() == 0) {
            mLiveCardView = LiveCardView.create(mRecyclerView.getContext(), 1, 3);
            fillLiveCard();
            if (mLiveCardView.getView() != null) {
                frameLayout.addView(mLiveCardView.getView());
            }
        } else {
            // The recovered view is detached, rebound with this item's room, and added again.
            mLiveCardView = LiveCardView.get(frameLayout.getChildAt(0));
            frameLayout.removeAllViews();
            fillLiveCard();
            if (mLiveCardView.getView() != null) {
                frameLayout.addView(mLiveCardView.getView());
            }
        }

        if (mRecyclerView.needInitPreview()) {
            // Posted so the check runs after the pending layout, when isNeedPreview can judge the
            // item view's position.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.getAdapter() != null && mRecyclerView.isNeedPreview(holder.itemView)) {
                        int pos = ((BaseAdapter) mRecyclerView.getAdapter()).indexOf(mData);
                        mRecyclerView.startPreview(pos);
                    }
                }
            });
            // Cleared at once, not inside the post, so later binds do not schedule another
            // preview.
            mRecyclerView.setInit(false);
        }
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        // Only the reference is dropped; the view stays in the frame for the next bind to recover.
        mLiveCardView = null;
    }

    private void fillLiveCard() {
        // Stays empty when the room JSON has no request_id; the same value is passed as both id
        // arguments below.
        String requestId = "";
        try {
            requestId = mData.getLiveRoom().getString("request_id");
        } catch (JSONException e) {
            // no request id in the room data: keep it empty
        }
        mLiveCardView.bindRoom(mData.getLiveRoom().toString(), "live_channel", requestId, requestId, false, false, false);
    }

}
