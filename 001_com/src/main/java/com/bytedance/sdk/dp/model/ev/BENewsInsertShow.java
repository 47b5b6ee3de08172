/*
 * Bus event holding a code id, an integer code, an ad object and an optional end task that is
 * cleared after it runs.
 */
package com.bytedance.sdk.dp.model.ev;

import com.bytedance.sdk.dp.utils.bus.BusEvent;

public class BENewsInsertShow extends BusEvent {

    private String mCodeId;
    private int mCode;
    private volatile Object mAd;
    private volatile Runnable mTask;

    public Object getAd() {
        return mAd;
    }

    public void setAd(Object ad) {
        mAd = ad;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public void setCodeId(String codeId) {
        mCodeId = codeId;
    }

    public void setTask(Runnable task) {
        mTask = task;
    }

    /**
     * Runs the stored task and then clears it, so a repeat call does nothing until setTask is
     * called again; if run throws, the task stays set.
     */
    public void execEndTask() {
        if (mTask != null) {
            mTask.run();
            mTask = null;
        }
    }

}
