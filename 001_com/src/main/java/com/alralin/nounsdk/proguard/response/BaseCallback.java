package com.alralin.nounsdk.proguard.response;

import com.alralin.nounsdk.proguard.task.BaseTask;

import org.json.JSONObject;

public abstract class BaseCallback<T extends BaseResponse> extends BaseTask {

    /**
     * Nothing here sets done, so deliver forwards every result unless a subclass overrides isDone.
     */
    private boolean done;

    public abstract void handle(T result);

    public boolean isDone() {
        return done;
    }

    // only handles the result while the callback is not done yet
    public final void deliver(T result) {
        if (!isDone()) {
            handle(result);
        }
    }

    /**
     * Returns null by default; callers must handle a null result.
     */
    public JSONObject parseJson(String data) {
        return null;
    }
}
