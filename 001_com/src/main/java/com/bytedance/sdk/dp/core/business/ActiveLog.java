/*
 * Sends two log events for one widget through BLogAgent, each with the widget's category, common
 * params and style. active logs every call. startCheckingShow posts a Runnable on the main looper
 * that tests whether the view is visible and retries every CHECK_INTERVAL until it is. It then
 * logs show once. Because mShown is never reset, show is logged at most once for each ActiveLog
 * instance.
 */
package com.bytedance.sdk.dp.core.business;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.dp.core.log.BLogAgent;

import java.util.Map;

/**
 * Logs that a widget was used (active) and, for widgets with a view, the first time its view is
 * seen on screen (show), checked once a second between startCheckingShow and stopCheckingShow.
 */
public class ActiveLog {
    /**
     * Milliseconds between two visibility checks.
     */
    private static final long CHECK_INTERVAL = 1000L;

    private final View mContentView;
    private final String mCategory;
    private final String mStyle;
    private final Map<String, Object> mCommonParams;
    /**
     * Bound to the main looper, so the view is always read on the UI thread, whichever thread
     * starts the check.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Once this is true, startCheckingShow returns at once, which keeps show to a single event.
     */
    private boolean mShown = false;
    private Runnable mCheck;

    public ActiveLog(View contentView, String category, String style, Map<String, Object> commonParams) {
        mContentView = contentView;
        mCategory = category;
        mStyle = style;
        mCommonParams = commonParams;
    }

    public void active(String scene) {
        BLogAgent.build(mCategory, "sdk_component_active", scene, mCommonParams)
                .putString("style", mStyle)
                .send();
    }

    public void startCheckingShow(final String scene) {
        // Any pending check is cancelled first, so repeated starts never leave two loops running;
        // the scene from the latest call is the one logged.
        stopCheckingShow();
        // A null view, or a show already logged, means there is nothing to check.
        if (mContentView == null || mShown) {
            return;
        }
        mCheck = new Runnable() {
            @Override
            public void run() {
                // isShown requires the view and all its ancestors to be visible and attached.
                // getGlobalVisibleRect also requires some part of the view to be on screen. A view
                // scrolled fully off fails the test and is checked again a second later.
                if (mContentView.isShown() && mContentView.getGlobalVisibleRect(new Rect())) {
                    mShown = true;
                    BLogAgent.build(mCategory, "sdk_component_show", scene, mCommonParams)
                            .putString("style", mStyle)
                            .send();
                    // Clearing the field after logging makes a later stopCheckingShow a no-op.
                    mCheck = null;
                    return;
                }
                mHandler.postDelayed(this, CHECK_INTERVAL);
            }
        };
        // The first check runs on the next turn of the main loop, not after a full interval.
        mHandler.post(mCheck);
    }

    public void stopCheckingShow() {
        // Null when no check is pending, so stopping twice, or stopping before any start, is
        // harmless.
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
            mCheck = null;
        }
    }
}
