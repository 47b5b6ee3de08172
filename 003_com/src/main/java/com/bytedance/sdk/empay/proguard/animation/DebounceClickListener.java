/*
 * Click listener that runs the subclass's doClick at most once per interval. Before doClick it
 * runs a chain of side actions and interceptors, and after it a final action. The gate is the
 * static enabled flag, shared by every instance. One accepted click therefore blocks all these
 * listeners until ENABLE_AGAIN runs from the clicked view's message queue after that instance's
 * interval. The chain is built with intercept and next, and onClick walks it through
 * handleInterceptor.
 */
package com.bytedance.sdk.empay.proguard.animation;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 用于防抖动的 OnClickListener, 防止按钮短时间内多次点击, 重复提交.
 * <p>
 * 默认防抖时间为500毫秒, 可用传参数延长间隔时间.效果如下:
 *
 * <pre>
 *      TextView tv = (TextView)findViewById(R.id.tv);
 *      tv.setOnClickListener(new DebounceClickListener() {
 *              void doClick(View view) {
 *                   ... do what u need in here ...
 *              }
 *      });
 * </pre>
 * <p>
 * 慎用:
 * 1. 使用此监听器, 防抖动是全局的, 并不是针对某个 View 单独防抖, 请注意使用, 免得影响其他逻辑.
 * 2. 请不要忽略防抖间隔时间的设置，请合理设值.
 */
public abstract class DebounceClickListener implements View.OnClickListener {

    /**
     * Gap in milliseconds used by the no-argument constructor.
     */
    static final long DEFAULT_INTERVAL = 500;
    /**
     * Static, so it is one gate for the whole process rather than one per view; it is neither
     * volatile nor locked.
     */
    static boolean enabled = true;

    public DebounceClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public DebounceClickListener(long interval) {
        this.interval = interval;
    }

    /**
     * One shared runnable for all instances; if it is posted twice (for example after
     * setEnabled(true) while one is pending), both postings run and each reopens the gate.
     */
    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    public abstract void doClick(View v);

    @Override
    @SuppressLint("CJPostDelayLeakDetector")
    public final void onClick(View v) {
        // Example with interval 500: clicks at 0, 300 and 600 ms; the first is handled, the second
        // finds enabled false and is dropped, the third is handled once the 500 ms reopen has run.
        if (enabled) {
            enabled = false;
            // Posted before any handler runs, so the interval is counted from the click, and the
            // reopen is already queued even if doClick throws.
            v.postDelayed(ENABLE_AGAIN, interval);
            boolean exeMainClick = handleInterceptor(v);
            if (exeMainClick) {
                doClick(v);
            }
            // Runs whether or not an interceptor stopped doClick.
            onFinal(v);
        }
    }

    private long interval;

    public long getInterval() {
        return interval;
    }

    /**
     * Used from the next accepted click on; a reopen already posted keeps its old delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Passing false blocks every instance until true is passed or a pending ENABLE_AGAIN runs.
     */
    public static void setEnabled(boolean enabled) {
        DebounceClickListener.enabled = enabled;
    }

    private List<ClickHandler> interceptorHandlers;

    /**
     * Walks the handlers in the order they were added; returns true, meaning doClick should run,
     * when the list is null or empty or no interceptor intercepts.
     */
    private boolean handleInterceptor(View v) {
        if (interceptorHandlers == null) {
            return true;
        }
        for (ClickHandler interceptorHandler : interceptorHandlers) {
            if (interceptorHandler == null) {
                continue;
            }
            //下一个action
            if (!(interceptorHandler instanceof ClickInterceptor)) {
                interceptorHandler.handleClick(v);
                continue;
            }

            //interceptor
            if (interceptorHandler instanceof ClickInterceptor) {
                ClickInterceptor interceptor = (ClickInterceptor) interceptorHandler;
                boolean inter = interceptor.shouldIntercept(v);
                // Only an intercepting interceptor's handleClick is called, and the walk stops
                // there, so handlers added after it never run for this click.
                if (inter) {
                    interceptorHandler.handleClick(v);
                    return false;
                }
            }

        }
        return true;
    }

    private ClickHandler finalHandler;

    private void onFinal(View v) {
        if (finalHandler != null) {
            finalHandler.handleClick(v);
        }
    }


    /**
     * Creates the list even when interceptor is null, which adds nothing; returns this for
     * chaining with next and onFinally.
     */
    public DebounceClickListener intercept(ClickInterceptor interceptor) {
        if (interceptorHandlers == null) {
            interceptorHandlers = new ArrayList<>();
        }
        if (interceptor != null) {
            interceptorHandlers.add(interceptor);
        }

        return this;
    }

    /**
     * Wraps the action so it sits in the same ordered list as interceptors; a null action is
     * skipped.
     */
    public DebounceClickListener next(final Function1<View, Unit> action) {
        if (interceptorHandlers == null) {
            interceptorHandlers = new ArrayList<>();
        }
        if (action != null) {
            ClickHandler clickHandler = new ClickHandler() {
                @Override
                public void handleClick(View v) {
                    action.invoke(v);
                }
            };
            interceptorHandlers.add(clickHandler);
        }
        return this;
    }

    /**
     * Replaces any earlier final action; a null action leaves the earlier one in place.
     */
    public DebounceClickListener onFinally(final Function1<View, Unit> action) {
        if (action != null) {
            finalHandler = new ClickHandler() {
                @Override
                public void handleClick(View v) {
                    action.invoke(v);
                }
            };
        }
        return this;
    }


    private interface ClickHandler {
        void handleClick(View v);
    }

    /**
     * handleClick is called only when shouldIntercept returns true.
     */
    public interface ClickInterceptor extends ClickHandler {
        boolean shouldIntercept(View v);
    }
}
