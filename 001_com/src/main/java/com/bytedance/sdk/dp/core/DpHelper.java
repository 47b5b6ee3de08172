/*
 * Keeps a process-wide boolean flag and a task key on one lazily created DpHelper. Code writes
 * them with the setters and reads them back later through getInstance.
 */
package com.bytedance.sdk.dp.core;

import com.bytedance.sdk.dp.utils.LG;

public class DpHelper {
    private static volatile DpHelper sInstance;

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see a fully built
     * object, and the synchronized block makes sure only one is created.
     */
    public static DpHelper getInstance() {
        if (sInstance == null) {
            synchronized (DpHelper.class) {
                if (sInstance == null) {
                    sInstance = new DpHelper();
                }
            }
        }
        return sInstance;
    }

    private boolean mIsFromLuckycat = false;
    private String mTaskKey;

    public void setIsFromLuckycat(boolean mIsFromLuckycat) {
        LG.d("DpHelper","setIsFromLuckycat"+mIsFromLuckycat);
        this.mIsFromLuckycat = mIsFromLuckycat;
    }

    public boolean getIsFromLuckycat() {
        return mIsFromLuckycat;
    }

    public void setTaskKey(String mTaskKey) {
        this.mTaskKey = mTaskKey;
    }

    public String getTaskKey() {
        return mTaskKey;
    }
}
