/*
 * Fluent options for the Draw video feed component. The constructor is private, so instances come
 * from obtain(); setters store values and return this. Content and channel types are bit masks
 * built from the flags 1, 2 and 4. Some setters interact: drawContentType is ignored in teenager
 * mode, and quizMode(QUIZ_MODE_ON) overwrites content type, channel type and two hide flags. The
 * result therefore depends on the order of calls, and the last write to a field wins.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.core.DevInfo;

/**
 * Draw 视频流组件入参配置类
 * 可配置字段说明：
 * {@link #adCodeId(String)} 已废弃
 * {@link #nativeAdCodeId(String)} 已废弃
 * {@link #liveAdCodeId(String)} 已废弃
 * {@link #liveNativeAdCodeId(String)} 已废弃
 * {@link #adOffset(int)} 设置广告显示的位置
 * {@link #titleTopMargin(int)} 设置标题距离顶部距离
 * {@link #titleLeftMargin(int)} 设置标题距离左边距离
 * {@link #titleRightMargin(int)} 设置标题距离右边距离
 * {@link #listener(IDPDrawListener)} 设置视频流的监听
 * {@link #dramaListener(IDPDramaListener)} 设置短剧监听，可监听到页面切换、剧集播放等状态
 * {@link #adListener(IDPAdListener)} 设置广告的监听
 * {@link #role(DPRole)} 设置权限检测角色，默认 DPRole.NONE
 */
public final class DPWidgetDrawParams {
    /**
     * Values accepted by progressBarStyle(); the default is PROGRESS_BAR_STYLE_LIGHT.
     */
    public static final int PROGRESS_BAR_STYLE_LIGHT = 1;
    public static final int PROGRESS_BAR_STYLE_DARK = 2;
    /**
     * Starting value of mReportTopPadding.
     */
    private static final float DEFAULT_REPORT_TOP_PADDING = 64;

    public static final int REFRESH = 1;
    public static final int APPEND = 2;

    /**
     * 显示视频
     */
    public static final int DRAW_CONTENT_TYPE_ONLY_VIDEO = 1;

    /**
     * 显示直播
     */
    public static final int DRAW_CONTENT_TYPE_ONLY_LIVE = 2;

    /**
     * 显示短剧
     */
    public static final int DRAW_CONTENT_TYPE_ONLY_DRAMA = 4;

    /**
     * 显示视频与直播
     */
    public static final int DRAW_CONTENT_TYPE_VIDEO_LIVE = 3;

    /**
     * 显示视频与短剧
     */
    public static final int DRAW_CONTENT_TYPE_VIDEO_DRAMA = DRAW_CONTENT_TYPE_ONLY_VIDEO | DRAW_CONTENT_TYPE_ONLY_DRAMA;

    /**
     * 显示推荐频道
     */
    public static final int DRAW_CHANNEL_TYPE_RECOMMEND = 1;

    /**
     * 显示关注频道
     */
    public static final int DRAW_CHANNEL_TYPE_FOLLOW = 2;

    /**
     * 显示剧场频道
     */
    public static final int DRAW_CHANNEL_TYPE_THEATER = 4;

    /**
     * 显示推荐与关注频道
     */
    public static final int DRAW_CHANNEL_TYPE_RECOMMEND_FOLLOW = 3;

    /**
     * 显示推荐与剧场频道
     */
    public static final int DRAW_CHANNEL_TYPE_RECOMMEND_THEATER = DRAW_CHANNEL_TYPE_RECOMMEND | DRAW_CHANNEL_TYPE_THEATER;

    /**
     * 显示推荐与关注以及剧场频道
     */
    public static final int DRAW_CHANNEL_TYPE_RECOMMEND_FOLLOW_THEATER = DRAW_CHANNEL_TYPE_RECOMMEND | DRAW_CHANNEL_TYPE_FOLLOW | DRAW_CHANNEL_TYPE_THEATER;
    /**
     * The only quizMode value that triggers the forced settings in quizMode().
     */
    public static final int QUIZ_MODE_ON = 1;

    public String mAdCodeId;
    public String mNativeAdCodeId;
    public String mLiveAdCodeId;
    public String mLiveNativeAdCodeId;

