package com.bytedance.ug.sdk.luckycat.api.push;

/** Follows one local push; every step does nothing unless overridden. */
public abstract class AbsPushCallback {

    /** Returning true stops the push before it shows. */
    public boolean onIntercept(PushModel model) {
        return false;
    }

    public void onShow(PushModel model) {
    }

    public void onClick() {
    }

    public void onDismiss(DismissType dismissType) {
    }

    public void onEnd(EndStatus endStatus) {
    }
}
