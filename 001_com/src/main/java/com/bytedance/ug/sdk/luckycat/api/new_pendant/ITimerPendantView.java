/*
 * A pendant view driven by a timer that can be started, paused and resumed, with a done-once
 * callback registered through its setter.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface ITimerPendantView extends IPendantView {
    boolean start();

    void resume();

    void pause();

    interface IDoneOnceCallback {
        void doneOnce();
    }

    void setDoneOnceCallback(IDoneOnceCallback callback);
}
