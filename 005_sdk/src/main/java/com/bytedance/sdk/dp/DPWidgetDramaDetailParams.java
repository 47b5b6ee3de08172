/*
 * Fluent options object for the short-drama detail page. Instances come only from obtain(),
 * because the constructor is private. Each setter stores one value, returns this for chaining, and
 * performs no validation. The fields are public, and the page reads them directly after the object
 * is built.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * 短剧视频详情页入参配置类
 * <p>
 * 可配置字段说明：
 * {@link #drama(DPDrama)} 设置需要播放的剧集视频
 * {@link #listener(IDPDramaListener)} 设置对应的短剧观察者，可监听到页面切换、剧集播放等状态
 * {@link #adListener(IDPAdListener)} 设置广告的监听
 * {@link #hideClose(boolean, View.OnClickListener)} 设置是否显示关闭按钮以及点击事件监听
 * {@link #hideMore(boolean)} 设置是否显示设置和反馈，默认展示
 * {@link #bottomOffset(int)} 设置整个短剧详情页的底部布局偏移
 * {@link #scriptTipsTopMargin(int)} 设置剧情介绍距离顶部的距离，默认为-1
 * {@link #currentDuration(long)} 设置短剧播放进度
 */
public final class DPWidgetDramaDetailParams extends DPWidgetParam {

    /**
     * Where the detail page was entered from.
     */
    public enum DPDramaEnterFrom {
        DEFAULT,
        DRAMA_HISTORY,
        DRAMA_HOME_RECENTLY_WATCHED,
        SKIT_MIXED,
        DRAMA_CARD
    }

    public DPDrama mDrama;
    public int mBottomOffset;
    public boolean mIsHideMore = false;
    public boolean mIsHideClose = false;
    public View.OnClickListener mCloseListener;
    public IDPDramaListener mListener;
    public IDPAdListener mAdListener;
    /**
     * -1 is the unset value, meaning no custom top margin.
     */
    public int mScriptTipsTopMargin = -1;
    /**
     * Playback start position passed to the page; 0 means it starts from the beginning.
     */
    public long mCurrentDuration = 0;
    public boolean mShowCellularToast = true;
    public long mId;
    /**
     * Defaults to 1, so an episode index that is never set still points at the first episode.
     */
    public int mIndex = 1;
    public DPDramaDetailConfig mDetailConfig;
    /**
     * Starts as DEFAULT. The from() setter keeps this field non-null, although it is public and
     * can still be assigned null directly.
     */
    public DPDramaEnterFrom mFrom = DPDramaEnterFrom.DEFAULT;

    public static DPWidgetDramaDetailParams obtain() {
        return new DPWidgetDramaDetailParams();
    }

    private DPWidgetDramaDetailParams() {
    }

    public DPWidgetDramaDetailParams drama(DPDrama drama) {
        mDrama = drama;
        return this;
    }

    public DPWidgetDramaDetailParams id(long id) {
        mId = id;
        return this;
    }

    public DPWidgetDramaDetailParams index(int index) {
        mIndex = index;
        return this;
    }

    public DPWidgetDramaDetailParams detailConfig(@Nullable DPDramaDetailConfig config) {
        mDetailConfig = config;
        return this;
    }

    public DPWidgetDramaDetailParams from(@Nullable DPDramaEnterFrom from) {
        // A null argument resets the field to DEFAULT instead of storing null.
        mFrom = from == null ? DPDramaEnterFrom.DEFAULT : from;
        return this;
    }

    /**
     * The listener is stored whatever hideClose is, so passing null clears any listener set
     * earlier.
     */
    public DPWidgetDramaDetailParams hideClose(boolean hideClose, @Nullable View.OnClickListener listener) {
        mIsHideClose = hideClose;
        mCloseListener = listener;
        return this;
    }

    public DPWidgetDramaDetailParams hideMore(boolean hideMore) {
        mIsHideMore = hideMore;
        return this;
    }

    public DPWidgetDramaDetailParams listener(@Nullable IDPDramaListener listener) {
        mListener = listener;
        return this;
    }

    public DPWidgetDramaDetailParams adListener(@Nullable IDPAdListener listener) {
        mAdListener = listener;
        return this;
    }

    public DPWidgetDramaDetailParams bottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
        return this;
    }

    public DPWidgetDramaDetailParams scriptTipsTopMargin(int scriptTipsTopMargin) {
        mScriptTipsTopMargin = scriptTipsTopMargin;
        return this;
    }

    public DPWidgetDramaDetailParams currentDuration(long duration) {
        mCurrentDuration = duration;
        return this;
    }

    @Override
    public String toString() {
        // Prints only five of the fields. Values such as mId, mIndex, mFrom and the ad listener do
        // not appear.
        return "DPWidgetDramaDetailParams{" +
                "mDrama=" + mDrama +
                ", mBottomOffset=" + mBottomOffset +
                ", mListener=" + mListener +
                ", mIsHideMore=" + mIsHideMore +
                ", mIsHideClose=" + mIsHideClose +
                '}';
    }

}
