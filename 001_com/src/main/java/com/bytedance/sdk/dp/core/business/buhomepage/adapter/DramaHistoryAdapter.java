/*
 * Fills the home page list with the user's watched dramas, each shown as a single text row, while
 * the base adapter adds the footer and empty rows. A tap opens the drama's detail through
 * DramaDetailHelper under the drama-history log category.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.business.budrama.DPDramaHomeFragment;
import com.bytedance.sdk.dp.core.business.budrama.DramaDetailHelper;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.core.log.ILogConst;
import com.bytedance.sdk.dp.model.Drama;

/**
 * The user's watched dramas: title and the episode last watched; a tap goes on from there.
 */
public class DramaHistoryAdapter extends BaseHomePageAdapter<Drama> {
    private final DPWidgetUserProfileParam mParam;
    private final RecyclerView mRecyclerView;

    public DramaHistoryAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam param, RecyclerView recyclerView) {
        // Fixes the page type, so the empty row shows the drama-history text.
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_DRAMA_HISTORY_PAGE);
        mParam = param;
        mRecyclerView = recyclerView;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row's view is cast to TextView when it is bound, so newTextRow must give a TextView
        // as its itemView.
        return DPDramaHomeFragment.newTextRow(parent);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Called only for item positions, so the index falls inside mDataList.
        final Drama drama = mDataList.get(position);
        ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(
                R.string.ttdp_drama_history_item, drama.title, drama.index, drama.total));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null mParam passes null as the detail config.
                DramaDetailHelper.getInstance().start(drama, 1, ILogConst.CATEGORY_ME_DRAMA_HISTORY, null,
                        mParam == null ? null : mParam.mDramaDetailConfig);
            }
        });
    }
}
