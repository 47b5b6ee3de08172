/*
 * Carries one user's profile as a mutable bean: text fields, boolean flags, int counters, two
 * identifiers and a Location. It has no logic, and each getter returns exactly what the matching
 * setter stored.
 */
package com.bytedance.sdk.dp.model;

public class UserInfo {

    private String mPropertyCategory;
    private String mAvatarUrl;
    private String mDescription;
    /**
     * Booleans default to false, so a freshly built user reads as not followed, not verified, not
     * banned and not blocked until the setters run.
     */
    private boolean mIsFollow;
    /**
     * Counters are int and default to 0, so an unset count cannot be told apart from a real zero.
     * Nothing stops negative values.
     */
    private int mFollowCount;
    private int mFansCount;
    private int mLikeCount;
    private String mHomePage;
    /**
     * The media id is a long, while the user id is a String. The two identifiers have different
     * types and are stored independently, with nothing here linking one to the other.
     */
    private long mMediaId;
    private String mName;
    private String mUserId;
    private boolean mUserVerified;
    private int mVideoCount;
    private String mBgPic;
    /**
     * The explicit 0 equals Java's default. Any int is accepted.
     */
    private int mPlatformSource = 0;
    private boolean mIsBan;
    /**
     * Read through getBlock rather than an is-prefixed getter like the other flags, so callers
     * must use that name.
     */
    private boolean mBlock = false;
    /**
     * Null until setLocation is called. The reference is stored as given.
     */
    private Location mLocation;

    public String getPropertyCategory() {
        return mPropertyCategory;
    }

    public void setPropertyCategory(String propertyCategory) {
        this.mPropertyCategory = propertyCategory;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public boolean isFollow() {
        return mIsFollow;
    }

    public void setFollow(boolean follow) {
        this.mIsFollow = follow;
    }

    public int getFollowCount() {
        return mFollowCount;
    }

    public void setFollowCount(int followCount) {
        this.mFollowCount = followCount;
    }

    public int getFansCount() {
        return mFansCount;
    }

    public void setFansCount(int fansCount) {
        this.mFansCount = fansCount;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public String getHomePage() {
        return mHomePage;
    }

    public void setHomePage(String homePage) {
        this.mHomePage = homePage;
    }

    public long getMediaId() {
        return mMediaId;
    }

    public void setMediaId(long mediaId) {
        this.mMediaId = mediaId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    public void setUserVerified(boolean userVerified) {
        this.mUserVerified = userVerified;
    }

    public int getVideoCount() {
        return mVideoCount;
    }

    public void setVideoCount(int videoCount) {
        this.mVideoCount = videoCount;
    }

    public String getBgPic() {
        return mBgPic;
    }

    public void setBgPic(String bgPic) {
        this.mBgPic = bgPic;
    }

    public void setPlatformSource(int platformSource) {
        this.mPlatformSource = platformSource;
    }

    public int getPlatformSource() {
        return mPlatformSource;
    }

    public boolean isBan() {
        return mIsBan;
    }

    public void setBan(boolean ban) {
        this.mIsBan = ban;
    }

    public void setBlock(boolean block) {
        this.mBlock = block;
    }

    public boolean getBlock() {
        return mBlock;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        this.mLocation = location;
    }
}
