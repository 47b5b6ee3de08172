/*
 * Runs one-shot or repeating timers on one background HandlerThread and delivers each tick on the
 * main thread. addTimer records a MessageInfo in a shared set and sends a delayed message that
 * carries it. The background callback posts onTick to the main looper, then drops a one-shot entry
 * or, for a repeating entry still in the set, sends the next delayed message. removeTimer and
 * removeAllTimer clear set entries and pending messages under the same lock, so a removed
 * repeating timer stops rescheduling.
 */
package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.util.HashSet;

/**
 * 定时器工具
 */
public class MessageTimer {
    private static final String TAG = "MessageTimer";

    /**
     * Timers that are still active, also used as the lock; a repeating timer is resent only while
     * its entry is in this set.
     */
    private final HashSet<MessageInfo> mMessageInfoSet = new HashSet<>();
    private final Handler mMainHandler;
    /**
     * Handler on the background looper; every timer message is queued here with its MessageInfo as
     * msg.obj.
     */
    private final Handler mHandler;

    private MessageTimer() {
        mMainHandler = new Handler(Looper.getMainLooper());

        HandlerThread handlerThread = new HandlerThread("MessageTimer");
        handlerThread.start();
        Handler.Callback callback = new Handler.Callback() {
            public boolean handleMessage(@NonNull Message msg) {
                LG.i(TAG, "handleMessage msg = " + msg);
                if (msg.obj instanceof MessageInfo) {
                    MessageInfo messageInfo = (MessageInfo) msg.obj;
                    LG.i(TAG, "messageInfo = " + messageInfo);
                    if (messageInfo.callback != null) {
                        // onTick runs on the main thread while rescheduling continues here, so the
                        // next delay counts from this point and not from when onTick finishes.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                messageInfo.callback.onTick();
                            }
                        });
                        synchronized (mMessageInfoSet) {
                            if (!messageInfo.cyclicSend) {
                                mMessageInfoSet.remove(messageInfo);
                            } else if (mMessageInfoSet.contains(messageInfo)) {
                                Message message = Message.obtain();
                                message.obj = messageInfo;
                                mHandler.sendMessageDelayed(message, messageInfo.interval);
                            }
                        }
                    }
                }
                // Returning true marks every message as handled, including ones whose obj is not a
                // MessageInfo.
                return true;
            }
        };
        mHandler = new Handler(handlerThread.getLooper(), callback);
    }

    /**
     * Holder class: the singleton is built on the first call to get(), and class initialization
     * creates it only once.
     */
    private static class MessageTimerHolder {
        private static final MessageTimer sMessageTimer = new MessageTimer();
    }

    public static MessageTimer get() {
        return MessageTimerHolder.sMessageTimer;
    }

    /**
     * interval is in milliseconds; for example, addTimer(1000, true, cb) ticks at about 1 s, 2 s,
     * 3 s… until removed. A null callback creates no timer and returns null.
     */
    public MessageInfo addTimer(long interval, boolean cyclicSend, TimerCallback callback) {
        if (callback == null) {
            return null;
        }
        MessageInfo messageInfo = MessageInfo.get()
                .cyclicSend(cyclicSend)
                .interval(interval)
                .callback(callback);

        Message message = Message.obtain();
        message.obj = messageInfo;
        LG.i(TAG, "add Timer, messageInfo = " + messageInfo);
        // Adding and sending under the lock keeps the set and the queue consistent with a
        // concurrent handleMessage or removeTimer.
        synchronized (mMessageInfoSet) {
            mMessageInfoSet.add(messageInfo);
            mHandler.sendMessageDelayed(message, interval);
        }
        return messageInfo;
    }

    public void removeTimer(MessageInfo messageInfo) {
        LG.i(TAG, "remove Timer, messageInfo = " + messageInfo);
        synchronized (mMessageInfoSet) {
            mMessageInfoSet.remove(messageInfo);
            // Removes any queued message whose obj is this MessageInfo, so the pending tick for
            // this timer is not delivered to the background callback.
            mHandler.removeCallbacksAndMessages(messageInfo);
        }
    }

    public void removeAllTimer() {
        synchronized (mMessageInfoSet) {
            for (MessageInfo messageInfo : mMessageInfoSet) {
                mHandler.removeCallbacksAndMessages(messageInfo);
            }
            mMessageInfoSet.clear();
        }
    }

    public interface TimerCallback {
        void onTick();
    }

    /**
     * Fluent holder for one timer's settings; its package-private fields are read directly by the
     * background callback.
     */
    public static class MessageInfo {
        long interval;
        boolean cyclicSend;
        TimerCallback callback;

        static MessageInfo get() {
            return new MessageInfo();
        }

        public MessageInfo interval(long interval) {
            this.interval = interval;
            return this;
        }

        public MessageInfo cyclicSend(boolean cyclicSend) {
            this.cyclicSend = cyclicSend;
            return this;
        }

        public MessageInfo callback(TimerCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public String toString() {
            return "MessageInfo{" +
                    "interval=" + interval +
                    ", cyclicSend=" + cyclicSend +
                    ", callback=" + callback +
                    '}';
        }
    }
}
