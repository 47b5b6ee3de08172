/*
 * Shows one episode cell in a three-column grid: a cover, an episode-number title and a lock
 * overlay. onCreateView sizes the cell from the RecyclerView's current width. onBindView loads the
 * cover, rounds the corners with an outline clip and asks the LockChecker passed in at
 * construction whether the episode is locked.
 */
package com.bytedance.sdk.dp.host.core.budrama;

import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.bt.t;
import com.bytedance.sdk.dp.proguard.recycler.RecyclerHolder;
import com.bytedance.sdk.dp.proguard.recycler.RecyclerItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;

public class DramaDialogItem extends RecyclerItem<DramaEpisodeDialog.Episode> {

    private RecyclerView recyclerView;
    private LockChecker lockChecker;

    public DramaDialogItem(RecyclerView recyclerView, @NonNull DramaEpisodeDialog.Episode data, LockChecker lockChecker) {
        super(data);
        this.recyclerView = recyclerView;
        this.lockChecker = lockChecker;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttdp_drama_dialog_item_view;
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int maxWidth = recyclerView.getWidth();
            // Before the RecyclerView is laid out its width is 0, so the inflated size is kept.
            if (maxWidth > 0) {
                // Three columns share the width left after two 6dp gaps; at 1080 px wide and 3 px
                // per dp this gives (1080 - 36) / 3 = 348 px, and the height line below gives 348
                // / 0.6179775 ≈ 563 px.
                params.width = (maxWidth - ScreenUtils.dp2px(6.0F) * 2) / 3;
                params.height = (int) (params.width / 0.6179775F);
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    public void onBindView(RecyclerHolder holder) {
        ImageView imgCover = (ImageView) holder.getView(R.id.ttdp_drama_cover);
        imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        t.a(InnerManager.getContext())
                .a(getData().coverUrl)
                .a(Bitmap.Config.RGB_565)
                .a(R.drawable.ttdp_drama_default_cover)
                .a().c().a(imgCover);
        TextView tvTitle = (TextView) holder.getView(R.id.ttdp_drama_title);
        // Title reads 第N集, that is episode N; for example, index 3 gives 第3集.
        tvTitle.setText(String.format("第%s集", data.index));
        View itemView = holder.getView(R.id.ttdp_drama_item_layout);
        itemView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), ScreenUtils.dp2px(5.0F));
            }
        });
        // Clipping is needed for the rounded outline to cut the corners of the children.
        itemView.setClipToOutline(true);
        View lockView = holder.getView(R.id.ttdp_drama_lock_view);
        // Lock state is asked on every bind and both branches set the visibility, so a recycled
        // cell never keeps the previous episode's overlay.
        boolean locked = lockChecker.isLocked(data);
        if (locked) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }

    public interface LockChecker {
        boolean isLocked(DramaEpisodeDialog.Episode item);
    }
}
