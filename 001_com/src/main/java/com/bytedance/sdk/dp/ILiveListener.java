package com.bytedance.sdk.dp;

/**
 * Told when the live plug-in has finished initialising.
 */
public interface ILiveListener {

    void onLiveInitResult(boolean success);
}
