/*
 * Dialog that is its own LifecycleOwner, backed by a lazily created LifecycleRegistry, and that
 * owns a view model of the subclass's type argument. Dialog onStart and onStop push ON_START and
 * ON_STOP into the registry and attach or detach an observer on the view model's state LiveData.
 * Each UiEvent payload goes to one of four empty hooks for subclasses to override.
 */
package com.alralin.nounsdk.core.base

import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.support.annotation.CallSuper

import java.lang.reflect.ParameterizedType

/**
 * Lifecycle dialog
 *
 */
abstract class BaseLifecycleDialog<VM : BaseViewModel>(context: Context) : Dialog(context),
    ILifeCycleLayout {
    private val lifecycleRegistryLazy = lazy { LifecycleRegistry(this) }
    override val lifecycleRegistry: LifecycleRegistry
        get() = lifecycleRegistryLazy.value

    // The view model is created from the type argument given by the subclass
    private val viewModelLazy = lazy {
        // The casts work only when the concrete class extends this class directly with a concrete
        // argument, e.g. class X : BaseLifecycleDialog<MyVm>(ctx); VM needs a public no-argument
        // constructor, and one instance is made per dialog on first access.
        @Suppress("UNCHECKED_CAST")
        val viewModelClass =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        viewModelClass.newInstance()
    }

    protected val viewModel: VM
        get() = viewModelLazy.value

    public override fun onStart() {
        super<Dialog>.onStart()
        super<ILifeCycleLayout>.onStart()
        // Observing after ON_START means the registry is already STARTED, so LiveData treats this
        // owner as active at once.
        observeViewModel()
    }

    public override fun onStop() {
        super<ILifeCycleLayout>.onStop()
        // onStart adds a new Observer on each call, so removing them here keeps a reopened dialog
        // from handling every event twice.
        viewModel.stateLiveData.removeObservers(this)
        super<Dialog>.onStop()
    }

    protected open fun observeViewModel() {
        viewModel.stateLiveData.observe(this, Observer { payload ->
            payload ?: return@Observer
            when (payload.data) {
                BaseViewModel.UiEvent.SHOW_TOAST -> {
                    onShowToast()
                }
                BaseViewModel.UiEvent.LOADING -> {
                    onLoading()
                }
                BaseViewModel.UiEvent.LOAD_FINISHED -> {
                    onLoadFinished()
                }
                BaseViewModel.UiEvent.VIEW_FINISHED -> {
                    onViewFinished()
                }
            }
        })
    }

    open fun onShowToast() {
    }

    open fun onLoading() {
    }

    open fun onLoadFinished() {
    }

    open fun onViewFinished() {
    }

    @CallSuper
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate() {
        super<ILifeCycleLayout>.onCreate()
    }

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
}
