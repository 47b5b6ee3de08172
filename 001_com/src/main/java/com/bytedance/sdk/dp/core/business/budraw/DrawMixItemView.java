/*
 * Binds one episode row of a mix selection list: an episode label with the title, the duration,
 * the like count, a rounded cover image, and a background that marks the selected episode. Feeds
 * that are not part of a mix leave the row untouched. The selected flag is set from outside before
 * binding and is read only in bind.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.net.img.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

/**
 * 合集选集
 */

public class DrawMixItemView extends ItemView<Feed> {
    private boolean mIsSelected;

    public DrawMixItemView(@NonNull Feed data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_draw_mix_dialog_item_view;
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        if (!mData.isMix()) {
            return;
        }

        // For cursor 3 and title "Trip", the text is "第3集 | Trip". The bar sits at index 4, so the
        // span covers [4, 5) and greys only the bar. indexOf finds the first bar, which is the
        // separator as long as the cursor text holds no bar, even if the title does.
        String completeTitle = "第" + mData.getAwemeMixInfo().getCursor() + "集 | " + mData.getTitle();
        SpannableString spannableString = new SpannableString(completeTitle);
        // Half-transparent white (alpha 127 of 255).
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(127, 255, 255, 255));
        spannableString.setSpan(foregroundColorSpan, completeTitle.indexOf("|"),
                completeTitle.indexOf("|") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) holder.getView(R.id.ttdp_video_title)).setText(spannableString);

        holder.setText(R.id.ttdp_video_duration, ToolUtils.second2MStr(mData.getVideoDuration()));
        // The like count is set only when user info is present; otherwise the view keeps whatever
        // text it already had.
        if (mData.getUserInfo() != null) {
            holder.setText(R.id.ttdp_video_like_count, ToolUtils.likeCountConvert(mData.getDiggCount(), 2));
        }

        // Prefers the video's poster URL and falls back to the first cover image. With neither, a
        // null URL is passed to the image loader.
        String coverUrl = null;
        if (mData.getVideo() != null) {
            coverUrl = mData.getVideo().getPosterUrl();
        }
        if (coverUrl == null && mData.getCoverImages() != null && !mData.getCoverImages().isEmpty()) {
            coverUrl = mData.getCoverImages().get(0).getUrl();
        }

        DPRoundImageView mPic = (DPRoundImageView) holder.getView(R.id.ttdp_video_cover);
        mPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPic.setCornerRadius(2);
        Picasso.with(InnerManager.getContext())
                .load(coverUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(mPic);

        // Selected rows get a faint white overlay (alpha 0x0F); the others get an opaque dark
        // background.
        if (mIsSelected) {
            holder.getView(R.id.ttdp_draw_mix_item_layout)
                    .setBackgroundColor(0x0FFFFFFF);
        } else {
            holder.getView(R.id.ttdp_draw_mix_item_layout)
                    .setBackgroundColor(0xFF1A1B20);
        }
    }
}
