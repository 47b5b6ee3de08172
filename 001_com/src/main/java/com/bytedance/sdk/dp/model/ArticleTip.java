package com.bytedance.sdk.dp.model;

/**
 * The server's tip of new articles since the last refresh: how many and the text to show.
 */
public class ArticleTip {
    private int mCount;
    private String mTip;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        mTip = tip;
    }
}
