/*
 * Holds one feed item's state in private fields, each with a getter and a setter. The item's kind
 * is an int code that starts as the news code and is read through the isType4 predicates, while
 * hasMusic and isQuiz test only whether their object is set. The three ad interstitial slots are
 * themselves Feed objects, so one item can nest further items. No setter checks a range or copies
 * its input: lists and JSON objects are stored and returned as the same references. The counters
 * and flags stay mutable, so a like, favour, read or delete can be recorded on the item in place.
 */
package com.bytedance.sdk.dp.model;

import org.json.JSONObject;

import java.util.List;

/**
 * One item of a feed as the feed API gives it: an article, a video, a live room, an ad slot or a
 * video card. Plain holder: the API's parser fills it through the setters, and the original JSON
 * is kept for the native data API.
 */
public class Feed {
    /**
     * Kind codes 0 to 4; setType takes any int, and a code outside this range makes all five
     * isType4 predicates return false.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_VIDEO_CARD = 4;

    /**
     * Starts as TYPE_NEWS, so an item whose type is never set answers true to isType4News and
     * false to the other predicates.
     */
    private int mType = TYPE_NEWS;

    private String mAbstract;
    /**
     * Interstitial ads attached to this item; each is a separate Feed with its own type and
     * fields, and null means no such ad.
     */
    private Feed mAdDataFullScreenInterstitial;
    private Feed mAdDataHalfScreenInterstitial;
    private Feed mAdDataInterstitialPost;
    private String mAdMeta;
    /**
     * Boxed so it has three states: null when never set, else true or false; unboxing a null into
     * a boolean throws NullPointerException.
     */
    private Boolean mAdShakeCoverShow;
    private String mArticleUrl;
    private AwemeMixInfo mAwemeMixInfo;
    /**
     * Times are raw longs as the caller sets them; nothing here converts or compares them.
     */
    private long mBehotTime;
    private String mCategory;
    private String mCategoryName;
    /**
     * Cell type and cover mode are plain ints with no constants or checks here, unlike mType.
     */
    private int mCellType;
    private int mCommentCount;
    private String mCommentUrl;
    private String mContentType;
    /**
     * Cover pictures as the list given to the setter; it may be null or empty.
     */
    private List<Image> mCoverImages;
    private int mCoverMode;
    private int mDiggCount;
    private Drama mDrama;
    private String mExtra;
    private FeedSurvey mFeedSurvey;
    private List<FilterWord> mFilterWords;
    private String mFromUserId;
    private int mFromUserType;
    /**
     * Group id and item id are separate longs, both 0 until set.
     */
    private long mGroupId;
    private int mGroupSource;
    private long mItemId;
    private String mLiveEnterFromMerge;
    private String mLiveEnterMethod;
    /**
     * Live room data kept as a raw JSON object rather than a parsed model.
     */
    private JSONObject mLiveRoom;
    private Location mLocation;
    private Music mMusic;
    /**
     * The JSON the item was built from; it is set apart from the parsed fields, so nothing here
     * keeps the two in step.
     */
    private JSONObject mOriginal;
    private int mPlatformSource;
    private long mPublishTime;
    private Quiz mQuiz;
    /**
     * A cover url held apart from mCoverImages and mVideoPoster; no getter falls back from one to
     * another.
     */
    private String mRealCoverUrl;
    private String mReqId;
    private Music mRingtone;
    private int mRootGidPage;
    private int mShareCount;
    private String mSource;
    private String mTag;
    private String mTitle;
    private UserInfo mUserInfo;
    /**
     * Two video forms sit side by side: mVideo with poster and stream urls, and mVideoModel with
     * id, size and raw JSON; either can be null on its own.
     */
    private Video mVideo;
    private int mVideoDuration;
    private String mVideoId;
    private VideoM mVideoModel;
    private Image mVideoPoster;
    private long mVideoSize;
    private int mVideoWatchCount;
    /**
     * The boolean flags below all start false; only their setters change them.
     */
    private boolean mAdInterRefresh;
    private boolean mApiData;
    private boolean mApiStream;
    private boolean mDelete;
    private boolean mFavor;
    private boolean mHasClickLike;
    private boolean mHasRead;
    private boolean mHasShowArticleTip;
    private boolean mHasVideo;
    private boolean mLike;
    private boolean mMix;
    private boolean mSplit;
    private boolean mStick;
    private boolean mStickProtect;

    /**
     * Raw kind code, not checked against the TYPE_ constants.
     */
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * Example: after setType(TYPE_VIDEO) this returns false and isType4Video returns true; exactly
     * one predicate is true only when the code is 0 to 4.
     */
    public boolean isType4News() {
        return mType == TYPE_NEWS;
    }

    public boolean isType4Video() {
        return mType == TYPE_VIDEO;
    }

    public boolean isType4Ad() {
        return mType == TYPE_AD;
    }

    public boolean isType4Live() {
        return mType == TYPE_LIVE;
    }

    public boolean isType4VideoCard() {
        return mType == TYPE_VIDEO_CARD;
    }

