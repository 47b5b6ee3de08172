package com.bytedance.sdk.dp.core.business.bunews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralin.nounsdk.noun_lite.R;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.List;

/**
 * A news row of an article or video: title, up to imageCount() covers, source and comment count,
 * and a close button that asks to dislike it. A tap opens the article (a short video opens the
 * draw of the news).
 */
abstract class NewsItemView extends NewsItemBase<Feed> {
    protected final boolean mRoundCornerStyle;
    private TextView mTvComment;

    NewsItemView(Feed feed, boolean roundCornerStyle) {
        super(feed);
        mRoundCornerStyle = roundCornerStyle;
    }

    /** How many cover images the row shows (0 to 3). */
    protected abstract int imageCount();

    /** Whether a tap opens the draw of the news instead of the article page. */
    protected boolean opensDraw() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news;
    }

    @Override
    public void bind(final CommonViewHolder holder) {
        holder.setText(R.id.ttdp_news_item_title, mData.getTitle());
        holder.setText(R.id.ttdp_news_item_source, mData.getSource());
        mTvComment = holder.getView(R.id.ttdp_news_item_comment);
        updateComment(mData.getCommentCount());
        int[] ids = {R.id.ttdp_news_item_image1, R.id.ttdp_news_item_image2, R.id.ttdp_news_item_image3};
        List<Image> images = mData.getCoverImages();
        int shown = 0;
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = holder.getView(ids[i]);
            Image image = images != null && i < images.size() ? images.get(i) : null;
            if (i < imageCount() && image != null) {
                iv.setVisibility(View.VISIBLE);
                holder.setImageUrl(ids[i], image.getUrl(), UIUtil.dp2px(120), UIUtil.dp2px(80));
                shown++;
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        holder.getView(R.id.ttdp_news_item_images).setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.ttdp_news_item_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewsItemListener != null) {
                    mNewsItemListener.onItemClose(v, mData);
                }
            }
        });
    }

    /** Shows the comment count (after a comment was written on the article). */
    public void updateComment(int count) {
        mData.setCommentCount(count);
        if (mTvComment != null) {
            mTvComment.setText(mTvComment.getContext().getString(R.string.ttdp_news_item_comments, count));
        }
    }

    @Override
    public void onItemClick(CommonViewHolder holder, int position) {
        if (opensDraw() && mParams != null) {
            DPDrawPlayActivity.go4News(mData, mParams.mNewsDrawAdCodeId, mParams.mNewsDrawNativeAdCodeId,
                    mParams.mScene, mParams.mListener, mParams.mAdListener, mParams.mReportTopPadding, null,
                    mParams.mDisableLuckView);
            return;
        }
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .feed(mData)
                .category(mCategory)
                .widgetParams(mParams));
    }
}
