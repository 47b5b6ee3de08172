/*
 * RecyclerView adapter for the related-articles list, with ad, image and video rows handled by
 * three item views picked per item. setMaxShow caps how many Feed items appear, and getItemCount
 * trims the list to the position just after the Nth feed, so ads placed before that feed stay
 * visible. hasHideData reports whether the cap hides anything. setListener hands one listener to
 * all three item views, so calling it before buildMultiItemViews has created them reaches none of
 * them.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

class RelatedAdapter extends MultiItemTypeAdapter {

    private RelatedItemAd mRelatedItemAd;
    private RelatedItemImage mRelatedItemImage;
    private RelatedItemVideo mRelatedItemVideo;
    /**
     * -1 means no cap; setMaxShow changes it and refreshes the whole list.
     */
    private int mMaxShow = -1;

    public RelatedAdapter(Context context) {
        super(context);
    }

    @Override
    protected List<IMultiItemView> buildMultiItemViews() {
        mRelatedItemAd = new RelatedItemAd();
        mRelatedItemImage = new RelatedItemImage();
        mRelatedItemVideo = new RelatedItemVideo();
        List<IMultiItemView> views = new ArrayList<>();
        views.add(mRelatedItemAd);
        views.add(mRelatedItemImage);
        views.add(mRelatedItemVideo);
        return views;
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        int maxByAd = getMaxByAd();
        // With no cap, or a cap the data never reaches, getMaxByAd returns -1 and the full count
        // is used.
        return maxByAd > 0 && maxByAd < itemCount ? maxByAd : itemCount;
    }

    /**
     * Only Feed items count toward the cap, but the returned size includes any ads in between.
     * With mMaxShow 2 and data [Feed, Ad, Feed, Feed], the count reaches 2 at index 3, so three
     * items show.
     */
    private int getMaxByAd() {
        int operationSize = -1;
        if (mMaxShow > -1) {
            int index = 0;
            int count = 0;
            List<Object> dataList = getDataList();
            for (Object data : dataList) {
                index++;
                if (data instanceof Feed) {
                    count++;
                }
                if (count >= mMaxShow) {
                    operationSize = index;
                    break;
                }
            }
        }
        return operationSize;
    }

    public void setMaxShow(int maxShow) {
        mMaxShow = maxShow;
        notifyDataSetChanged();
    }

    public boolean hasHideData() {
        int maxByAd = getMaxByAd();
        // True only when the cap was reached and items remain after it, which callers can use to
        // offer showing more.
        return maxByAd > 0 && getDataList().size() > maxByAd;
    }

    public void setListener(IRelatedListener listener) {
        if (mRelatedItemAd != null) {
            mRelatedItemAd.setListener(listener);
        }
        if (mRelatedItemImage != null) {
            mRelatedItemImage.setListener(listener);
        }
        if (mRelatedItemVideo != null) {
            mRelatedItemVideo.setListener(listener);
        }
    }

    public interface IRelatedListener {
        long getFromGroupId();

        long getRootGroupId();

        NewsDetailParams getParams();

        AdKey getAdKey();

        void onItemClose(View view, int position);

        void close();
    }
}
