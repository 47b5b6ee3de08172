/*
 * Card-style grid ad cell that reuses the parent's ad binding and changes only the cell's size and
 * corner shape. It inflates its own layout at half the RecyclerView width. After the parent has
 * placed the ad view into the frame, it clips that frame to rounded corners on API 21 and later.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

class GridAdCardItemView extends GridAdItemView {

    @Override
    public Object getItemViewLayoutId() {
        LayoutInflater inflate = LayoutInflater.from(mRecyclerView.getContext());
        View convertView = inflate.inflate(R.layout.ttdp_item_grid_ad_card, mRecyclerView,
                false);
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        if (lp != null) {
            int rvWidth = mRecyclerView.getWidth();
            if (rvWidth > 0) {
                lp.width = (rvWidth / 2);
                // Height is a 12dp strip plus the rest of the width times 1.6149733. For a 1080px
                // list where 12dp is 36px, the width is 540 and the height is (int)(36 + 504 ×
                // 1.6149733) = 849.
                lp.height = (int) (UIUtil.dp2px(12) + (rvWidth / 2 - UIUtil.dp2px(12)) * 1.6149733f);
            }
            convertView.setLayoutParams(lp);
        }
        return convertView;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        super.bindViewHolder(holder, item, position);
        FrameLayout frameLayout = holder.getView(R.id.ttdp_grid_item_ad_frame);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), UIUtil.dp2px(6));
                }
            });
            frameLayout.setClipToOutline(true);
        }
    }
}
