/*
 * FrameLayout that is its own LifecycleOwner through a lazily created LifecycleRegistry. The class
 * has no lifecycle source of its own, so the registry moves only when these methods are called
 * directly, or when the layout observes another Lifecycle and the annotated events arrive. Each
 * override just forwards its event, and onCreate is inherited from ILifeCycleLayout unchanged.
 */
package com.alralin.nounsdk.core.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.support.annotation.CallSuper
import android.widget.FrameLayout

/**
 * Lifecycle layout
 *
 */
abstract class BaseLifecycleLayout(context: Context) : FrameLayout(context), ILifeCycleLayout {
    private val lifecycleRegistryLazy = lazy { LifecycleRegistry(this) }
    override val lifecycleRegistry: LifecycleRegistry
        get() = lifecycleRegistryLazy.value

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        super<ILifeCycleLayout>.onDestroy()
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super<ILifeCycleLayout>.onPause()
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super<ILifeCycleLayout>.onResume()
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart() {
        super<ILifeCycleLayout>.onStart()
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop() {
        super<ILifeCycleLayout>.onStop()
    }
}