    /**
     * True only when a Music object is set through setMusic; the ringtone field, though also a
     * Music, does not count.
     */
    public boolean hasMusic() {
        return mMusic != null;
    }

    /**
     * An item counts as a quiz as soon as any Quiz object is set, whatever it holds.
     */
    public boolean isQuiz() {
        return mQuiz != null;
    }

    public String getAbstract() {
        return mAbstract;
    }

    /**
     * The parameter is named abstractText because abstract is a Java keyword.
     */
    public void setAbstract(String abstractText) {
        mAbstract = abstractText;
    }

    public Feed getAdDataFullScreenInterstitial() {
        return mAdDataFullScreenInterstitial;
    }

    public void setAdDataFullScreenInterstitial(Feed adDataFullScreenInterstitial) {
        mAdDataFullScreenInterstitial = adDataFullScreenInterstitial;
    }

    public Feed getAdDataHalfScreenInterstitial() {
        return mAdDataHalfScreenInterstitial;
    }

    public void setAdDataHalfScreenInterstitial(Feed adDataHalfScreenInterstitial) {
        mAdDataHalfScreenInterstitial = adDataHalfScreenInterstitial;
    }

    public Feed getAdDataInterstitialPost() {
        return mAdDataInterstitialPost;
    }

    public void setAdDataInterstitialPost(Feed adDataInterstitialPost) {
        mAdDataInterstitialPost = adDataInterstitialPost;
    }

    public String getAdMeta() {
        return mAdMeta;
    }

    public void setAdMeta(String adMeta) {
        mAdMeta = adMeta;
    }

    /**
     * May return null; a caller that needs a boolean must check for null before unboxing.
     */
    public Boolean getAdShakeCoverShow() {
        return mAdShakeCoverShow;
    }

    public void setAdShakeCoverShow(Boolean adShakeCoverShow) {
        mAdShakeCoverShow = adShakeCoverShow;
    }

    public String getArticleUrl() {
        return mArticleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        mArticleUrl = articleUrl;
    }

    public AwemeMixInfo getAwemeMixInfo() {
        return mAwemeMixInfo;
    }

    public void setAwemeMixInfo(AwemeMixInfo awemeMixInfo) {
        mAwemeMixInfo = awemeMixInfo;
    }

    public long getBehotTime() {
        return mBehotTime;
    }

