/*
 * Wraps one feed article and a category string as an IDPNativeData item that host apps can read.
 * Each getter reads from the article and falls back to an empty string, 0, false or null when the
 * article is missing. getDataExtra packs the article's raw JSON, its like and favor flags and the
 * category into JSON, encrypts it with the group id as the key, and appends an encoded short hash
 * of that key. NativeDataManager.parseFeed splits and decrypts that string to rebuild the article.
 * enterDetail does nothing here, and NewsNativeData overrides it.
 */
package com.bytedance.sdk.dp.host.core.bunative;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.dpsdk_live.R;
import com.bytedance.sdk.dp.proguard.common.CodeUtils;
import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.ImageItem;
import com.bytedance.sdk.dp.utils.CryptoUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Keep
public class BaseNativeData implements IDPNativeData {

    /**
     * Category written into the getDataExtra payload; for video items NativePresenter always
     * passes "open_sv_daoliu_card".
     */
    protected String mCategory;
    /**
     * May be null; every getter checks it first instead of failing.
     */
    protected Article mFeed;

    public BaseNativeData(Article feed, String category) {
        this.mFeed = feed;
        this.mCategory = category;
    }

    @Override
    public long getGroupId() {
        return mFeed == null ? 0 : mFeed.getGroupId();
    }

    @Override
    public String getTag() {
        return mFeed == null ? "" : mFeed.getTag();
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }
        // An empty or null title is replaced by a string resource, which needs InnerManager's
        // context to be set up.
        if (TextUtils.isEmpty(mFeed.getTitle())) {
            return InnerManager.getContext().getString(R.string.ttdp_news_draw_video_text);
        }
        return mFeed.getTitle();
    }

    @Override
    public String getUserName() {
        return mFeed == null || mFeed.getUserInfo() == null ? "" : mFeed.getUserInfo().getName();
    }

    @Override
    public String getUserAvatarUrl() {
        return mFeed == null || mFeed.getUserInfo() == null ? "" : mFeed.getUserInfo().getAvatarUrl();
    }

    @Override
    public String getSource() {
        return mFeed == null ? "" : mFeed.getSource();
    }

    @Override
    public boolean isHasVideo() {
        return mFeed != null && mFeed.hasVideo();
    }

    @Override
    public long getVideoDuration() {
        return mFeed == null ? 0 : mFeed.getVideoDuration();
    }


    @Override
    public long getCommentCount() {
        return mFeed == null ? 0 : mFeed.getCommentCount();
    }

    @Override
    public long getCoverMode() {
        return mFeed == null ? 0 : mFeed.getCoverMode();
    }

    @Override
    public List<Image> getCoverImageList() {
        // Returns null, not an empty list, when there is no article; covertImages also returns
        // null when the article has no cover list.
        return mFeed == null ? null : covertImages();
    }

    @Override
    public int getCellType() {
        return mFeed == null ? 0 : mFeed.getCellType();
    }

    @Override
    public boolean isLike() {
        return mFeed != null && mFeed.isLike();
    }

    @Override
    public boolean isFavor() {
        return mFeed != null && mFeed.isFavor();
    }

    @Override
    public int getWatchCount() {
        return mFeed == null ? 0 : mFeed.getWatchCount();
    }

    @Override
    public int getUpCount() {
        return mFeed == null ? 0 : mFeed.getUpCount();
    }

    @Override
    public String getDataExtra() {
        // Without the raw article JSON nothing could be rebuilt from the payload, so an empty
        // string is returned instead.
        if (mFeed == null || mFeed.getOriginalJson() == null) {
            return "";
        }
        JSONObject jsonExtra = JSON.build();
        JSON.putObject(jsonExtra, "feed_original", mFeed.getOriginalJson().toString());
        JSON.putBoolean(jsonExtra, "is_like", mFeed.isLike());
        JSON.putBoolean(jsonExtra, "is_favor", mFeed.isFavor());
        JSON.putObject(jsonExtra, "category", mCategory);

        // The group id, in decimal, is both the encryption key and the hash input, so the same id
        // must be given back to openVideo or openNews. For example, group id 123 gives the key
        // "123".
        String key = String.valueOf(mFeed.getGroupId());
        String secret = CryptoUtils.encryptWithDefaultSalt(jsonExtra.toString(), key);
        String stub = CryptoUtils.shortHash(key);
        // The result is the ciphertext followed by the encoded hash; parseFeed takes the trailing
        // 16 characters as the hash part and the rest as the ciphertext.
        return secret + CodeUtils.encodeString(stub);
    }

    @Override
    public void enterDetail() {
    }

    private List<Image> covertImages() {
        if (mFeed == null || mFeed.getCoverImages() == null) {
            return null;
        }
        List<ImageItem> imageItems = mFeed.getCoverImages();
        List<Image> images = new ArrayList<>();
        // Null entries are skipped, so the result can be shorter than the source list: three items
        // with one null give two images.
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem imageItem = imageItems.get(i);
            if (imageItem == null) {
                continue;
            }
            NativeImage image = new NativeImage();
            image.setUrl(imageItem.getUrl());
            image.setWidth(imageItem.getWidth());
            image.setHeight(imageItem.getHeight());
            image.setSize(imageItem.getSize());
            images.add(image);
        }
        return images;
    }

}
