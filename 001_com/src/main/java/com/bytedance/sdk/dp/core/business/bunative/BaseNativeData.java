/*
 * Adapts one Feed model to the public IDPNativeData interface given to host apps, and keeps a
 * category string with it. Every getter checks for a null feed first and returns a neutral value
 * (0, false, an empty string or a null list) rather than throwing. getDataExtra packs the feed and
 * its like, favor and category state into an encoded string keyed by the group id.
 * DPNativeDataManager.parseFeed later unpacks that string to rebuild a Feed for detail pages.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.util.StringUtils;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.Encrypt;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Keep
public class BaseNativeData implements IDPNativeData {

    /**
     * Wrapped feed; may be null, and each accessor checks for that first.
     */
    protected Feed mFeed;
    /**
     * Category name written into the data extra, so a feed rebuilt from it keeps this category.
     */
    protected String mCategory;

    public BaseNativeData(Feed feed, String category) {
        mFeed = feed;
        mCategory = category;
    }

    @Override
    public long getGroupId() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getGroupId();
    }

    @Override
    public String getTag() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getTag();
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }
        // An empty or missing title falls back to a localized default text from the app resources,
        // so a real feed never yields an empty title.
        if (TextUtils.isEmpty(mFeed.getTitle())) {
            return InnerManager.getContext().getString(R.string.ttdp_news_draw_video_text);
        }
        return mFeed.getTitle();
    }

    @Override
    public String getUserName() {
        if (mFeed == null || mFeed.getUserInfo() == null) {
            return "";
        }
        return mFeed.getUserInfo().getName();
    }

    @Override
    public String getUserAvatarUrl() {
        if (mFeed == null || mFeed.getUserInfo() == null) {
            return "";
        }
        return mFeed.getUserInfo().getAvatarUrl();
    }

    @Override
    public String getSource() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getSource();
    }

    @Override
    public boolean isHasVideo() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.isHasVideo();
    }

    @Override
    public long getVideoDuration() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getVideoDuration();
    }

    @Override
    public long getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
    }

    @Override
    public long getCoverMode() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCoverMode();
    }

    @Override
    public List<Image> getCoverImageList() {
        if (mFeed == null) {
            return null;
        }
        // A new list of new NativeImage objects is built on every call, so changes to the returned
        // list do not reach the feed.
        return covertImages();
    }

    @Override
    public int getCellType() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCellType();
    }

    @Override
    public boolean isLike() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.isLike();
    }

    @Override
    public boolean isFavor() {
        if (mFeed == null) {
            return false;
        }
        return mFeed.isFavor();
    }

    @Override
    public int getWatchCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getVideoWatchCount();
    }

    @Override
    public int getUpCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getDiggCount();
    }

    /**
     * Does nothing here. NewsNativeData overrides it to open a page, and video items open theirs
     * through DPNativeDataManager.enterVideoDetail.
     */
    @Override
    public void enterDetail() {

    }

    @Override
    public String getDataExtra() {
        // Without the raw feed JSON there is nothing to rebuild later, so an empty string is
        // returned.
        if (mFeed == null || mFeed.getOriginal() == null) {
            return "";
        }
        JSONObject jsonObject = JSON.build();
        // These keys must match the ones DPNativeDataManager.parseFeed reads back.
        JSON.putObject(jsonObject, DPNativeDataManager.FEED_ORIGINAL, mFeed.getOriginal().toString());
        JSON.putBoolean(jsonObject, DPNativeDataManager.IS_LIKE, mFeed.isLike());
        JSON.putBoolean(jsonObject, DPNativeDataManager.IS_FAVOR, mFeed.isFavor());
        JSON.putObject(jsonObject, DPNativeDataManager.CATEGORY, mCategory);
        String strGid = String.valueOf(mFeed.getGroupId());
        // The decimal group id string is the key for both the payload and the suffix. For example,
        // gid 123 uses the key text "123", and parseFeed needs that same gid to decode it.
        String feedDataCipher = Encrypt.encode(jsonObject.toString(), strGid);
        // parseFeed reads the last 16 characters of the result as this suffix and returns no feed
        // if they do not match the key built for the requested gid.
        String gidCipher = Encrypt.buildAesKey(strGid);
        // the reversed key derived from the gid is appended for verification on parse
        return feedDataCipher + StringUtils.reverse(gidCipher);
    }

    /**
     * Copies each non-null model image into a NativeImage and skips null entries, so the result
     * can be shorter than the source. A null source list gives null rather than an empty list.
     */
    private List<Image> covertImages() {
        if (mFeed == null || mFeed.getCoverImages() == null) {
            return null;
        }
        List<com.bytedance.sdk.dp.model.Image> coverImages = mFeed.getCoverImages();
        List<Image> nativeImages = new ArrayList<>();
        for (int i = 0; i < coverImages.size(); i++) {
            com.bytedance.sdk.dp.model.Image coverImage = coverImages.get(i);
            if (coverImage == null) {
                continue;
            }
            NativeImage image = new NativeImage();
            image.setUrl(coverImage.getUrl());
            image.setUri(coverImage.getUri());
            image.setWidth(coverImage.getWidth());
            image.setHeight(coverImage.getHeight());
            nativeImages.add(image);
        }
        return nativeImages;
    }
}
