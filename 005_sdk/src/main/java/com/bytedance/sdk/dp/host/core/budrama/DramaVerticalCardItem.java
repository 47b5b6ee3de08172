/*
 * Binds DramaItem data to two-column vertical drama cards. setRecyclerView must be called before
 * createView, which inflates into that RecyclerView, sizes the card from its width and caches the
 * column width. bind reuses the cached width to size the cover, loads the cover image and fills
 * the title and status text.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.bt.p;
import com.bytedance.sdk.dp.proguard.bt.t;
import com.bytedance.sdk.dp.proguard.model.DramaItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemBinder;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.utils.InnerManager;

public class DramaVerticalCardItem extends ItemBinder {

    private RecyclerView recyclerView;
    private int itemWidth;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Object createView() {
        View view = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_item_drama_vertical_card, recyclerView, false);
        // Two columns with a 10dp gap and ratio 0, so the width is the column width and the height
        // stays WRAP_CONTENT.
        view.setLayoutParams(LayoutHelper.applyLayoutParams(view.getLayoutParams(), recyclerView.getWidth(), 10, 2, 0));
        // Cached for bind; for example, 1080 px wide at 30 px per 10dp gives (1080 - 30) / 2 = 525
        // px.
        itemWidth = LayoutHelper.calcItemWidth(recyclerView.getWidth(), 10, 2);
        return view;
    }

    @Override
    public boolean isMatch(Object t, int position) {
        return t instanceof DramaItem;
    }

    @Override
    public void bind(ItemViewHolder holder, Object t, int position) {
        if (holder == null || !(t instanceof DramaItem)) return;
        ImageView cover = (ImageView) holder.getView(R.id.ttdp_drama_cover);
        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        // numColumns 0 keeps itemWidth as the width, and ratio 0.5625 gives height width / 0.5625,
        // so 525 px wide gives 933 px tall; if itemWidth is not positive, the inflated params are
        // kept.
        layoutParams = LayoutHelper.applyLayoutParams(layoutParams, itemWidth, 0, 0, 0.5625f);
        cover.setLayoutParams(layoutParams);

        TextView titleView = (TextView) holder.getView(R.id.ttdp_drama_title);
        titleView.setMaxEms(9);

        DramaItem item = (DramaItem) t;
        loadCover(InnerManager.getContext(), cover, item.coverImage, layoutParams.width, layoutParams.height);

        holder.setText2(R.id.ttdp_drama_title, item.title);
        // Status 0 shows 已完结 (finished) and any other value shows 未完结 (not finished); item.total
        // is the second format argument.
        holder.setText2(R.id.ttdp_drama_info, String.format(recyclerView.getResources().getString(R.string.ttdp_drama_info), item.status == 0 ? "已完结" : "未完结", item.total));
    }

    private void loadCover(Context context, ImageView cover, String url, int w, int h) {
        t.a(context)
                .a(url)
                .a(Bitmap.Config.RGB_565)
                .c()
                .a(w, h)
                .a("draw_video")
                .a(p.NO_CACHE, p.NO_STORE)
                .a(cover);
    }

}
