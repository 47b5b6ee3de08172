/*
 * Schedules one delayed "retry" or "next" callback on the main thread and lets it be paused and
 * resumed without losing the time already waited. start posts the message, and pause removes it,
 * records its kind in mTaskMark and subtracts the elapsed time from mDelayTime. resume reposts
 * that kind with the remaining delay and clears the mark. stop drops all pending messages and
 * state, and destroy also forgets the callback.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;

class AdNativeHandler implements Handler.Callback {
    private static final int MSG_AD_OVER_RETRY = 20;
    private static final int MSG_AD_OVER_NEXT = 21;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Message code of the task removed by pause, or 0 when nothing is waiting to be resumed.
     */
    private int mTaskMark = 0;

    /**
     * Time the current wait started. resume resets it, so a second pause measures only from the
     * resume.
     */
    private long mLastStart;
    private long mDelayTime;

    interface IAdOverHandlerCallback {
        void onAdOverHandlerRetry();

        void onAdOverHandlerNext();
    }

    private IAdOverHandlerCallback mCallback;

    public boolean isNeedResumeTask() {
        return mTaskMark != 0;
    }

    /**
     * The callback and timing are stored even when overAction is neither value, in which case
     * nothing is posted.
     */
    public void start(IAdOverHandlerCallback callback, int overAction, int delay) {
        mCallback = callback;
        mLastStart = SystemClock.uptimeMillis();
        mDelayTime = delay;
        // 1: retry, 2: next
        if (overAction == 1) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_RETRY, mDelayTime);
        } else if (overAction == 2) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_NEXT, mDelayTime);
        }
    }

    public void pause() {
        if (mHandler.hasMessages(MSG_AD_OVER_RETRY)) {
            mHandler.removeMessages(MSG_AD_OVER_RETRY);
            mTaskMark = MSG_AD_OVER_RETRY;
            long cur = SystemClock.uptimeMillis() - mLastStart;
            // Remaining delay, e.g. a 5000 ms start paused after 2000 ms leaves 3000 ms for
            // resume.
            mDelayTime -= cur;
        } else if (mHandler.hasMessages(MSG_AD_OVER_NEXT)) {
            mHandler.removeMessages(MSG_AD_OVER_NEXT);
            mTaskMark = MSG_AD_OVER_NEXT;
            long cur = SystemClock.uptimeMillis() - mLastStart;
            mDelayTime -= cur;
        }
    }

    public void resume() {
        mLastStart = SystemClock.uptimeMillis();
        // The remaining delay can go negative if the message was late, so it is clamped to 0 and
        // the task fires at once.
        long delay = mDelayTime >= 0 ? mDelayTime : 0;
        if (mTaskMark == MSG_AD_OVER_NEXT) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_NEXT, delay);
        } else if (mTaskMark == MSG_AD_OVER_RETRY) {
            mHandler.sendEmptyMessageDelayed(MSG_AD_OVER_RETRY, delay);
        }

        // Cleared even when no task was paused, so a later resume without a pause posts nothing.
        mTaskMark = 0;
    }

    public void stop() {
        mTaskMark = 0;
        mLastStart = 0;
        mDelayTime = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        stop();
        mCallback = null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_AD_OVER_RETRY) {
            // Drops any other queued message of the same kind, so one delivery triggers the
            // callback only once.
            mHandler.removeMessages(MSG_AD_OVER_RETRY);
            if (mCallback != null) {
                mCallback.onAdOverHandlerRetry();
            }
        } else if (msg.what == MSG_AD_OVER_NEXT) {
            mHandler.removeMessages(MSG_AD_OVER_NEXT);
            if (mCallback != null) {
                mCallback.onAdOverHandlerNext();
            }
        }
        return true;
    }
}
