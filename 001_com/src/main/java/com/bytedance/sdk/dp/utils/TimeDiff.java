/*
 * Keeps the offset between server and local clocks, saved in the timeDiff store. The constructor
 * loads the saved value on the default executor, so getDiff returns 0 until that task runs. update
 * sets the value in memory and writes it to the store, and getServerTime adds the offset to local
 * time; with a diff of 1500, server time is local time plus 1500 ms.
 */
package com.bytedance.sdk.dp.utils;

import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

/**
 * 服务器时间差
 */
public class TimeDiff {
    private SPUtils mSPUtils;
    private static final String KEY_TIME_DIFF = "time_diff";
    private long mDiff;
    private static TimeDiff sInstance = new TimeDiff();

    public static TimeDiff getInstance() {
        return sInstance;
    }

    private TimeDiff() {
        mSPUtils = SP.timeDiff();
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                mDiff = mSPUtils.getLong(KEY_TIME_DIFF, 0);
            }
        });
    }

    public void update(long diff) {
        mDiff = diff;
        mSPUtils.put(KEY_TIME_DIFF, diff);
    }

    public long getDiff() {
        return mDiff;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + getDiff();
    }
}
