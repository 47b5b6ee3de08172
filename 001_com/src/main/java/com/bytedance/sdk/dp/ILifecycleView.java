/*
 * Observes lifecycle events from another owner and forwards each one into its own
 * LifecycleRegistry, so anything observing this object sees the same sequence of events. Every
 * method dereferences lifecycleRegistry, which is package-private and not assigned here, so it
 * must be set before getLifecycle is used or any event arrives.
 */
package com.bytedance.sdk.dp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

/**
 * 观察生命周期事件并转发给自身的 LifecycleRegistry
 */
public class ILifecycleView implements LifecycleObserver, LifecycleOwner {

    LifecycleRegistry lifecycleRegistry;

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Subclasses that override any of these handlers must call super, otherwise the registry
     * misses that event and observers of this object fall out of step with the source lifecycle.
     */
    @SuppressWarnings({"unused", "UnusedReturnValue"})
    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }
}
