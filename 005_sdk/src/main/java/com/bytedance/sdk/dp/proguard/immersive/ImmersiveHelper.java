/*
 * Switches an activity window into and out of a landscape immersive fullscreen mode, using a view
 * to find the activity. enter saves the current display cutout mode and system UI visibility, adds
 * the fullscreen and no-limits window flags, and requests landscape. It then posts a delayed
 * message to a main-looper handler, whose handleMessage applies the immersive system UI through
 * SystemUiHelper. exit cancels that pending message, writes back the saved values, clears the
 * flags if enter confirmed them, and requests portrait. The saved fields are shared between the
 * two calls, so exit restores whatever the most recent enter captured.
 */
package com.bytedance.sdk.dp.proguard.immersive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.utils.MessageHandler;

/**
 * 全屏辅助类，管理进入全屏与退出全屏
 */
public class ImmersiveHelper implements MessageHandler.MessageCallback {

    /**
     * Logical mode, set before any window work, so toggle follows the last enter or exit call even
     * when no activity could be resolved.
     */
    private boolean fullscreen;
    /**
     * True only when enter read FLAG_FULLSCREEN back from the window attributes after adding it;
     * exit clears both flags only in that case.
     */
    private boolean hasFullscreenFlags = false;
    private int savedCutoutMode = 0;
    /**
     * Captured by enter from the decor view and written back unchanged by exit.
     */
    private int savedSystemUiVisibility = -1;
    private MessageHandler handler;
    private Context context;

    private ImmersiveHelper(Context context) {
        // The handler runs on the main looper with this object as its callback, so the delayed
        // message posted by enter reaches handleMessage on the UI thread.
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
        this.context = context;
    }

    public static ImmersiveHelper of(Context context) {
        return new ImmersiveHelper(context);
    }

    /**
     * 判断是否沉浸式全屏状态
     * @return 如果是全屏状态返回 true，反之 false
     */
    public boolean isImmersive() {
        return fullscreen;
    }

    /**
     * view 切换全屏状态
     * @param view 触发全屏的 View
     */
    public void toggle(View view) {
        if(isImmersive()) {
            exit(view);
        } else {
            enter(view);
        }
    }

    /**
     * 退出沉浸式全屏
     * @param view 触发退出全屏的 View
     */
    public void exit(View view) {
        fullscreen = false;
        // The pending message is cancelled first, so an immersive apply queued by enter cannot run
        // after exit and hide the system UI again.
        cancelPending();
        Activity activity = getActivity(view);
        if (activity != null) {
            if (activity.getWindow() != null) {
                Window window = activity.getWindow();
                // The display cutout mode attribute exists only from API 28, so older versions
                // skip both saving it and restoring it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParam = window.getAttributes();
                    layoutParam.layoutInDisplayCutoutMode = savedCutoutMode;
                    window.setAttributes(layoutParam);
                }
                window.getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            }
            if (hasFullscreenFlags && activity.getWindow() != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // Portrait is requested unconditionally, whatever orientation the activity had before
            // enter.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 设置沉浸式全屏
     * @param view 触发全屏的 View
     */
    public void enter(View view) {
        fullscreen = true;
        // Reset so that the result of an earlier enter does not carry over when this call finds no
        // window.
        hasFullscreenFlags = false;
        Activity activity = getActivity(view);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams layoutParam = window.getAttributes();
                    savedCutoutMode = layoutParam.layoutInDisplayCutoutMode;
                    layoutParam.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(layoutParam);
                }
                if (window.getDecorView() != null) {
                    savedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // Reading the flags back means exit acts on the window's actual state, not on the
                // assumption that addFlags took effect.
                hasFullscreenFlags = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(orientation);
        }
        // 延迟应用系统 UI 设置，见 handleMessage
        Message msg = handler.obtainMessage(100, view);
        // The message is posted even when no activity was found; handleMessage resolves the
        // activity again from the view (passed as obj) after 100 ms.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * Tries four sources in order: the view's context, the stored context, the base context of the
     * view's ContextWrapper, and the base context of the stored context. Only one level of
     * wrapping is unwrapped, and null is returned when none of them is an Activity.
     */
    private Activity getActivity(View view) {
        Activity activity = null;
        if (view != null && view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null && view != null && view.getContext() instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) view.getContext();
            if (contextWrapper.getBaseContext() != null
                    && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }

        if (activity == null && context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() != null
                    && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }
        return activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 100 matches the message posted by enter. Any Throwable is swallowed so that a
        // failure while applying system UI cannot crash the main thread, and a missing view falls
        // back to the stored context.
        if (msg.what == 100) {
            try {
                View view = null;
                if (msg.obj instanceof View) {
                    view = (View) msg.obj;
                }
                SystemUiHelper.applyImmersive(getActivity(view));
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 取消待处理任务
     */
    public void cancelPending() {
        if (handler != null) {
            // Passing null removes every pending message and callback on this handler, not just
            // code 100.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
