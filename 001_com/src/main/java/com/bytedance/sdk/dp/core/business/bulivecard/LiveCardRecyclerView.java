/*
 * Runs a live preview for one chosen live-card item of a vertical list and tracks its adapter
 * position in mLastPreviewPos. When scrolling stops, switchPreview picks the first visible item
 * that holds the live-card frame and is at least 80% on screen; it stops the old preview and
 * starts the new one. During a scroll, onScrolled stops the current preview once its visible share
 * drops below that. Every preview operation finds the item's frame and forwards to a LiveCardView
 * wrapping the frame's first child. Only a vertical LinearLayoutManager gets automatic switching.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alralin.nounsdk.noun_lite.R;

public class LiveCardRecyclerView extends RecyclerView {
    private static final String TAG = "LiveCardRecyclerView";

    /**
     * -1 means no item is previewing; every preview method ignores negative positions.
     */
    private int mLastPreviewPos = -1;
    public static final double VISIBLE_RATE = 0.8;
    /**
     * Only stored and returned here; callers decide what it means.
     */
    private boolean mIsInit = true;

    public LiveCardRecyclerView(@NonNull Context context) {
        super(context);
    }

    public LiveCardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            switchPreview();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // stop last preview view
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) lm).getOrientation();
            if (orientation != LinearLayoutManager.VERTICAL) {
                return;
            }
            if (mLastPreviewPos < 0) {
                return;
            }

            // Only the previewed item is checked. Once it is under 80% visible, or off screen so
            // the lookup gives null, it is stopped without caching and forgotten.
            if (!isNeedPreview(lm.findViewByPosition(mLastPreviewPos))) {
                stopPreview(mLastPreviewPos, false);
                mLastPreviewPos = -1;
            }
        }
    }

    public void setInit(boolean init) {
        mIsInit = init;
    }

    public boolean needInitPreview() {
        return mIsInit;
    }

    public void switchPreview() {
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) lm).getOrientation();
            if (orientation != LinearLayoutManager.VERTICAL) {
                return;
            }
            int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            int lastPosition = -1;
            // The first qualifying item wins. If none qualifies, lastPosition stays -1, so the old
            // preview is stopped and nothing starts.
            for (int i = first; i <= last; i++) {
                if (!isLive(i)) {
                    continue;
                }

                if (isNeedPreview(lm.findViewByPosition(i))) {
                    lastPosition = i;
                    break;
                }
            }

            // Nothing restarts while the same item is still the best choice.
            if (mLastPreviewPos != lastPosition) {
                stopPreview(mLastPreviewPos, false);
                startPreview(lastPosition);
                mLastPreviewPos = lastPosition;
            }
        }
    }

    private boolean isLive(int pos) {
        LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return false;
        }
        View view = lm.findViewByPosition(pos);
        if (view == null) {
            return false;
        }
        // An item counts as a live card only when its view contains this frame.
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ttdp_live_card_item_frame);
        return frameLayout != null;
    }

    public boolean isNeedPreview(View view) {
        if (view == null) {
            return false;
        }
        // Share of the item's height that is on screen: a 400 px item with 320 px visible gives
        // 0.8 and passes, while 319 px gives 0.7975 and fails.
        int height = view.getHeight();
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        double rate = (rect.bottom - rect.top) * 1.0 / height;
        if (rate >= VISIBLE_RATE) {
            return true;
        }
        return false;
    }

    public void startLastPreview() {
        startPreview(mLastPreviewPos);
    }

    public void startPreview(int pos) {
        if (pos < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }
        View view = lm.findViewByPosition(pos);
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ttdp_live_card_item_frame);
        if (frameLayout != null) {
            // The live view is taken from the frame's first child; mLastPreviewPos is updated only
            // when the frame exists.
            LiveCardView.get(frameLayout.getChildAt(0)).startPreview();
            mLastPreviewPos = pos;
        }
    }

    public void stopPreview(boolean needCache) {
        stopPreview(mLastPreviewPos, needCache);
    }

    public void stopPreview(int pos, boolean needCache) {
        if (pos < 0) {
            return;
        }
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return;
        }
        View view = lm.findViewByPosition(pos);
        if (view == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ttdp_live_card_item_frame);
        if (frameLayout != null) {
            // needCache is passed to the live service unchanged.
            LiveCardView.get(frameLayout.getChildAt(0)).stopPreview(needCache);
        }
    }

    public boolean enablePreview(int pos) {
        if (pos < 0) {
            return false;
        }
        RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return false;
        }
        View view = lm.findViewByPosition(pos);
        if (view == null) {
            return false;
        }
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ttdp_live_card_item_frame);
        if (frameLayout != null) {
            // Returns false when the position is negative, not laid out, or not a live card.
            return LiveCardView.get(frameLayout.getChildAt(0)).enablePreview();
        }
        return false;
    }
}
