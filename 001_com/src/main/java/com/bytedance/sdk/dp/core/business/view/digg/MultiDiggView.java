/*
 * Hosts a splash layer and a number layer over a target view and turns taps and long presses on
 * that target into a running like count. Callers forward touch events to onTouch. A
 * GestureDetector watches those events for a long press, and each ACTION_UP either starts a new
 * count or adds to it when it comes within mChangeInterval of the last counted tap. A long press
 * starts a main-thread message that repeats itself and raises the count until the finger lifts or
 * stopMultiDigg runs. The target's center, measured relative to this container, is kept in
 * mOffsetX/mOffsetY and shared with both child views and a scroll listener that hides the number
 * when the target moves away.
 */
package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.utils.WeakHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连续点赞容器View，让需要进行连续点赞的View依附在这个容器上。
 *
 */
public class MultiDiggView extends FrameLayout implements WeakHandler.IHandler {

    /**
     * Held weakly so the container does not keep a removed target alive. A different target resets
     * the count in ensureTargetView.
     */
    private WeakReference<View> targetViewRef;
    /**
     * Wall-clock time of the last counted tap. A value of 0 makes the next multi tap start a fresh
     * chain.
     */
    private long mLastClickStamp = 0L;
    /**
     * Longest gap in ms between taps that still continues a chain. init replaces it with the
     * configured value when that value is positive.
     */
    private long mChangeInterval = 500L;
    private long mDuration = 550L;
    private int mClickCount = 0;
    private WeakHandler mHandler;
    /**
     * What code of the repeating long-press message. stopMultiDigg and onLongPress remove pending
     * ticks by this code.
     */
    private int MSG_LONG_PRESS = 1;
    /**
     * True once the finger lifts or the gesture is cancelled. The repeating tick stops
     * rescheduling itself when it sees this.
     */
    private boolean isUp = false;
    /**
     * Target center minus this view's top-left corner, in pixels, set by setTargetOffset.
     */
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Pixels the target center may drift before the number is hidden. init sets it to twice the
     * system touch slop, and because it is static, the last created instance's value applies to
     * all instances.
     */
    private static int SCROLL_THRESHOLD = 20;
    /**
     * Set by the long-press callback. While it is true, dispatchTouchEvent consumes move events.
     */
    private boolean isLongPress = false;
    private boolean isSupportHaptic = false;

    private MultiDiggResourceManager mResManager;
    private MultiDiggNumberView mNumberView;
    private MultiDiggSplashView mSplashView;
    private static final String CONTINUE_LIKE_EVENT = "continue_like";
    private static final String CONTINUE_LIKE_PARAM = "click_num";

    public MultiDiggView(@NonNull Context context) {
        this(context, null);
    }