    public void setBehotTime(long behotTime) {
        mBehotTime = behotTime;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    /**
     * Category and category name are kept apart; neither is derived from the other.
     */
    public String getCategoryName() {
        return mCategoryName;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    public int getCellType() {
        return mCellType;
    }

    public void setCellType(int cellType) {
        mCellType = cellType;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getCommentUrl() {
        return mCommentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        mCommentUrl = commentUrl;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public List<Image> getCoverImages() {
        return mCoverImages;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCoverImages.
     */
    public void setCoverImages(List<Image> coverImages) {
        mCoverImages = coverImages;
    }

    public int getCoverMode() {
        return mCoverMode;
    }

    public void setCoverMode(int coverMode) {
        mCoverMode = coverMode;
    }

    public int getDiggCount() {
        return mDiggCount;
    }

    public void setDiggCount(int diggCount) {
        mDiggCount = diggCount;
    }

    /** The drama an episode item belongs to, at the item's episode (index); null for other items. */
    public Drama getDrama() {
        return mDrama;
    }

    public void setDrama(Drama drama) {
        mDrama = drama;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public FeedSurvey getFeedSurvey() {
        return mFeedSurvey;
    }

    public void setFeedSurvey(FeedSurvey feedSurvey) {
        mFeedSurvey = feedSurvey;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    /**
     * Stores the list by reference; null and empty lists are accepted unchanged.
     */
    public void setFilterWords(List<FilterWord> filterWords) {
        mFilterWords = filterWords;
    }

    public String getFromUserId() {
        return mFromUserId;
    }

    public void setFromUserId(String fromUserId) {
        mFromUserId = fromUserId;
    }

    public int getFromUserType() {
        return mFromUserType;
    }

    public void setFromUserType(int fromUserType) {
        mFromUserType = fromUserType;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        mGroupId = groupId;
    }

    public int getGroupSource() {
        return mGroupSource;
    }

    public void setGroupSource(int groupSource) {
        mGroupSource = groupSource;
    }

    public long getItemId() {
        return mItemId;
    }

    public void setItemId(long itemId) {
        mItemId = itemId;
    }

    public String getLiveEnterFromMerge() {
        return mLiveEnterFromMerge;
    }

    public void setLiveEnterFromMerge(String liveEnterFromMerge) {
        mLiveEnterFromMerge = liveEnterFromMerge;
    }

    public String getLiveEnterMethod() {
        return mLiveEnterMethod;
    }

    public void setLiveEnterMethod(String liveEnterMethod) {
        mLiveEnterMethod = liveEnterMethod;
    }

    public JSONObject getLiveRoom() {
        return mLiveRoom;
    }

    public void setLiveRoom(JSONObject liveRoom) {
        mLiveRoom = liveRoom;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public Music getMusic() {
        return mMusic;
    }

    public void setMusic(Music music) {
        mMusic = music;
    }

    /**
     * Returns the stored object itself, so a caller's edits change the JSON this item keeps.
     */
    public JSONObject getOriginal() {
        return mOriginal;
    }

    public void setOriginal(JSONObject original) {
        mOriginal = original;
    }

    public int getPlatformSource() {
        return mPlatformSource;
    }

    public void setPlatformSource(int platformSource) {
        mPlatformSource = platformSource;
    }

    public long getPublishTime() {
        return mPublishTime;
    }

    public void setPublishTime(long publishTime) {
        mPublishTime = publishTime;
    }

    public Quiz getQuiz() {
        return mQuiz;
    }

    public void setQuiz(Quiz quiz) {
        mQuiz = quiz;
    }

    public String getRealCoverUrl() {
        return mRealCoverUrl;
    }

    public void setRealCoverUrl(String realCoverUrl) {
        mRealCoverUrl = realCoverUrl;
    }

    public String getReqId() {
        return mReqId;
    }

    public void setReqId(String reqId) {
        // Request id as a string; nothing here ties it to the reqId field of the Drama set on this
        // item.
        mReqId = reqId;
    }

    public Music getRingtone() {
        return mRingtone;
    }

    public void setRingtone(Music ringtone) {
        mRingtone = ringtone;
    }

    public int getRootGidPage() {
        return mRootGidPage;
    }

    public void setRootGidPage(int rootGidPage) {
        mRootGidPage = rootGidPage;
    }

    public int getShareCount() {
        return mShareCount;
    }

    public void setShareCount(int shareCount) {
        mShareCount = shareCount;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public Video getVideo() {
        return mVideo;
    }

    public void setVideo(Video video) {
        mVideo = video;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        mVideoDuration = videoDuration;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public VideoM getVideoModel() {
        return mVideoModel;
    }

    public void setVideoModel(VideoM videoModel) {
        mVideoModel = videoModel;
    }

    public Image getVideoPoster() {
        return mVideoPoster;
    }

    public void setVideoPoster(Image videoPoster) {
        mVideoPoster = videoPoster;
    }

    public long getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(long videoSize) {
        mVideoSize = videoSize;
    }

    public int getVideoWatchCount() {
        return mVideoWatchCount;
    }

    public void setVideoWatchCount(int videoWatchCount) {
        mVideoWatchCount = videoWatchCount;
    }

    public boolean isAdInterRefresh() {
        return mAdInterRefresh;
    }

    public void setAdInterRefresh(boolean adInterRefresh) {
        mAdInterRefresh = adInterRefresh;
    }

    /**
     * The API data and API stream flags are independent of each other and of mType.
     */
    public boolean isApiData() {
        return mApiData;
    }

    public void setApiData(boolean apiData) {
        mApiData = apiData;
    }

    public boolean isApiStream() {
        return mApiStream;
    }

    public void setApiStream(boolean apiStream) {
        mApiStream = apiStream;
    }

    /**
     * Only a flag: the setter assigns the field and does not remove the item from any list.
     */
    public boolean isDelete() {
        return mDelete;
    }

    public void setDelete(boolean delete) {
        mDelete = delete;
    }

    public boolean isFavor() {
        return mFavor;
    }

    /**
     * Setting favour here changes only this item; nothing in this class sends a BEFavor event.
     */
    public void setFavor(boolean favor) {
        mFavor = favor;
    }

    /**
     * Separate from isLike; no setter updates one when the other changes, so the two can disagree.
     */
    public boolean isHasClickLike() {
        return mHasClickLike;
    }

    public void setHasClickLike(boolean hasClickLike) {
        mHasClickLike = hasClickLike;
    }

    public boolean isHasRead() {
        return mHasRead;
    }

    public void setHasRead(boolean hasRead) {
        mHasRead = hasRead;
    }

    public boolean isHasShowArticleTip() {
        return mHasShowArticleTip;
    }

    public void setHasShowArticleTip(boolean hasShowArticleTip) {
        mHasShowArticleTip = hasShowArticleTip;
    }

    public boolean isHasVideo() {
        return mHasVideo;
    }

    /**
     * Set independently of mVideo and mVideoModel; it can be true while both are null.
     */
    public void setHasVideo(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public boolean isLike() {
        return mLike;
    }

    /**
     * Changing the like flag leaves mDiggCount as it was; a new count must be set separately.
     */
    public void setLike(boolean like) {
        mLike = like;
    }

    public boolean isMix() {
        return mMix;
    }

    /**
     * The mix flag is independent of mAwemeMixInfo; it may be true with no mix info set, or false
     * with one.
     */
    public void setMix(boolean mix) {
        mMix = mix;
    }

    public boolean isSplit() {
        return mSplit;
    }

    public void setSplit(boolean split) {
        mSplit = split;
    }

    /**
     * Pin flags: mStick and mStickProtect are set independently, and neither implies the other.
     */
    public boolean isStick() {
        return mStick;
    }

    public void setStick(boolean stick) {
        mStick = stick;
    }

    public boolean isStickProtect() {
        return mStickProtect;
    }

    public void setStickProtect(boolean stickProtect) {
        mStickProtect = stickProtect;
    }

}
