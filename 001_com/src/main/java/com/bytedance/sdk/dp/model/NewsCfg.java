/*
 * Holds display configuration for a news feed as a plain mutable bean: a list of channels,
 * optional nested groups for font sizes, colours and cover settings, and two int values. Nothing
 * here validates or applies the values. Callers fill the object through setters and read it back
 * through getters. Every reference field stays null until it is set, or, for the channel list,
 * until a channel is added. Channel is the only class with behaviour: it keeps a category type
 * string and reports which of the three type constants it matches, treating a missing type as the
 * feed type.
 */
package com.bytedance.sdk.dp.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCfg {

    /**
     * Category type tags a Channel can carry. Channel compares against them ignoring case, so
     * "FEED" or "Sv" match as well. CATE_TYPE_FEED is also the default for channels built without
     * a type.
     */
    public static final String CATE_TYPE_FEED = "feed";
    public static final String CATE_TYPE_SV = "sv";
    public static final String CATE_TYPE_SV_DRAW = "sv_draw";

    /**
     * Nested option groups are never created here, so each getter returns null until its setter
     * runs, and callers must check before reading.
     */
    private FontSize mFontSize;
    private Cover mCover;
    /**
     * Plain int values that default to 0 and are stored and returned as given, with no range
     * check.
     */
    private int mIsNotach;
    private int mOffsetDownward;

    /**
     * Created lazily by addChannel, so it is null on a fresh object. setChannelList may also
     * replace it with the caller's own list instance.
     */
    private List<Channel> mChannelList;
    private NewsColor mNewsColor;

    /**
     * Returns the live list rather than a copy, so changes made through it show up here. Returns
     * null if no channel was ever added or set.
     */
    public List<Channel> getChannelList() {
        return mChannelList;
    }

    /**
     * Stores the reference as given, and a later addChannel appends to this same list, so the list
     * passed in must accept add. Passing null makes the next addChannel start a fresh ArrayList.
     */
    public void setChannelList(List<Channel> channelList) {
        this.mChannelList = channelList;
    }

    /**
     * Appends in call order and ignores a null channel. Duplicates are not filtered, so adding the
     * same channel twice keeps two entries.
     */
    public void addChannel(Channel channel) {
        if (channel != null) {
            if (mChannelList == null) {
                mChannelList = new ArrayList<>();
            }
            mChannelList.add(channel);
        }
    }

    public NewsColor getNewsColor() {
        return mNewsColor;
    }

    public void setNewsColor(NewsColor newsColor) {
        this.mNewsColor = newsColor;
    }

    /**
     * Pairs a display name and category key with a category type that drives the three isCate
     * checks. For any type value at most one of them is true, and an unknown type such as "video"
     * makes all three false.
     */
    public static class Channel {

        private String name;
        private String category;
        /**
         * The two-argument constructor leaves this feed default in place.
         */
        private String categoryType = NewsCfg.CATE_TYPE_FEED;

        public Channel(String name, String category) {
            this.name = name;
            this.category = category;
        }

        /**
         * Unlike setCategoryType, this constructor turns a null or empty type into the feed type.
         * For example, new Channel("A", "c", "") reports isCateNews() true and getCategoryType()
         * returns "feed".
         */
        public Channel(String name, String category, String categoryType) {
            this.name = name;
            this.category = category;
            this.categoryType = categoryType;
            if (TextUtils.isEmpty(this.categoryType)) {
                this.categoryType = NewsCfg.CATE_TYPE_FEED;
            }
        }

        /**
         * Also true for a null or empty type, which setCategoryType can still store, so a channel
         * whose type was cleared counts as a feed channel.
         */
        public boolean isCateNews() {
            return TextUtils.isEmpty(categoryType) || NewsCfg.CATE_TYPE_FEED.equalsIgnoreCase(categoryType);
        }

        /**
         * Matches "sv" only, apart from case. "sv_draw" does not count here, so a draw channel
         * answers false here and true in isCateDraw.
         */
        public boolean isCateSV() {
            return NewsCfg.CATE_TYPE_SV.equalsIgnoreCase(categoryType);
        }

        /**
         * A null type gives false, because equalsIgnoreCase returns false for a null argument.
         */
        public boolean isCateDraw() {
            return NewsCfg.CATE_TYPE_SV_DRAW.equalsIgnoreCase(categoryType);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCategoryType() {
            return categoryType;
        }

        /**
         * Stores the value unchanged, including null or empty, so getCategoryType can return null
         * while isCateNews reports true.
         */
        public void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }
    }

    /**
     * Integer size values, one per text element named by its field. All default to 0 and are kept
     * as given, with no unit applied in this class.
     */
    public static class FontSize {

        private int mSudukuTitle;
        private int mSudukuAuthorName;
        private int mFeedImageModeTitle;
        private int mFeedImageModeAuthorName;
        private int mFeedImageModeRingtone;
        private int mFeedImageModeMusic;
        private int mFeedSingleTitle;
        private int mFeedSingleSource;
        private int mFeedSingleComment;

        public int getSudukuTitle() {
            return mSudukuTitle;
        }

        public void setSudukuTitle(int sudukuTitle) {
            this.mSudukuTitle = sudukuTitle;
        }

        public int getSudukuAuthorName() {
            return mSudukuAuthorName;
        }

        public void setSudukuAuthorName(int sudukuAuthorName) {
            this.mSudukuAuthorName = sudukuAuthorName;
        }

        public int getFeedImageModeTitle() {
            return mFeedImageModeTitle;
        }

        public void setFeedImageModeTitle(int feedImageModeTitle) {
            this.mFeedImageModeTitle = feedImageModeTitle;
        }

        public int getFeedImageModeAuthorName() {
            return mFeedImageModeAuthorName;
        }

        public void setFeedImageModeAuthorName(int feedImageModeAuthorName) {
            this.mFeedImageModeAuthorName = feedImageModeAuthorName;
        }

        public int getFeedImageModeRingtone() {
            return mFeedImageModeRingtone;
        }

        public void setFeedImageModeRingtone(int feedImageModeRingtone) {
            this.mFeedImageModeRingtone = feedImageModeRingtone;
        }

        public int getFeedImageModeMusic() {
            return mFeedImageModeMusic;
        }

        public void setFeedImageModeMusic(int feedImageModeMusic) {
            this.mFeedImageModeMusic = feedImageModeMusic;
        }

        public int getFeedSingleTitle() {
            return mFeedSingleTitle;
        }

        public void setFeedSingleTitle(int feedSingleTitle) {
            this.mFeedSingleTitle = feedSingleTitle;
        }

        public int getFeedSingleSource() {
            return mFeedSingleSource;
        }

        public void setFeedSingleSource(int feedSingleSource) {
            this.mFeedSingleSource = feedSingleSource;
        }

        public int getFeedSingleComment() {
            return mFeedSingleComment;
        }

        public void setFeedSingleComment(int feedSingleComment) {
            this.mFeedSingleComment = feedSingleComment;
        }
    }

    /**
     * Colour values kept as strings exactly as set. Nothing here parses or checks their format, so
     * a malformed value only fails where a caller converts it. All fields start null.
     */
    public static class NewsColor {

        private String topCateHighlight;
        private String topCateUnderline;
        private String connectFailNotice;
        private String connectFailBack;
        private String loading;
        private String freshNotice;
        private String freshBack;
        private String cancelFoldNotice;
        private String cancelFoldBack;
        private String feedSingleTitle;
        private String feedSingleSource;
        private String feedSingleComment;
        private String feedStickTextColor;

        public String getTopCateHighlight() {
            return topCateHighlight;
        }

        public void setTopCateHighlight(String topCateHighlight) {
            this.topCateHighlight = topCateHighlight;
        }

        public String getTopCateUnderline() {
            return topCateUnderline;
        }

        public void setTopCateUnderline(String topCateUnderline) {
            this.topCateUnderline = topCateUnderline;
        }

        public String getConnectFailNotice() {
            return connectFailNotice;
        }

        public void setConnectFailNotice(String connectFailNotice) {
            this.connectFailNotice = connectFailNotice;
        }

        public String getConnectFailBack() {
            return connectFailBack;
        }

        public void setConnectFailBack(String connectFailBack) {
            this.connectFailBack = connectFailBack;
        }

        public String getLoading() {
            return loading;
        }

        public void setLoading(String loading) {
            this.loading = loading;
        }

        public String getFreshNotice() {
            return freshNotice;
        }

        public void setFreshNotice(String freshNotice) {
            this.freshNotice = freshNotice;
        }

        public String getFreshBack() {
            return freshBack;
        }

        public void setFreshBack(String freshBack) {
            this.freshBack = freshBack;
        }

        public String getCancelFoldNotice() {
            return cancelFoldNotice;
        }

        public void setCancelFoldNotice(String cancelFoldNotice) {
            this.cancelFoldNotice = cancelFoldNotice;
        }

        public String getCancelFoldBack() {
            return cancelFoldBack;
        }

        public void setCancelFoldBack(String cancelFoldBack) {
            this.cancelFoldBack = cancelFoldBack;
        }

        public String getFeedSingleTitle() {
            return feedSingleTitle;
        }

        public void setFeedSingleTitle(String feedSingleTitle) {
            this.feedSingleTitle = feedSingleTitle;
        }

        public String getFeedSingleSource() {
            return feedSingleSource;
        }

        public void setFeedSingleSource(String feedSingleSource) {
            this.feedSingleSource = feedSingleSource;
        }

        public String getFeedSingleComment() {
            return feedSingleComment;
        }

        public void setFeedSingleComment(String feedSingleComment) {
            this.feedSingleComment = feedSingleComment;
        }

        public String getFeedStickTextColor() {
            return feedStickTextColor;
        }

        public void setFeedStickTextColor(String feedStickTextColor) {
            this.feedStickTextColor = feedStickTextColor;
        }
    }

    /**
     * Three ints that default to 0 and a fill colour string that defaults to null, all stored
     * without checks.
     */
    public static class Cover {

        private int mFeedSinglePt;
        private int mShortVideoSinglePt;
        private int mShortVideoSingleStyle;
        private String mShortVideoSingleFillColor;

        public int getFeedSinglePt() {
            return mFeedSinglePt;
        }

        public void setFeedSinglePt(int feedSinglePt) {
            this.mFeedSinglePt = feedSinglePt;
        }

        public int getShortVideoSinglePt() {
            return mShortVideoSinglePt;
        }

        public void setShortVideoSinglePt(int shortVideoSinglePt) {
            this.mShortVideoSinglePt = shortVideoSinglePt;
        }

        public int getShortVideoSingleStyle() {
            return mShortVideoSingleStyle;
        }

        public void setShortVideoSingleStyle(int shortVideoSingleStyle) {
            this.mShortVideoSingleStyle = shortVideoSingleStyle;
        }

        public String getShortVideoSingleFillColor() {
            return mShortVideoSingleFillColor;
        }

        public void setShortVideoSingleFillColor(String shortVideoSingleFillColor) {
            this.mShortVideoSingleFillColor = shortVideoSingleFillColor;
        }
    }

    public FontSize getFontSize() {
        return mFontSize;
    }

    public void setFontSize(FontSize fontSize) {
        this.mFontSize = fontSize;
    }

    public Cover getCover() {
        return mCover;
    }

    public void setCover(Cover cover) {
        this.mCover = cover;
    }

    public int getIsNotach() {
        return mIsNotach;
    }

    public void setIsNotach(int isNotach) {
        this.mIsNotach = isNotach;
    }

    public int getOffsetDownward() {
        return mOffsetDownward;
    }

    public void setOffsetDownward(int offsetDownward) {
        this.mOffsetDownward = offsetDownward;
    }
}
