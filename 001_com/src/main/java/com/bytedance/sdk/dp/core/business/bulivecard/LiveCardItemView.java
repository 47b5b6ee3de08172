/*
 * Binds live-room rows. The item layout is inflated against the LiveCardRecyclerView and sized
 * from its width. Each Feed's live room JSON is bound into a LiveCardView inside the row's frame.
 * When the recycler view needs an initial preview, a bind schedules a preview check.
 * setRecyclerView must be called before layout or binding, since both read mRecyclerView.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import org.json.JSONException;

public class LiveCardItemView extends IMultiItemView {

    private LiveCardView mLiveCardView;
    private LiveCardRecyclerView mRecyclerView;
    private Feed mFeed;


    @Override
    public Object getItemViewLayoutId() {
        // Returns an inflated View instead of a resource id. When the recycler view has a width,
        // the row is made that wide and 6dp shorter; for example, 1080px at density 3 gives
        // 1080×1062px. Before layout the width is 0, so the layout's own params are kept.
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_item_live_card,
                mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            int parentWidth = mRecyclerView.getWidth();
            if (parentWidth > 0) {
                layoutParams.width = parentWidth;
                layoutParams.height = parentWidth - UIUtil.dp2px(6);
            }
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public boolean isForViewType(Object o, int i) {
        return o instanceof Feed && ((Feed) o).isType4Live();
    }

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object o, final int position) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_live_card_item_frame);
        // mFeed and mLiveCardView are shared by every row of this type and read by fillLiveCard,
        // so both are set just before it runs.
        mFeed = (Feed) o;
        // Stores the bound feed on the holder under the frame's id.
        holder.setTag(R.id.ttdp_live_card_item_frame, o);
        if (frameLayout.getChildCount() == 0) {
            mLiveCardView = LiveCardView.create(mRecyclerView.getContext(), 1, 3);
            fillLiveCard();
            frameLayout.addView(mLiveCardView.getView());
        } else {
            // A reused row wraps its existing card view, detaches it, rebinds it and adds it
            // again.
            mLiveCardView = LiveCardView.get(frameLayout.getChildAt(0));
            frameLayout.removeAllViews();
            fillLiveCard();
            frameLayout.addView(mLiveCardView.getView());
        }

        if (mRecyclerView.needInitPreview()) {
            // Posting defers the check until the item is laid out, so that isNeedPreview can judge
            // the item view's position; setInit(false) runs at once, before the posted check.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.isNeedPreview(holder.itemView)) {
                        mRecyclerView.startPreview(position);
                    }
                }
            });
            mRecyclerView.setInit(false);
        }
    }

    private void fillLiveCard() {
        // When the room JSON has no request_id, the empty string is kept; the same value fills
        // both id arguments of bindRoom.
        String requestId = "";
        try {
            requestId = mFeed.getLiveRoom().getString("request_id");
        } catch (JSONException e) {
            // no request id: keep the empty string
        }
        mLiveCardView.bindRoom(mFeed.getLiveRoom().toString(), "live_channel", requestId, requestId, false, false, false);
    }

    public void setRecyclerView(LiveCardRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }
}