    public MultiDiggView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds both overlay children and gives them one shared resource manager. The splash view is
     * added first, so the number view draws above it.
     */
    private void init(Context context) {
        mResManager = new MultiDiggResourceManager();
        mNumberView = new MultiDiggNumberView(context);
        mNumberView.setMultiResourceManager(mResManager);
        mSplashView = new MultiDiggSplashView(context);
        mSplashView.setDuration(mDuration);
        mSplashView.setLikeResourceManager(mResManager);
        LayoutParams lpSplash = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSplashView, lpSplash);
        LayoutParams lpNumber = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mNumberView, lpNumber);
        // Bound to the main looper, so handleMsg always runs on the UI thread.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
        SCROLL_THRESHOLD = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        isSupportHaptic = MultiDiggConfigHelper.getInstance().isMultiDiggHaptic();
        long localChangeInterval = MultiDiggConfigHelper.getInstance().getChangeInterval();
        // A non-positive configured interval keeps the 500 ms default.
        if (localChangeInterval > 0) {
            mChangeInterval = localChangeInterval;
        }
    }

    /**
     * 设置连续点赞间隔时间
     *
     * @param interval 间隔时间
     */
    public void setChangeInterval(long interval) {
        if (interval > 0) {
            this.mChangeInterval = interval;
        }
    }

    /**
     * 设置连续点赞动画时长
     *
     * @param duration 点赞时长
     */
    public void setDuration(long duration) {
        // Non-positive values are ignored. A positive one is also pushed to the splash view.
        if (duration > 0) {
            this.mDuration = duration;
            if (mSplashView != null) {
                mSplashView.setDuration(duration);
            }
        }
    }

    /**
     * 如果在长按的时候手指移出View或者手指不抬起，可以调用该方法可以手动停止连续点赞
     * 比如RecyclerView 离开屏幕时停止点赞
     */
    public void stopMultiDigg() {
        // With isUp set, a tick that is already running ends the chain instead of rescheduling.
        this.isUp = true;
        isLongPress = false;
        mHandler.removeMessages(MSG_LONG_PRESS);
    }

    /**
     * Always stores target as the new reference, but resets the count and timestamp only when it
     * differs from the previous target or the old one was collected. Repeated calls for the same
     * view therefore keep the chain going.
     */
    private void ensureTargetView(View target) {
        View refView = null;
        if (targetViewRef != null) {
            refView = targetViewRef.get();
        }
        targetViewRef = new WeakReference<>(target);
        if (refView != target) {
            mLastClickStamp = 0L;
            mClickCount = 0;
        }
    }


    private void setTargetOffset() {
        View refView = null;
        if (targetViewRef != null) {
            refView = targetViewRef.get();
        }
        if (refView != null) {
            Rect rect = new Rect();
            refView.getGlobalVisibleRect(rect);
            Rect rect2 = new Rect();
            this.getGlobalVisibleRect(rect2);
            // Example: a target rect of (100,300)-(140,340) in a container whose top-left is
            // (0,200) gives mOffsetX 120 and mOffsetY 120.
            mOffsetY = rect.centerY() - rect2.top;
            mOffsetX = rect.centerX() - rect2.left;

            // Must follow the offset assignment, because calculateNumberView reads the new offsets
            // and the current mClickCount.
            calculateNumberView();
            mSplashView.setTargetOffset(mOffsetX, mOffsetY);
        }

    }

    /**
     * Feeds the event to the gesture detector only for the current target, and returns true only
     * on up or cancel. For any other view it ends the long press and returns false without feeding
     * the detector.
     */
    private boolean onGestureTouch(View target, MotionEvent event) {
        if (targetViewRef != null && targetViewRef.get() == target) {
            //是否长按抬起
            isUp = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
            // isUp is updated before the detector runs, so onLongPress and later ticks see the
            // current finger state.
            mGesture.onTouchEvent(event);
            if (isUp) {
                isLongPress = false;
            }
            return isUp;
        } else {
            // 目标View是否更换例如瀑布流的概念
            isUp = true;
            isLongPress = false;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; the matching removal happens on detach.
        this.getViewTreeObserver().addOnScrollChangedListener(mScrollChangeListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangeListener);
    }

    /**
     * 点赞View点击回调
     * 外部可以在View的点击或者触摸回调里调用该方法，达到连续点赞的目的
     */
    public boolean onTouch(View target, boolean multiSupport, MotionEvent event) {
        // Before this container has a measured size, the event only records the target and feeds
        // the gesture detector. No count or animation starts, and false is returned.
        if (this.getMeasuredWidth() <= 0 || this.getMeasuredHeight() <= 0) {
            final ViewTreeObserver observer = MultiDiggView.this.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeGlobalOnLayoutListener(this);
                    } else {
                        observer.removeOnGlobalLayoutListener(this);
                    }
                }
            });
            ensureTargetView(target);
            onGestureTouch(target, event);
            return false;
        }
        return onClickInternal(target, multiSupport, event);
    }

    /**
     * Returns whether the caller should treat the event as part of a multi-like rather than a
     * plain click.
     */
    private boolean onClickInternal(View target, boolean multiSupport, MotionEvent event) {
        ensureTargetView(target);
        boolean handled = isLongPress;
        View targetView = null;
        if (targetViewRef != null) {
            targetView = targetViewRef.get();
        }
        // Returns false when the stored reference is empty, for example when a null target was
        // passed.
        if (targetView == null) return false;
        //手势捕获
        handled = onGestureTouch(target, event);
        //响应用户的抬起操作
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            if (multiSupport) {
                //多连，判断当前时间到上一次点击事件的间隔是不是大于mChangeInterval
                if (now - mLastClickStamp > mChangeInterval) {
                    mClickCount = 0;
                    // Clearing the stamp means the next multi tap also resets, until a single tap
                    // or a long-press tick sets it again.
                    mLastClickStamp = 0;
                    setTargetOffset();
                    handled = false;
                } else {
                    if (!MultiDiggConfigHelper.getInstance().isSoundConstantOn()) {
                        MultiDiggConfigHelper.getInstance().playSound(3);
                    }
                    mClickCount = mClickCount + 1;
                    setTargetOffset();
                    handleMultiLike(target);
                    handled = true;
                }
            } else {
                MultiDiggConfigHelper.getInstance().playSound(3);
                // A single tap starts the count at 1 and stamps the time, so a multi tap within
                // the interval continues from 2.
                mClickCount = 1;
                mLastClickStamp = now;
                setTargetOffset();
                if (isSupportHaptic) {
                    target.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                mSplashView.setNumber(mClickCount);
                handled = false;
            }

            // Any constant sound is stopped on every up, whichever branch ran.
            MultiDiggConfigHelper.getInstance().stopSoundConstant();
        }
        return handled;
    }

    /**
     * Refreshing the timestamp lets each counted tap or long-press tick extend the chain window.
     * The splash view then shows the current count.
     */
    private void handleMultiLike(View target) {
        if (isSupportHaptic) {
            target.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        mLastClickStamp = System.currentTimeMillis();
        mSplashView.setNumber(mClickCount);
    }

    @Override
    public void handleMsg(Message msg) {
        // Each tick adds one to the count. While the finger is down, the next tick is scheduled
        // 100 ms later, so a one-second hold adds about ten. The first tick that sees isUp still
        // counts once more, then stops rescheduling and stops the constant sound.
        if (msg.what == MSG_LONG_PRESS && targetViewRef != null) {
            View target = targetViewRef.get();
            if (target != null) {
                mClickCount++;
                handleMultiLike(target);
                if (!isUp) {
                    mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 100);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("sendMessage_is_up", isUp);
                        obj.put("sendMessage_time", System.currentTimeMillis());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("MultiDiggView clicked", String.valueOf(mClickCount));
                    Bundle bundle = new Bundle();
                    bundle.putInt(CONTINUE_LIKE_PARAM, mClickCount);
                    MultiDiggConfigHelper.getInstance().stopSoundConstant();
                }
            }
        }
    }

    /**
     * Places the number view at the target center, clamped per axis to at least 0 and at most the
     * container size minus half the number view's expected size. When that maximum is not
     * positive, the zero-clamped value is used unchanged. Example: width 1080, expected width 200
     * and mOffsetX 1050 give 980; an mOffsetX of -20 gives 0.
     */
    private void calculateNumberView() {
        int offset = Math.max(0, mOffsetX);
        // The expected width depends on the count, so the current mClickCount must already be set.
        int expectWidth = mNumberView.calculateExpectedWidth(mClickCount);
        int expectHeight = mNumberView.getExpectedHeight();

        int widthMaxOffset = getMeasuredWidth() - expectWidth / 2;
        widthMaxOffset = widthMaxOffset <= 0 ? offset : widthMaxOffset;
        offset = Math.min(widthMaxOffset, Math.max(offset, mOffsetX));

        int offsetY = Math.max(0, mOffsetY);
        int heightMaxOffset = getMeasuredHeight() - expectHeight / 2;
        heightMaxOffset = heightMaxOffset <= 0 ? offsetY : heightMaxOffset;
        offsetY = Math.min(heightMaxOffset, Math.max(offsetY, mOffsetY));

        //相对于位点设置位置
        mNumberView.setTargetOffset(offset, offsetY);

    }

    /**
     * During a long press, move events are swallowed so the press is not broken, and up or cancel
     * ends the long press. Every other event returns false without calling super, so neither this
     * container nor its children take the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLongPress && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (isLongPress && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            isLongPress = false;
            isUp = true;
            JSONObject obj = new JSONObject();
            try {
                obj.put("is_up", isUp);
                obj.put("time", System.currentTimeMillis());
                obj.put("action", ev.getAction());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Hides the number when a scroll moves the target's center more than SCROLL_THRESHOLD from the
     * stored offsets on either axis. The stored offsets are not updated here.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (targetViewRef != null) {
                View targetView = targetViewRef.get();
                if (targetView != null) {
                    Rect mTargetRect = new Rect();
                    targetView.getGlobalVisibleRect(mTargetRect);
                    Rect contanerRect = new Rect();
                    MultiDiggView.this.getGlobalVisibleRect(contanerRect);
                    int offsetY = mTargetRect.centerY() - contanerRect.top;
                    int offsetX = mTargetRect.centerX() - contanerRect.left;
                    if ((Math.abs(offsetX - mOffsetX) > SCROLL_THRESHOLD || Math.abs(offsetY - mOffsetY) > SCROLL_THRESHOLD)) {
                        mNumberView.hideAnimation();
                    }
                }
            }
        }
    };

    /**
     * Restarts the tick loop: clears pending ticks, re-measures the target position, plays the
     * long-press sound and sends the first tick after 10 ms. Passing the same view to
     * ensureTargetView keeps the existing count.
     */
    private final GestureDetector mGesture = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            isLongPress = true;
            mHandler.removeMessages(MSG_LONG_PRESS);
            ensureTargetView(targetViewRef.get());
            setTargetOffset();
            MultiDiggConfigHelper.getInstance().playSound(4);
            mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, 10);
        }
    });
}
