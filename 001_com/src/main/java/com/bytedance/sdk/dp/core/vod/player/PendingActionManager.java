package com.bytedance.sdk.dp.core.vod.player;

import java.util.LinkedList;

/**
 * Play actions asked for before the surface exists; they run once it does.
 */
class PendingActionManager {
    private final LinkedList<Runnable> mActions = new LinkedList<>();

    synchronized void enqueueAction(Runnable action) {
        mActions.add(action);
    }

    synchronized void clearPendingActions() {
        mActions.clear();
    }

    void execPendingActions() {
        LinkedList<Runnable> actions;
        synchronized (this) {
            actions = new LinkedList<>(mActions);
            mActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }
}