    public int mAdOffset;
    public int mBottomOffset;
    /**
     * -1 marks a margin as unset. This applies to all five title and search-layout margins.
     */
    public int mTitleTopMargin = -1;
    public int mTitleLeftMargin = -1;
    public int mTitleRightMargin = -1;
    public int mSearchLayoutTopMargin = -1;
    public int mSearchLayoutLeftMargin = -1;
    /**
     * Default content is video only, and in teenager mode it stays that way, because
     * drawContentType() will not change it.
     */
    public int mDrawContentType = DRAW_CONTENT_TYPE_ONLY_VIDEO;
    public boolean mDisableLuckView = false;
    /**
     * Default shows the recommend and follow channels (3).
     */
    public int mDrawChannelType = DRAW_CHANNEL_TYPE_RECOMMEND_FOLLOW;
    public boolean mIsHideFollow = false;
    public boolean mIsHideChannelName = false;
    /**
     * -1 means no host group id has been given.
     */
    public long mHostGroupId = -1;
    public boolean mIsHideDramaInfo = false;
    public boolean mIsHideDramaEnter=false;
    public DPRole mRole = DPRole.NONE;
    public boolean mEnableRefresh = true;
    // 是否隐藏关闭按钮
    public boolean mIsHideClose = false;
    // 是否展示引导
    public boolean mIsShowGuide = true;
    public View.OnClickListener mCloseListener;
    public IDPDrawListener mListener;
    public IDPDramaListener mDramaListener;
    public IDPAdListener mAdListener;
    public String mScene;
    public String mCustomCategory;
    public int mProgressBarStyle = PROGRESS_BAR_STYLE_LIGHT;
    public float mReportTopPadding = DEFAULT_REPORT_TOP_PADDING;

    /**
     * -1 means quizMode() was never called, which is different from any explicit mode.
     */
    public int mQuizMode = -1;

    public DPDramaDetailConfig mDramaDetailConfig;

    /**
     * Free episodes of each drama in the feed; -1 until dramaFree is called.
     */
    public int mDramaFree = -1;

    /**
     * The drama shown first in the feed; -1 for none.
     */
    public long mTopDramaId = -1;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    private DPWidgetDrawParams() {
    }

