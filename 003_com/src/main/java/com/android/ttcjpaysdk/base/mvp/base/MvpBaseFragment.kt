/*
 * Mirrors the MVP activity base for fragments, with the host activity serving as context. The
 * presenter is built by reflection from the first type argument of the fragment's direct
 * superclass and attached in onAttach. onCreateView rebuilds it if an earlier onDestroyView
 * released it. Each onCreateView also creates a fresh EventBus listener that forwards to
 * handleEvent. onDestroyView detaches the presenter, unsubscribes, and clears the view cache, so
 * one subscription and one presenter belong to each view lifetime.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.event.EventListener
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.mvp.BaseView
import java.lang.reflect.ParameterizedType

abstract class MvpBaseFragment<P : BasePresenter<*, *>> : BaseFragment(), BaseView {

    private var presenter: P? = null
    private lateinit var mObserver: EventListener
    /**
     * Emptied at the end of onDestroyView through clearCache, which subclasses may override.
     */
    private var viewCache: HashMap<*, *>? = null

    /**
     * Returns the host activity, or null while the fragment is not attached.
     */
    override fun getContext(): Context? {
        return super.getActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each call replaces mObserver with a new listener; the matching onDestroyView unregisters
        // that same object.
        registerEventObserver()
        // A view rebuilt from the back stack gets no onAttach, so the presenter released in
        // onDestroyView is made again here.
        if (presenter == null) {
            presenter = createPresenter()
            presenter?.attachView(createModel(), this)
        }
        // The view itself comes from BaseFragment; this override only adds setup around it.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The presenter is created on attach and released in onDestroyView; onCreateView makes it
        // again for a rebuilt view.
        presenter = createPresenter()
        if (presenter != null) {
            presenter?.attachView(createModel(), this)
        }
    }

    protected fun getPresenter(): P? {
        return presenter
    }

    override fun onDestroyView() {
        // The presenter is detached before super.onDestroyView, while the view is still in place.
        if (presenter != null) {
            presenter?.detachView()
            presenter = null
        }
        unregisterEventObserver()
        super.onDestroyView()
        clearCache()
    }

    private fun createPresenter(): P? {
        try {
            // Only the direct superclass is checked. For example, F : MvpBaseFragment<Pr> gets Pr,
            // but a G extending F sees a plain Class and gets null.
            val superClass = javaClass.genericSuperclass;
            if(superClass == null || superClass !is ParameterizedType) return null
            val typeArgument = superClass.actualTypeArguments[0]
            // A failed cast or construction is caught below, and the presenter stays null.
            return (typeArgument as Class<P>).newInstance()
        } catch (e: Exception) {

        }
        return null
    }

    /**
     * 子类可重写此方法，处理 [getSubscribedEvents] 中订阅的事件
     */
    open fun handleEvent(event: CounterEvent) {}

    open fun getSubscribedEvents(): Array<Class<out CounterEvent>>? {
        return null
    }

    private fun registerEventObserver() {
        mObserver = object : EventListener {
            override fun onEvent(event: CounterEvent) {
                handleEvent(event)
            }

            override fun listEvents(): Array<Class<out CounterEvent>> {
                return getSubscribedEvents() ?: throw NullPointerException()
            }
        }
        val events = getSubscribedEvents()
        if (events != null && events.isNotEmpty()) {
            EventBus.register(mObserver)
        }
    }

    private fun unregisterEventObserver() {
        // Uses the same rule as registration, so getSubscribedEvents must keep its answer stable
        // across the view's lifetime.
        val events = getSubscribedEvents()
        if (events != null && events.isNotEmpty()) {
            EventBus.unregister(mObserver)
        }
    }

    protected abstract fun createModel(): BaseModel?

    open fun clearCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
