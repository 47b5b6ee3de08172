/*
 * Builds one DPBanner per row object on its first bind and keeps it, then on every bind places it
 * in the holder's frame at full width and 180dp high. The item factory makes each banner page: a
 * frame with the source's first cover, centre-cropped, under its white title. A tap on a page
 * calls enterDetail on that page's source. The banner's data list is set from the model's items
 * only when the banner is built.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

/**
 * The banner row of the recommend channel: the items' covers and titles, turning by themselves;
 * a tap opens the item.
 */
class NewsItemBannerView extends NewsItemBase<NewsBannerModel> {
    private DPBanner mBanner;

    NewsItemBannerView(NewsBannerModel model) {
        super(model);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_frame;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        FrameLayout frame = holder.getView(R.id.ttdp_news_item_frame);
        // The banner is built only while mBanner is null, so a later bind to another holder moves
        // this same banner instead of making a new one.
        if (mBanner == null) {
            mBanner = new DPBanner(frame.getContext());
            mBanner.setItemFactory(new DPBanner.DPBannerItemViewFactory() {
                @Override
                public View createView(ViewGroup container, int position, DPBanner.DPBannerItem source) {
                    FrameLayout page = new FrameLayout(container.getContext());
                    // The cast expects every banner item's source to be a BaseNativeData.
                    final BaseNativeData data = (BaseNativeData) source.getSource();
                    ImageView cover = new ImageView(container.getContext());
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    page.addView(cover);
                    List<? extends com.bytedance.sdk.dp.IDPNativeData.Image> images = data.getCoverImageList();
                    // Only the first cover is loaded; with a null or empty list the image view is
                    // left blank.
                    if (images != null && !images.isEmpty()) {
                        Picasso.with(container.getContext()).load(images.get(0).getUrl()).centerCrop().fit().into(cover);
                    }
                    TextView title = new TextView(container.getContext());
                    title.setText(data.getTitle());
                    title.setTextColor(Color.WHITE);
                    // The title is added after the cover, so it draws over it, pinned to the
                    // bottom with 12dp side margins and 8dp below.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
                    lp.setMargins(UIUtil.dp2px(12), 0, UIUtil.dp2px(12), UIUtil.dp2px(8));
                    page.addView(title, lp);
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.enterDetail();
                        }
                    });
                    return page;
                }
            });
            mBanner.setDataList(mData.getItems());
        }
        // showInFrame returns at once when the banner already sits in this frame; otherwise it
        // detaches the banner from its old parent and clears the frame first.
        showInFrame(frame, mBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp2px(180)));
    }
}
