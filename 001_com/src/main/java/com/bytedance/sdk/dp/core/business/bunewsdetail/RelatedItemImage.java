/*
 * Renders one related-article row without video in the detail page's related list and handles taps
 * on it. isForViewType claims Feed items whose isHasVideo is false. bindViewHolder fills in the
 * title, the source, the comment count, a title colour that shows read state, and the first cover
 * image. onItemClick opens the tapped feed in a new detail screen, reports the click and marks the
 * feed as read. A RelatedAdapter.IRelatedListener set through setListener supplies the group ids,
 * category and widget params used on click. Read state is shared through LikeCache, so a tap
 * recorded here changes the title colour on later binds.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunews.NewsLog;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.util.LikeCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

import java.util.HashMap;
import java.util.Map;

class RelatedItemImage extends IMultiItemView {

    /**
     * Must be set before a click reaches onItemClick, which uses it for navigation, closing and
     * reporting without a null check.
     */
    private RelatedAdapter.IRelatedListener mListener;

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        mListener = listener;
    }

    @Override
    public Object getItemViewLayoutId() {
        // The static font style is read on each call: FONT_XL selects the larger-font layout and
        // any other style gets the default one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL){
            return R.layout.ttdp_item_news_related_image_xl_font;
        }
        return R.layout.ttdp_item_news_related_image;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        Feed feed = null;
        if (item instanceof Feed) {
            feed = (Feed) item;
        }
        if (feed == null) {
            return false;
        }

        // Feeds with video are left to the video row type, so the two row types split Feed items
        // between them; null and non-Feed items match neither.
        if (feed.isHasVideo()) {
            return false;
        }

        return true;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        if (!(item instanceof Feed)) {
            return;
        }
        Feed feed = (Feed) item;
        holder.setText(R.id.ttdp_news_title, feed.getTitle());
        // The source is passed through omittedString with 12 as its limit, and the comment count
        // through likeCountConvert with 2; adding "" turns that result into a String for setText.
        holder.setText(R.id.ttdp_news_source, ToolUtils.omittedString(feed.getSource(), 12));
        holder.setText(R.id.ttdp_news_comment_count, ToolUtils.likeCountConvert(feed.getCommentCount(), 2) + "");

        // A row counts as read if either the feed's own flag or the shared LikeCache holds its
        // group id; read titles take the source text colour, the same colour onItemClick applies.
        if (feed.isHasRead() || LikeCache.inst().isRead(feed.getGroupId())) {
            holder.setTextColor(R.id.ttdp_news_title,
                    InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title,
                    InnerManager.getContext().getResources().getColor(R.color.ttdp_news_title_text_color));
        }

        String imgUrl = null;
        // Only the first cover image is used; with a null or empty cover list, imgUrl stays null
        // and is still passed to setImageUrl.
        if (feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
            imgUrl = feed.getCoverImages().get(0).getUrl();
        }
        // Width and height are half of each dimension's pixel size, using integer division, so 221
        // px becomes 110; the XL branch uses the _xl dimensions.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_small_image,
                    imgUrl,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width_xl) / 2,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height_xl) / 2);

        } else {
            holder.setImageUrl(R.id.ttdp_news_small_image,
                    imgUrl,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
        }

    }

    @Override
    public void onItemClick(BaseViewHolder holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        if (!(item instanceof Feed)) {
            return;
        }
        Feed feed = (Feed) item;
        // Opens the detail screen for the tapped feed, marked as related, carrying the from-group
        // id, root group id, category and widget params; close is called on the listener only
        // after that.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(true, mListener.getFromGroupId())
                .category(mListener.getParams().mCategory)
                .rootGroupId(mListener.getRootGroupId())
                .feed(feed)
                .widgetParams(mListener.getParams().mWidgetParams));
        mListener.close();

        // The related-click callback fires only when the widget params and their listener both
        // exist. The map carries the feed's id, title, video fields and covers, and author_name is
        // omitted when the feed has no user info.
        if (mListener.getParams().mWidgetParams != null && mListener.getParams().mWidgetParams.mListener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("group_id", feed.getGroupId());
            data.put("category_name", mListener.getParams().mCategory);
            data.put("enter_from", NewsLog.getEnterFrom(mListener.getParams().mCategory, true));
            data.put("content_type", feed.isHasVideo() ? "video" : "text");
            data.put("title", feed.getTitle());
            data.put("video_duration", feed.getVideoDuration());
            data.put("video_size", feed.getVideoSize());
            data.put("category", feed.getCategory());
            if (feed.getUserInfo() != null) {
                data.put("author_name", feed.getUserInfo().getName());
            }
            data.put("is_stick", feed.isStick());
            data.put("cover_list", feed.getCoverImages());
            mListener.getParams().mWidgetParams.mListener.onDPRelatedNewsClick(data);
        }

        // The feed is marked read on the object, this row is recoloured at once, and the group id
        // goes into LikeCache, so any later bind of a Feed with the same id also shows it as read.
        feed.setHasRead(true);
        holder.setTextColor(R.id.ttdp_news_title,
                InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        LikeCache.inst().addRead(feed.getGroupId());
    }

}
