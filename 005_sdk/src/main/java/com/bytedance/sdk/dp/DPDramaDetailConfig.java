/*
 * Options for a drama detail page. An instance is created only through obtain and is then set up
 * by chained methods that return the same object. mode is fixed at creation, while everything else
 * stays changeable through the public fields or the setters.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

public class DPDramaDetailConfig {
    public static final String COMMON_DETAIL = "common";
    public static final String SPECIFIC_DETAIL = "specific";

    public final String mode;
    /**
     * -1 marks a count that was never set, since freeSet() never stores a value below 1.
     */
    public int freeSet = -1;
    public int lockSet = -1;
    public IDramaDetailEnterDelegate enterDelegate = null;
    public boolean mIsHideClose = false;
    public View.OnClickListener mCloseListener;
    public boolean mIsHideMore = false;
    public IDPDramaListener mListener;
    public int mBottomOffset;

    /**
     * Lets the host take over entering a drama's detail page.
     */
    public interface IDramaDetailEnterDelegate {
        void onEnter(Context context, DPDrama drama, int index);
    }

    private DPDramaDetailConfig(String mode) {
        this.mode = mode;
    }

    public static DPDramaDetailConfig obtain(String mode) {
        // Anything other than the two exact constants becomes COMMON_DETAIL, including null or a
        // different case such as "SPECIFIC". Calling equals on the constant keeps a null mode from
        // throwing.
        if (!COMMON_DETAIL.equals(mode) && !SPECIFIC_DETAIL.equals(mode)) {
            mode = COMMON_DETAIL; // 默认
        }
        return new DPDramaDetailConfig(mode);
    }


    /**
     * 免费的剧集集数
     * 要大于0，如果小于等于0，会被设置为1
     *
     * @param freeSet 免费集数
     * @return this
     */
    public DPDramaDetailConfig freeSet(int freeSet) {
        // Clamps low values: freeSet(0) and freeSet(-3) both store 1, while freeSet(5) stores 5.
        if (freeSet <= 0) {
            this.freeSet = 1;
        } else {
            this.freeSet = freeSet;
        }
        return this;
    }

    /**
     * 锁定的剧集数
     *
     * @param lockSet 锁定集数
     * @return this
     */
    public DPDramaDetailConfig lockSet(int lockSet) {
        // The value is stored as given with no clamp, so 0 or a negative number reaches readers of
        // the field unchanged.
        this.lockSet = lockSet;
        return this;
    }

    /**
     * 隐藏播放器关闭按钮
     *
     * @param listener 点击关闭按钮事件
     */
    public DPDramaDetailConfig hideClose(boolean enable, @Nullable View.OnClickListener listener) {
        // The flag and the listener are replaced together, so passing null drops any earlier close
        // listener even when enable stays true.
        mIsHideClose = enable;
        mCloseListener = listener;
        return this;
    }

    /**
     * @param enable 是否隐藏更多按钮
     */
    public DPDramaDetailConfig listener(@Nullable IDPDramaListener listener) {
        mListener = listener;
        return this;
    }

    public DPDramaDetailConfig bottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
        return this;
    }

    public DPDramaDetailConfig hideMore(boolean enable) {
        mIsHideMore = enable;
        return this;
    }

    /**
     * 剧集进入代理，在剧集进入前可以进行一些操作
     */
    public DPDramaDetailConfig setEnterDelegate(@Nullable IDramaDetailEnterDelegate delegate) {
        enterDelegate = delegate;
        return this;
    }
}
