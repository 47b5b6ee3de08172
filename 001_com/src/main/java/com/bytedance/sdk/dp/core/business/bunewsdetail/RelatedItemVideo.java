/*
 * Renders one related-video row in the detail page's related list and handles taps on it.
 * isForViewType claims Feed items whose isHasVideo is true. bindViewHolder fills in the title, the
 * source, the duration, a shortened watch count, a title colour that shows read state, and a
 * poster image. onItemClick opens the tapped feed in a new detail screen, reports the click and
 * records it as read. A RelatedAdapter.IRelatedListener set through setListener supplies the ids,
 * category and widget params used on click. Read state is shared through LikeCache with the image
 * row type, so both colour titles the same way.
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

class RelatedItemVideo extends IMultiItemView {

    /**
     * Must be set before a click reaches onItemClick, which calls it for navigation params, close
     * and reporting without a null check.
     */
    private RelatedAdapter.IRelatedListener mListener;

    public void setListener(RelatedAdapter.IRelatedListener listener) {
        mListener = listener;
    }

    @Override
    public Object getItemViewLayoutId() {
        // FONT_XL selects the larger-font video layout; any other style gets the default one.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL){
            return R.layout.ttdp_item_news_related_video_xl_font;
        }
        return R.layout.ttdp_item_news_related_video;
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

        // Complements RelatedItemImage, which takes Feeds without video; non-Feed items match
        // neither.
        return feed.isHasVideo();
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
        // The source is passed through omittedString with 12 as its limit; the duration text comes
        // from second2MStr applied to the feed's video duration.
        holder.setText(R.id.ttdp_news_source, ToolUtils.omittedString(feed.getSource(), 12));
        holder.setText(R.id.ttdp_news_tv_video_duration,
                ToolUtils.second2MStr(feed.getVideoDuration()));

        // Counts of ten thousand and more are shown in units of 万
        String suffix = "";
        int num = feed.getVideoWatchCount();
        // Integer division drops the remainder: 25000 shows as "2万", exactly 10000 shows as "1万",
        // and 9999 stays "9999".
        if (num >= 10000) {
            num /= 10000;
            suffix = "万";
        }
        holder.setText(R.id.ttdp_news_comment_count, num + suffix);

        // A row counts as read if the feed's own flag or the shared LikeCache holds its group id;
        // read titles use the source text colour and unread ones the title colour.
        if (feed.isHasRead() || LikeCache.inst().isRead(feed.getGroupId())) {
            holder.setTextColor(R.id.ttdp_news_title,
                    InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        } else {
            holder.setTextColor(R.id.ttdp_news_title,
                    InnerManager.getContext().getResources().getColor(R.color.ttdp_news_title_text_color));
        }

        String imgUrl = null;
        // The video poster URL is preferred. The first cover image is used only when there is no
        // video or its poster URL is null, so imgUrl can still end up null.
        if (feed.getVideo() != null) {
            imgUrl = feed.getVideo().getPosterUrl();
        }
        if (imgUrl == null && feed.getCoverImages() != null && !feed.getCoverImages().isEmpty()) {
            imgUrl = feed.getCoverImages().get(0).getUrl();
        }
        // The image size is half of each dimension in pixels, using integer division, so 301 px
        // gives 150; the XL style uses the _xl dimensions.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_video_image,
                    imgUrl,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width_xl) / 2,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height_xl) / 2);
        } else {
            holder.setImageUrl(R.id.ttdp_news_video_image,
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
        // Navigation comes first, marked as related with the from-group and root group ids, and
        // then the listener is closed; the report and read marking follow.
        DPNewsDetailActivity.go(NewsDetailParams.obtain()
                .related(true, mListener.getFromGroupId())
                .category(mListener.getParams().mCategory)
                .rootGroupId(mListener.getRootGroupId())
                .feed(feed)
                .widgetParams(mListener.getParams().mWidgetParams));
        mListener.close();

        // The callback runs only when the widget params and their listener are both present.
        // author_name is left out when user info is null, and content_type follows isHasVideo
        // rather than the row type.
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

        // Setting the flag, recolouring this holder and adding the id to LikeCache keep the row
        // shown as read now and on any later bind of a Feed with this group id.
        feed.setHasRead(true);
        holder.setTextColor(R.id.ttdp_news_title,
                InnerManager.getContext().getResources().getColor(R.color.ttdp_news_source_text_color));
        LikeCache.inst().addRead(feed.getGroupId());
    }

}
