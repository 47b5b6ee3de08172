/*
 * Runs a per-second countdown widget that tracks how long the user keeps watching and becomes a
 * clickable reward pendant once the target number of seconds is reached. bindModel must run first.
 * It copies the target duration and the remaining task count from the model, inflates the layout
 * and draws the initial state. After that, start, pause and resume post or remove one Runnable on
 * a main-thread Handler. Each tick advances the progress ring and the hint text, and near the end
 * it may preload a reward video and an express ad. Events from a shared bus can replace the target
 * and the remaining count, re-arm the completion callback, or mark the reward ad as ready.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.TimerPendantConfig;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.LogHelper;
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.PendantWidget;
import com.bytedance.ug.sdk.luckycat.impl.widget.RedReflectView;
import com.bytedance.ug.sdk.luckycat.utils.Logger;
import com.bytedance.ug.sdk.luckycat.utils.UIUtils;
import com.alralin.nounsdk.noun_lite.R;
import com.alralin.nounsdk.proguard.event.EventBus;
import com.alralin.nounsdk.proguard.event.EventListener;
import com.alralin.nounsdk.proguard.event.Event;
import com.alralin.nounsdk.proguard.event.AdPreloadEvent;
import com.alralin.nounsdk.proguard.et.Refreshable;
import com.alralin.nounsdk.proguard.callback.ResultCallback;
import com.alralin.nounsdk.proguard.text.TextLayoutHelper;
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ShortPlayTimerPendantView extends RelativeLayout implements ITimerPendantView, PendantWidget, Refreshable {

    /**
     * Static, so every instance posts to the same main-thread Handler; each instance removes only
     * its own timerRunnable, so views never cancel each other's ticks.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final static EventBus eventCenter = EventBus.getInstance();

    /**
     * Invoked with (null, 0, null) when the countdown completes or the finished pendant is
     * clicked; callbackInvoked limits it to one call until a TimerPendantFlagConfig event with
     * enabled true clears that flag.
     */
    private ResultCallback<?> completionCallback = null;
    private IDoneOnceCallback doneOnceCallback = null;

    private ShortPlayTimerTaskModel model;
    /**
     * True while a tick is pending or running; start and resume refuse to post while it is set,
     * which keeps a single tick chain per view.
     */
    private volatile boolean timerRunning = false;
    /**
     * Seconds counted in the current round; the tick compares it with videoViewingDuration by
     * equality, so completion is detected only when the two match exactly.
     */
    private int continuousViewingDuration = 0;
    /**
     * Remaining task count, taken from the model or the latest TimerPendantIntConfig; zero or
     * below blocks start and resume and shows the finished state.
     */
    private int residualTaskCount = 0;
    private int videoViewingDuration = 0;

    /**
     * Set on the first tick that finds the target reached, so the completion UI and click listener
     * are applied once per round; start and refreshViews clear it.
     */
    private boolean doneReached = false;
    private boolean callbackInvoked = false;

    private CircleProgress progressView;
    private TextView durationView;
    private RedReflectView reflectView;
    private ValueAnimator progressAnimator;
    private TimerPendantConfig config;
    public ShortPlayTimerPendantView(@NonNull Context context) {
        this(context, null);
    }

    public ShortPlayTimerPendantView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortPlayTimerPendantView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean start() {
        // Starts a new round. Returns false without scheduling anything when no model is bound, no
        // tasks remain or a tick chain already exists; otherwise the first tick fires after one
        // second.
        Logger.d("ShortPlayTimerPendantView", "start invoked. mModel = " + model +", mResidualTaskCount = " + residualTaskCount + ", mTimerRunning = " + timerRunning);
        if (model == null) {
            Logger.d("ShortPlayTimerPendantView", "model is null, just return false.");
            return false;
        }

        Logger.d("ShortPlayTimerPendantView", "start invoked, mResidualTaskCount = " + residualTaskCount);
        if (residualTaskCount <= 0) {
            Logger.d("ShortPlayTimerPendantView", "residualTaskCount <= 0, just return false");
            return false;
        }

        if (timerRunning) {
            Logger.d("ShortPlayTimerPendantView", "had started timer, just return false");
            return false;
        }

        timerRunning = true;

        // Unlike resume, start discards seconds already counted, so a paused round restarted
        // through start begins again from zero.
        continuousViewingDuration = 0;
        doneReached = false;
        mainHandler.postDelayed(timerRunnable, 1000);
        return true;
    }

    @Override
    public void refresh() {
        // Plays the shine animation only when the count sits exactly at the target, that is, while
        // the reward waits to be claimed; progressAnimator stays null until bindModel has inflated
        // the views.
        if (continuousViewingDuration == videoViewingDuration && progressAnimator != null) {
            progressAnimator.start();
        }
    }

    @Override
    public void resume() {
        // Continues the current round without resetting the count; for example, pausing at 12 of
        // 30 seconds and then resuming makes the next tick show 17 seconds left.
        Logger.d("ShortPlayTimerPendantView", "resume invoked. mTimerRunning = " + timerRunning + ", mResidualTaskCount = " + residualTaskCount);
        if (timerRunning) {
            Logger.d("ShortPlayTimerPendantView", "already started, just return.");
            return;
        }

        if (residualTaskCount <= 0) {
            Logger.d("ShortPlayTimerPendantView", "resume, residualTaskCount <= 0, just return false");
            return;
        }

        // 恢复
        timerRunning = true;
        mainHandler.postDelayed(timerRunnable, 1000);
    }

    @Override
    public void pause() {
        Logger.d("ShortPlayTimerPendantView", "pause invoked. mTimerRunning = " + timerRunning);
        if (!timerRunning) {
            Logger.d("ShortPlayTimerPendantView", "Not started yet, just return.");
            return;
        }
        // Removing the pending Runnable stops the chain; the seconds already counted are kept so
        // resume can continue from them.
        mainHandler.removeCallbacks(timerRunnable);
        timerRunning = false;
    }

    @Override
    public void setDoneOnceCallback(IDoneOnceCallback callback) {
        doneOnceCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached; onDetachedFromWindow unregisters the same listener
        // instance.
        eventCenter.register(modelListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("ShortPlayTimerPendantView", "ShortPlayTimerPendantView onDetachedFromWindow");
        // Detaching halts the countdown the way pause does, keeping the counted seconds, so a
        // later resume can continue the round.
        timerRunning = false;
        mainHandler.removeCallbacks(timerRunnable);
        eventCenter.unregister(modelListener);
    }

    public <T> void setTimerCompletionCallback(ResultCallback<T> callback) {
        completionCallback = callback;
    }

    /**
     * Must be called before start or any event, since the tick, refresh and preload paths use
     * model, config and the inflated views. Each call inflates the layout into this view again.
     */
    public void bindModel(ShortPlayTimerTaskModel model, TimerPendantConfig config) {
        this.model = model;
        this.config = config;
        residualTaskCount = model.getResidualTaskCount();
        videoViewingDuration = model.getVideoViewingDuration();
        Logger.d("ShortPlayTimerPendantView", "init, model = " + model +", mResidualTaskCount = " + residualTaskCount);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_short_play_pendant, this, true);
        progressView = findViewById(R.id.circle_progress);
        durationView = findViewById(R.id.textview_view_duration);
        reflectView = findViewById(R.id.reflect);
        if (model != null) {
            if (model.getResidualTaskCount() > 0) {
                continuousViewingDuration = 0;
                doneReached = false;
                // The ring maximum equals the target in seconds, so progress moves in whole
                // seconds; the hint shows the full target as the time still needed.
                progressView.setMaxProgress(model.getVideoViewingDuration());
                durationView.setText(getResources().getString(R.string.red_packet_view_duration_hint, String.valueOf(model.getVideoViewingDuration())));
                durationView.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_not_enough));
                durationView.setTextColor(Color.parseColor("#C35C21"));
            } else {
                progressView.setProgress(0);
                durationView.setText(R.string.red_packet_view_duration_hint_1);
                durationView.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_end));
                durationView.setTextColor(Color.WHITE);
            }
        }
        // Logs a show event through reportStatusWhenIdle with whatever status getPendantStatus
        // reports when that callback runs.
        reportStatusWhenIdle(this);
        reflectView.setRoundRadius(UIUtils.dip2Px(getContext(), 6f));
        // Moves RedReflectView from 0 to 1 over 1200 ms; refresh starts it, and each frame pushes
        // the fraction to the view and redraws it.
        progressAnimator = ValueAnimator.ofFloat(0, 1.0f).setDuration(1200);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                reflectView.setProgres((float)animation.getAnimatedValue());
                reflectView.invalidate();
            }
        });
    }

    private void refreshViews() {
        // Applies values from a TimerPendantIntConfig event. With no tasks left it stops the timer
        // and shows the finished state; otherwise the round restarts from zero with the new
        // target, and a timer that is already running keeps ticking.
        if (residualTaskCount <= 0) {
            progressView.setProgress(0);
            durationView.setText(R.string.red_packet_view_duration_hint_1);
            durationView.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_end));
            durationView.setTextColor(Color.WHITE);
            timerRunning = false;
            mainHandler.removeCallbacks(timerRunnable);
        } else {
            durationView.setText(getResources().getString(R.string.red_packet_view_duration_hint, String.valueOf(model.getVideoViewingDuration())));
            durationView.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_not_enough));
            durationView.setTextColor(Color.parseColor("#C35C21"));
            progressView.setMaxProgress(videoViewingDuration);
            // Resetting the count means a new target always starts a fresh count; otherwise a
            // target below the current count would never match the tick's equality check.
            continuousViewingDuration = 0;
            doneReached = false;
            progressView.setProgress(continuousViewingDuration);
        }
    }

    /**
     * Each run stands for one second of viewing. It either advances the count and reposts itself
     * or, once the count equals the target, switches to the claimable state and stops. Example
     * with a target of 30: runs 1 to 30 raise the count to 30, and run 31, about 31 seconds after
     * start, completes the round.
     */
    private final Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            if (continuousViewingDuration == videoViewingDuration) {
                // 任务完成
                if (!doneReached) {
                    doneReached = true;
                    durationView.setText(R.string.red_packet_view_duration_hint_2);
                    durationView.setBackground(getContext().getResources().getDrawable(R.drawable.alralin_pendant_bg_available));
                    durationView.setTextColor(Color.parseColor("#EE342A"));
                    // 停止计时
                    timerRunning = false;
                    // This branch never reposts the Runnable; removeCallbacks also drops any copy
                    // that is still queued.
                    mainHandler.removeCallbacks(this);

                    // From now on a click claims the reward if the callback has not run yet: it
                    // tries the preload, calls completionCallback and logs the click with the
                    // current status.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!callbackInvoked) {
                                callbackInvoked = true;
                                preloadAd();
                                if (completionCallback != null) {
                                    completionCallback.onResult(null, 0, null);
                                }
                                reportStatus();
                            }
                        }
                    });
                } else {
                    // Later runs in an already completed round do nothing.
                    return;
                }

                // 就执行一次
                if (completionCallback != null) {
                    // With a callback set, completion fires it at once, so a later click finds
                    // callbackInvoked true and does nothing; without one, the listener above makes
                    // the first click the trigger.
                    if (!callbackInvoked) {
                        callbackInvoked = true;
                        preloadAd();
                        completionCallback.onResult(null, 0, null);
                        Logger.d("ShortPlayTimerPendantView", "timer done, callback.");
                    }
                }
            } else {
                continuousViewingDuration++;
                progressView.setProgress(continuousViewingDuration);
                // Remaining seconds are clamped at zero; for example, a target of 30 with a count
                // of 1 shows 29.
                durationView.setText(getResources().getString(R.string.red_packet_view_duration_hint, String.valueOf(Math.max(videoViewingDuration - continuousViewingDuration, 0))));
                Logger.d("ShortPlayTimerPendantView", "timer runnable running, mContinuousViewingDuration " + continuousViewingDuration);
                // A no-op listener replaces any earlier one, so clicks during counting do nothing.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                });
                // Called on every tick; preloadAd itself decides when the remaining time is short
                // enough.
                preloadAd();
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * A TimerPendantIntConfig carries the new target (primary) and remaining task count
     * (secondary). A TimerPendantFlagConfig with enabled true re-arms the completion callback. A
     * successful AdPreloadEvent marks the reward ad ready and retries the preload.
     */
    private final EventListener modelListener = new EventListener() {
        @Override
        public void onEvent(Event event) {
            if (event instanceof TimerPendantIntConfig) {
                videoViewingDuration = ((TimerPendantIntConfig) event).getPrimaryValue();
                residualTaskCount = ((TimerPendantIntConfig) event).getSecondaryValue();
                refreshViews();
                Logger.d("ShortPlayTimerPendantView", "update model data, mVideoViewingDuration = " + videoViewingDuration + ", mResidualTaskCount = " + residualTaskCount);
            } else if (event instanceof TimerPendantFlagConfig) {
                if (((TimerPendantFlagConfig) event).getEnabled()) {
                    callbackInvoked = false;
                }
            } else if (event instanceof AdPreloadEvent) {
                if (((AdPreloadEvent) event).isSuccess()) {
                    rewardReady = true;
                    preloadAd();
                }
            }
        }
    };

    /**
     * Set when the preload is issued; nothing here clears it, so the preload runs at most once per
     * view instance.
     */
    private boolean preloadAdRequested = false;
    /**
     * Becomes true only on a successful AdPreloadEvent; until then preloadAd returns at once.
     */
    private boolean rewardReady = false;

    // Preloads the reward and express ads once, shortly before the countdown ends
    private void preloadAd() {
        // All four gates must pass: not yet requested, enabled in config, reward ready and timer
        // running.
        if (preloadAdRequested || !config.getEnablePreloadAd() || !rewardReady || !timerRunning) {
            return;
        }
        // Fires when ten or fewer seconds remain; a target of 30, for example, triggers from count
        // 20. Earlier calls simply return and are retried on later ticks or events.
        if (videoViewingDuration - continuousViewingDuration <= 10) {
            preloadAdRequested = true;
            Logger.i("timer pendant preload ad");
            // Both result callbacks are empty, so this only requests the load and ignores its
            // outcome.
            LuckyCatConfigManager.getInstance().loadRewardVideoAd(getContext(), model.getAdRit(), new JSONObject(), new IRewardVideoAdCallback() {
                @Override
                public void onRewardSuccess(@NotNull RewardData rewardData) {

                }

                @Override
                public void onRewardFail(int i, @org.jetbrains.annotations.Nullable String s, int i1) {

                }
            });
            // The express ad loader takes an Activity, so it is requested only when the view's
            // context is one, with the full screen width and a height of zero.
            if (getContext() instanceof Activity) {
                LuckyCatConfigManager.getInstance().loadNativeExpressAd((Activity) getContext(), model.getExpressRit(), UIUtils.getScreenWidth(), 0);
            }
        }
    }

    @NotNull
    @Override
    public String getPendantName() {
        // The name sent with every widget click and show log.
        return "time";
    }

    @NotNull
    @Override
    public LogHelper.WidgetStatus getPendantStatus() {
        // Status for the click and show logs: done when no tasks remain, receive once the count
        // reaches the target, otherwise ongoing. The task check comes first, so a finished count
        // with no tasks left reports done.
        if (residualTaskCount <= 0) {
            return LogHelper.WidgetStatus.done;
        } else if (continuousViewingDuration >= videoViewingDuration) {
            return LogHelper.WidgetStatus.receive;
        } else {
            return LogHelper.WidgetStatus.ongoing;
        }
    }

    public void reportStatus() {
        // Within this class, called only from the click listener set when the round completes.
        LogHelper.INSTANCE.logWidgetClick(getPendantName(), getPendantStatus(), null);
    }

    public void reportStatusWhenIdle(@NotNull final View view) {
        // Hands runOnShow a callback that logs a show event; the name and status are read when the
        // callback runs.
        TextLayoutHelper.INSTANCE.runOnShow(this, new Function0() {
            @Override
            public Unit invoke() {
                LogHelper.INSTANCE.logWidgetShow(getPendantName(), getPendantStatus(), null);
                return Unit.INSTANCE;
            }
        });
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public JSONObject getPendantLogExtra() {
        // No extra log fields are supplied for this pendant.
        return null;
    }
}
