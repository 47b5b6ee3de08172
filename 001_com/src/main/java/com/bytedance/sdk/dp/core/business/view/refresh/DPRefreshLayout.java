/*
 * Lays out one content view shifted by mOffset, with the header just above it and the footer just
 * below. onInterceptTouchEvent starts a drag once the finger passes the touch slop toward an edge
 * the content can't scroll past. onTouchEvent then moves mOffset by half the finger's travel and
 * updates the header or footer text. On up or cancel, release either starts a refresh or load,
 * holding the header or footer open and calling the listener, or returns to 0. The page ends a
 * state with setRefreshing(false) or setLoading(false). Every move goes through moveTo, which
 * jumps by relayout without animating.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.utils.UIUtil;

/**
 * A pull-to-refresh and pull-to-load-more frame around one content view: pulled down at the top
 * past the refresh height it refreshes (header view over the content), pulled up at the bottom
 * past the load height it loads more (footer view under the content).
 */
public class DPRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private View mContent;
    private DPBaseRefreshView mRefreshView;
    private DPBaseLoadView mLoadView;
    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;
    private boolean mRefreshEnable = true;
    private boolean mLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Cleared on every new touch-down, so setting it only stops intercepting for the gesture under
     * way.
     */
    private boolean mNeedStopIntercept;
    /**
     * When set, a started drag asks the parent to keep out of the rest of the gesture.
     */
    private boolean mNeedRequestDisallowIntercept;
    private boolean mCanSecondFloor;
    /**
     * The header's measured height, and the offset held while refreshing.
     */
    private int mRefreshHeight = UIUtil.dp2px(64);
    /**
     * The pull distance past which releasing starts a refresh.
     */
    private int mPullToRefreshHeight = UIUtil.dp2px(64);
    /**
     * The footer's measured height; while loading, the offset is held at its negative.
     */
    private int mLoadHeight = UIUtil.dp2px(50);
    /**
     * The upward pull distance past which releasing starts a load.
     */
    private int mLoadToRefreshHeight = UIUtil.dp2px(50);
    /**
     * Moves the header's bottom edge down from the content's top.
     */
    private int mRefreshOffset;
    /**
     * Moves the footer's top edge up from the padded bottom.
     */
    private int mLoadOffset;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    /** > 0 pulled down (header shown), < 0 pulled up (footer shown). */
    private float mOffset;

    public DPRefreshLayout(Context context) {
        this(context, null);
    }

    public DPRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    public void setRefreshView(DPBaseRefreshView view) {
        if (mRefreshView != null) {
            removeView(mRefreshView);
        }
        mRefreshView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setLoadView(DPBaseLoadView view) {
        if (mLoadView != null) {
            removeView(mLoadView);
        }
        mLoadView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        mLoadEnable = enable;
    }

    public void setIsCanSecondFloor(boolean can) {
        mCanSecondFloor = can;
    }

    public void setNeedStopIntercept(boolean stop) {
        mNeedStopIntercept = stop;
    }

    public void setNeedRequestDisallowIntercept(boolean need) {
        mNeedRequestDisallowIntercept = need;
    }

    public void setRefreshHeight(int height) {
        mRefreshHeight = height;
    }

    public void setPullToRefreshHeight(int height) {
        mPullToRefreshHeight = height;
    }

    public void setRefreshOffset(int offset) {
        mRefreshOffset = offset;
    }

    public void setLoadHeight(int height) {
        mLoadHeight = height;
    }

    public void setLoadToRefreshHeight(int height) {
        mLoadToRefreshHeight = height;
    }

    public void setLoadOffset(int offset) {
        mLoadOffset = offset;
    }

    /** Shows or ends the refreshing state; starting it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (refreshing && mRefreshView != null) {
            mRefreshView.setRefresh();
        }
        // Ending either state returns the whole offset to 0.
        moveTo(refreshing ? mRefreshHeight : 0);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        if (loading && mLoadView != null) {
            mLoadView.setRefresh();
        }
        moveTo(loading ? -mLoadHeight : 0);
    }

    /**
     * The content is the first child that is neither header nor footer. It is found lazily and
     * then kept for the life of the layout.
     */
    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mRefreshView && child != mLoadView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame takes its own size from its specs. Then the content fills the padded area
        // exactly, and the header and footer take the full width at their fixed heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = content();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        if (mRefreshView != null) {
            mRefreshView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));
        }
        if (mLoadView != null) {
            mLoadView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mLoadHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int offset = (int) mOffset;
        View content = content();
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
        if (mRefreshView != null) {
            // The header's bottom follows the content's top. With offset 40, a 64 px header, no
            // padding and no refresh offset, it spans -24 to 40.
            int bottom = top + offset + mRefreshOffset;
            mRefreshView.layout(left, bottom - mRefreshView.getMeasuredHeight(), left + mRefreshView.getMeasuredWidth(), bottom);
        }
        if (mLoadView != null) {
            int height = getMeasuredHeight() - getPaddingBottom();
            // With a height of 1000, offset -50 and a 50 px footer, the footer spans 950 to 1000.
            int loadTop = height + offset - mLoadOffset;
            mLoadView.layout(left, loadTop, left + mLoadView.getMeasuredWidth(), loadTop + mLoadView.getMeasuredHeight());
        }
    }

    private boolean canPullDown() {
        View content = content();
        // A pull down counts only when refresh is on, no refresh is running and the content is
        // already at its top. So a held header can't be dragged further.
        return mRefreshEnable && !mRefreshing && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = content();
        return mLoadEnable && !mLoading && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // Each new gesture starts undragged and re-enables intercepting.
                mNeedStopIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mNeedStopIntercept) {
                    return false;
                }
                // Measured from the down point, so a slow drag starts once its total travel passes
                // the slop. mLastY is then rebased so the slop distance is not added to the
                // offset.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                    mDragging = true;
                    mLastY = ev.getY();
                    if (mNeedRequestDisallowIntercept && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        // Once dragging, the rest of the gesture is taken from the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the gesture when no child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset moves half as far as the finger: a 100 px drag shifts it 50 px.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                float next = mOffset + dy;
                // && binds before ||, so a move must stay on the pulled-down side or on the
                // pulled-up side. A move that would cross zero, such as offset 10 plus -20, is
                // dropped rather than jumping from header to footer.
                if (mOffset >= 0 && next >= 0 && canPullDown() || mOffset <= 0 && next <= 0 && canPullUp()) {
                    moveTo(next);
                    if (next > 0 && mRefreshView != null) {
                        // The frame's height is passed as the maximum drag.
                        mRefreshView.setHeight(next, mRefreshHeight, getHeight());
                        if (next >= mPullToRefreshHeight) {
                            mRefreshView.setReleaseToRefresh();
                        } else {
                            mRefreshView.setPullToRefresh();
                        }
                    } else if (next < 0 && mLoadView != null) {
                        mLoadView.setHeight(-next, mLoadHeight, getHeight());
                        if (-next >= mLoadToRefreshHeight) {
                            mLoadView.setReleaseToRefresh();
                        } else {
                            mLoadView.setPullToRefresh();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void release() {
        // Refresh is checked before load. A pull short of both thresholds springs back only when
        // no state is running; otherwise the offset stays where it is. For example, with a 64 px
        // threshold, releasing at 80 refreshes and snaps to mRefreshHeight.
        if (mOffset >= mPullToRefreshHeight && !mRefreshing) {
            setRefreshing(true);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else if (-mOffset >= mLoadToRefreshHeight && !mLoading) {
            setLoading(true);
            if (mLoadListener != null) {
                mLoadListener.onLoad();
            }
        } else if (!mRefreshing && !mLoading) {
            moveTo(0);
        }
    }

    private void moveTo(float offset) {
        // No animation: the new offset applies at the next layout.
        mOffset = offset;
        requestLayout();
    }
}
