/*
 * Mutable record of one drama home event. obtain creates it with only the event set, and the
 * chained setters fill in the drama and the duration on the same instance and return it.
 */
package com.bytedance.sdk.dp;

/**
 * 短剧首页日志：宿主自建的短剧首页把事件交给 {@link IDPWidgetFactory#uploadDramaHomeLog(DPDramaLog)} 上报。
 */
public final class DPDramaLog {

    public enum DramaEvent {
        APP_ACTIVATE,
        ENTER_CATEGORY,
        STAY_CATEGORY,
        CLIENT_SHOW
    }

    private DramaEvent mEvent;
    private DPDrama mDrama;
    private long mDuration;

    private DPDramaLog(DramaEvent event) {
        mEvent = event;
    }

    /**
     * Each call gives a new instance; mDrama stays null and mDuration stays 0 until they are set.
     */
    public static DPDramaLog obtain(DramaEvent event) {
        return new DPDramaLog(event);
    }

    public DPDramaLog setEvent(DramaEvent event) {
        mEvent = event;
        return this;
    }

    public DramaEvent getEvent() {
        return mEvent;
    }

    public DPDramaLog setDrama(DPDrama drama) {
        mDrama = drama;
        return this;
    }

    public DPDrama getDrama() {
        return mDrama;
    }

    public DPDramaLog setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public long getDuration() {
        return mDuration;
    }
}
