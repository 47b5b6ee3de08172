/*
 * Moves a player view into the activity's content frame at full size in landscape, and on the next
 * toggle back into its old parent at its old index with its old layout params, restoring the
 * requested orientation. The player is the nearest DPPlayerView above the layer's view; the origin
 * is saved in the fields between enter and exit.
 */
package com.bytedance.sdk.dp.core.vod.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.vod.DPPlayerView;

/**
 * Puts a player view over the whole activity in landscape and back: toggle() moves the
 * DPPlayerView a layer sits in to the activity's content frame and later back to where it was.
 */
public class FullScreenHelper {
    private final Context mContext;
    private boolean mIsFull;
    private View mPlayer;
    private ViewGroup mOriginParent;
    /**
     * Where the player sat among its parent's children, used to put it back in the same slot.
     */
    private int mOriginIndex;
    private ViewGroup.LayoutParams mOriginParams;
    private int mOriginOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private FullScreenHelper(Context context) {
        mContext = context;
    }

    public static FullScreenHelper build(Context context) {
        return new FullScreenHelper(context);
    }

    public boolean isFull() {
        return mIsFull;
    }

    public void toggle(View layer) {
        // With a null layer the helper's own context is used to find the activity; no activity
        // means no change.
        Activity activity = activity(layer == null ? mContext : layer.getContext());
        if (activity == null) {
            return;
        }
        if (mIsFull) {
            exit(activity);
        } else {
            enter(activity, playerOf(layer));
        }
    }

    private void enter(Activity activity, View player) {
        // A player with no ViewGroup parent can't be moved, so nothing happens and the helper
        // stays not full.
        if (player == null || !(player.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        mPlayer = player;
        mOriginParent = (ViewGroup) player.getParent();
        mOriginIndex = mOriginParent.indexOfChild(player);
        mOriginParams = player.getLayoutParams();
        mOriginParent.removeView(player);
        content.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mOriginOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mIsFull = true;
    }

    private void exit(Activity activity) {
        if (mPlayer != null && mOriginParent != null) {
            ((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
            // The index is clamped to the parent's current size: if the player was at index 3 but
            // the parent now has 2 children, it goes back at index 2, the end.
            mOriginParent.addView(mPlayer, Math.min(mOriginIndex, mOriginParent.getChildCount()), mOriginParams);
        }
        activity.setRequestedOrientation(mOriginOrientation);
        mIsFull = false;
        mPlayer = null;
        mOriginParent = null;
    }

    public void onDestroy() {
        mPlayer = null;
        mOriginParent = null;
        mOriginParams = null;
    }

    private static View playerOf(View layer) {
        View v = layer;
        while (v != null && !(v instanceof DPPlayerView)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return v;
    }

    private static Activity activity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a context that is neither a
        // wrapper nor an Activity gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