    /**
     * 已废弃
     */
    @Deprecated
    public DPWidgetDrawParams adCodeId(String adCodeId) {
        // The deprecated ad-code setters still store their value, and toString still prints it.
        mAdCodeId = adCodeId;
        return this;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public DPWidgetDrawParams nativeAdCodeId(String nativeAdCodeId) {
        mNativeAdCodeId = nativeAdCodeId;
        return this;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public DPWidgetDrawParams liveAdCodeId(String liveAdCodeId) {
        mLiveAdCodeId = liveAdCodeId;
        return this;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public DPWidgetDrawParams liveNativeAdCodeId(String liveNativeAdCodeId) {
        mLiveNativeAdCodeId = liveNativeAdCodeId;
        return this;
    }

    public DPWidgetDrawParams adOffset(int adOffset) {
        mAdOffset = adOffset;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hideClose, @Nullable View.OnClickListener listener) {
        mIsHideClose = hideClose;
        mCloseListener = listener;
        return this;
    }

    public DPWidgetDrawParams showGuide(boolean showGuide) {
        mIsShowGuide = showGuide;
        return this;
    }

    /**
     * 是否允许刷新，默认开启
     */
    public DPWidgetDrawParams enableRefresh(boolean enableRefresh) {
        mEnableRefresh = enableRefresh;
        return this;
    }

    public DPWidgetDrawParams listener(@Nullable IDPDrawListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetDrawParams dramaListener(IDPDramaListener listener) {
        mDramaListener = listener;
        return this;
    }

    public DPWidgetDrawParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    public DPWidgetDrawParams scene(String scene) {
        mScene = scene;
        return this;
    }

    public DPWidgetDrawParams customCategory(String customCategory) {
        mCustomCategory = customCategory;
        return this;
    }

    public DPWidgetDrawParams progressBarStyle(int progressBarStyle) {
        mProgressBarStyle = progressBarStyle;
        return this;
    }

    /**
     * 已废弃
     */
    @Deprecated
    public DPWidgetDrawParams reportTopPadding(float reportTopPadding) {
        // Still stores the value, replacing the 64 default.
        mReportTopPadding = reportTopPadding;
        return this;
    }

    public DPWidgetDrawParams bottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
        return this;
    }

    public DPWidgetDrawParams titleTopMargin(int topMargin) {
        mTitleTopMargin = topMargin;
        return this;
    }

    public DPWidgetDrawParams titleLeftMargin(int leftMargin) {
        mTitleLeftMargin = leftMargin;
        return this;
    }

    public DPWidgetDrawParams titleRightMargin(int rightMargin) {
        mTitleRightMargin = rightMargin;
        return this;
    }

    /**
     * 设置展示的内容类型，青少年模式下不生效
     * Only video  展示视频内容 {@link #DRAW_CONTENT_TYPE_ONLY_VIDEO}
     * Only live   展示直播内容 {@link #DRAW_CONTENT_TYPE_ONLY_LIVE}
     * Only drama   展示短剧内容 {@link #DRAW_CONTENT_TYPE_ONLY_DRAMA}
     * video and live   展示视频与直播内容 {@link #DRAW_CONTENT_TYPE_VIDEO_LIVE}
     * video and drama  展示视频与短剧内容 {@link #DRAW_CONTENT_TYPE_VIDEO_DRAMA}
     */
    public DPWidgetDrawParams drawContentType(int drawContentType) {
        // In teenager mode the argument is dropped and the earlier value is kept, which is the
        // default video-only type unless quizMode forced it. The mode is read when this method
        // runs, not when the feed is built.
        if (!DevInfo.getPrivacyController().isTeenagerMode()) {
            mDrawContentType = drawContentType;
        }
        return this;
    }

    public DPWidgetDrawParams setDisableLuckView(boolean disableLuckView) {
        mDisableLuckView = disableLuckView;
        return this;
    }

    /**
     * 设置展示的频道类型
     */
    public DPWidgetDrawParams drawChannelType(int drawChannelType) {
        mDrawChannelType = drawChannelType;
        return this;
    }


    public DPWidgetDrawParams hideFollow(boolean isHideFollow) {
        mIsHideFollow = isHideFollow;
        return this;
    }

    /**
     * 隐藏channel名字
     */
    public DPWidgetDrawParams hideChannelName(boolean isHideChannnelName) {
        mIsHideChannelName = isHideChannnelName;
        return this;
    }

    /**
     * 隐藏短剧信息
     */
    public DPWidgetDrawParams hideDramaInfo(boolean isHideDramaInfo) {
        mIsHideDramaInfo = isHideDramaInfo;
        return this;
    }

    /**
     * 隐藏短剧入口
     */
    public DPWidgetDrawParams hideDramaEnter(boolean isHideDramaEnter) {
        mIsHideDramaEnter = isHideDramaEnter;
        return this;
    }

    /**
     * 设置权限检测角色
     */
    public DPWidgetDrawParams role(DPRole role) {
        mRole = role;
        return this;
    }

    public DPWidgetDrawParams hostGroupId(long hostGroupId) {
        mHostGroupId = hostGroupId;
        return this;
    }

    /*
    答题模式：开启时只展示推荐频道的视频，并隐藏频道名和关注
    */
    public DPWidgetDrawParams quizMode(int mode) {
        mQuizMode = mode;
        // Example: quizMode(1) sets content type 1 and channel type 1 and hides both the channel
        // name and follow. Any other value is only stored. It does not undo settings forced by an
        // earlier quizMode(1), and later setters can still change these fields.
        if (mQuizMode == QUIZ_MODE_ON) {
            mDrawContentType = DRAW_CONTENT_TYPE_ONLY_VIDEO;
            mDrawChannelType = DRAW_CHANNEL_TYPE_RECOMMEND;
            mIsHideChannelName = true;
            mIsHideFollow = true;
        }
        return this;
    }

    public DPWidgetDrawParams dramaDetailConfig(@NonNull DPDramaDetailConfig dramaDetailConfig) {
        // Not checked for null here; the field takes whatever value is passed.
        mDramaDetailConfig = dramaDetailConfig;
        return this;
    }

    public DPWidgetDrawParams dramaFree(int dramaFree) {
        // Stored as given; negative values are not rejected, and -1 stays the unset value.
        mDramaFree = dramaFree;
        return this;
    }

    public DPWidgetDrawParams topDramaId(long topDramaId) {
        mTopDramaId = topDramaId;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out several fields, including mDramaListener, mDramaDetailConfig, mDramaFree and
        // mTopDramaId.
        return "DPWidgetDrawParams{" +
                "mAdOffset=" + mAdOffset +
                ", mAdCodeId='" + mAdCodeId + '\'' +
                ", mNativeAdCodeId='" + mNativeAdCodeId + '\'' +
                ", mLiveAdCodeId='" + mLiveAdCodeId + '\'' +
                ", mLiveNativeAdCodeId='" + mLiveNativeAdCodeId + '\'' +
                ", mBottomOffset=" + mBottomOffset +
                ", mTitleTopMargin=" + mTitleTopMargin +
                ", mTitleLeftMargin=" + mTitleLeftMargin +
                ", mTitleRightMargin=" + mTitleRightMargin +
                ", mSearchLayoutTopMargin=" + mSearchLayoutTopMargin +
                ", mSearchLayoutLeftMargin=" + mSearchLayoutLeftMargin +
                ", mDrawContentType=" + mDrawContentType +
                ", mDisableLuckView=" + mDisableLuckView +
                ", mDrawChannelType=" + mDrawChannelType +
                ", mIsHideFollow=" + mIsHideFollow +
                ", mIsHideChannelName=" + mIsHideChannelName +
                ", mHostGroupId=" + mHostGroupId +
                ", mRole=" + mRole +
                ", mEnableRefresh=" + mEnableRefresh +
                ", mIsHideClose=" + mIsHideClose +
                ", mIsShowGuide=" + mIsShowGuide +
                ", mCloseListener=" + mCloseListener +
                ", mListener=" + mListener +
                ", mAdListener=" + mAdListener +
                ", mScene='" + mScene + '\'' +
                ", mCustomCategory='" + mCustomCategory + '\'' +
                ", mProgressBarStyle=" + mProgressBarStyle +
                ", mReportTopPadding=" + mReportTopPadding +
                ", mReportTopPadding=" + mReportTopPadding +
                ", quizMode=" + mQuizMode +
                '}';
    }
}
