/*
 * Builds the view for each item in a news list and updates like and favor flags on feeds by group
 * id. The factory passed to BaseAdapter chooses a view from the object's class and, for a Feed,
 * from its type, whether it has video and its cover mode. Every resulting view that is a
 * NewsItemBase then receives the category, params, listener and ad key given to the constructor.
 * notifyLike and notifyFavor scan the data for the first Feed with that group id and only set a
 * flag on the model.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.model.NewsStickModel;

public class NewsAdapter2 extends BaseAdapter {

    public NewsAdapter2(final Context context, final NewsItemListener listener, final AdKey adKey,
            final DPWidgetNewsParams params, final String category) {
        super(new ItemViewFactory() {
            @Override
            @Nullable
            public ItemView<?> create(@Nullable Object object) {
                // Stays null for unknown objects and for Feeds matching no type, and null is
                // returned. NewsStickModel returns early, so it skips the NewsItemBase setup
                // below.
                ItemView itemView = null;
                if (object instanceof NewsStickModel) {
                    return new NewsItemStickView((NewsStickModel) object);
                } else if (object instanceof Feed) {
                    Feed feed = (Feed) object;
                    if (feed.isType4Ad()) {
                        itemView = new NewsItemAdMixView(feed,params.mRoundCornerStyle);
                    } else if (feed.isType4Video()) {
                        itemView = new NewsItemDrawVideoView(feed,params.mRoundCornerStyle);
                    } else if (feed.isType4News()) {
                        if (feed.isHasVideo()) {
                            // 视频
                            if (feed.getCoverMode() == 1) {
                                itemView = new NewsItemVideoView(feed,params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 3) {
                                itemView = new NewsItemSmallVideoView(feed,params.mRoundCornerStyle);
                            } else {
                                itemView = new NewsItemNoImageView(feed, params.mRoundCornerStyle);
                            }
                        } else {
                            // 图文
                            if (feed.getCoverMode() == 1) {
                                itemView = new NewsItemBigImageView(feed,params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 3) {
                                itemView = new NewsItemSmallImageView(feed,params.mRoundCornerStyle);
                            } else if (feed.getCoverMode() == 2) {
                                itemView = new NewsItemThreeImageView(feed,params.mRoundCornerStyle);
                            } else {
                                itemView = new NewsItemNoImageView(feed, params.mRoundCornerStyle);
                            }
                        }
                    } else if (feed.isType4VideoCard()){
                        // The video card view is built without the round-corner flag.
                        itemView = new NewsItemVideoCardView(feed);
                    }
                } else if (object instanceof FeedAdModel) {
                    itemView = new NewsItemAdView((FeedAdModel) object,params.mRoundCornerStyle);
                } else if (object instanceof NewsBannerModel) {
                    itemView = new NewsItemBannerView((NewsBannerModel) object);
                }
                // The instanceof test is also false for null, so unmatched items skip setup.
                if (itemView instanceof NewsItemBase) {
                    NewsItemBase itemBase = (NewsItemBase) itemView;
                    itemBase.setCategory(category);
                    itemBase.setParams(params);
                    itemBase.setNewsItemListener(listener);
                    itemBase.setAdKey(adKey);
                }
                return itemView;
            }
        });
    }

    public void notifyLike(long groupId, boolean selected) {
        // Non-positive ids are treated as invalid. Each call is a linear scan over the data.
        if (groupId <= 0) {
            return;
        }
        if (getDatas() == null) {
            return;
        }
        Feed feed = getFeed(groupId);
        if (feed != null) {
            feed.setLike(selected);
        }
    }

    public void notifyFavor(long groupId, boolean selected) {
        if (groupId <= 0) {
            return;
        }
        if (getDatas() == null) {
            return;
        }
        Feed feed = getFeed(groupId);
        if (feed != null) {
            feed.setFavor(selected);
        }
    }

    private Feed getFeed(long groupId) {
        if (getDatas() == null) {
            return null;
        }
        // The first matching Feed wins; later items with the same group id are left unchanged.
        // Items that are not Feeds are skipped.
        for (Object o : getDatas()) {
            if (o instanceof Feed) {
                Feed f = (Feed) o;
                if (f.getGroupId() == groupId) {
                    return f;
                }
            }
        }
        return null;
    }

    public interface NewsItemListener {

        boolean onVisible();

        void onVideoCardItemClientShow(Feed feed, long group_id, long pisition);

        /**
         * The ad mix view calls this with a null anchor and its feed when a dislike reason is
         * chosen.
         */
        void onItemClose(View anchor, Object object);

        Activity getActivity();

    }

}
