/*
 * Provides the base screen for MVP-style activities. In onCreate it pushes the activity onto
 * ActivityStack and subscribes to EventBus when the subclass lists events. It then builds a
 * presenter by reflection from the generic type argument, attaches it with the subclass model, and
 * inflates the subclass layout into the shared frame before calling initView and initData. Every
 * subscribed event goes through one listener to handleEvent. onDestroy unsubscribes and detaches
 * the presenter, finish pops the stack, and touch dispatch can be switched off as a whole.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.framework.ActivityStack
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.bytedance.sdk.empay.proguard.event.CounterEvent
import com.bytedance.sdk.empay.proguard.event.EventBus
import com.bytedance.sdk.empay.proguard.event.EventListener
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.mvp.BaseView
import com.alralin.empay.R
import java.lang.reflect.ParameterizedType

abstract class MvpBaseActivity<P : BasePresenter<*, *>> : BaseActivity(), BaseView {

    /**
     * Stays null when the type argument can't be instantiated, and again after onDestroy, so
     * subclasses must null-check getPresenter.
     */
    private var presenter: P? = null
    private lateinit var mObserver: EventListener
    private var touchBlocked = false
    private lateinit var rootLinearLayout: RelativeLayout
    private lateinit var mainContent: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.pushActivity(this)
        registerEventObserver()
        // The presenter is attached before the layout and initView run, so subclass setup code can
        // already use getPresenter.
        presenter = createPresenter()

        if (presenter != null) {
            presenter?.attachView(createModel(), this)
        }
        // Runs before initView, so views from the subclass layout already sit inside mainContent
        // when initView looks them up.
        setOrientationSafely(getContentLayoutId())
        initView()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.cj_pay_mvp_base_activity;
    }


    abstract fun initView()

    abstract fun initData()

    override fun getContext(): Context {
        return this@MvpBaseActivity
    }

    abstract fun getContentLayoutId(): Int

    protected fun getPresenter(): P? {
        return presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventObserver()
        if (presenter != null) {
            presenter?.detachView()
            presenter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the activity on top of ActivityStack gets onTopResume; one resumed beneath another
        // pushed activity skips it.
        if (ActivityStack.peekActivity() == this) {
            onTopResume()
        }
    }

    open fun onTopResume() {

    }

    override fun finish() {
        super.finish()
        ActivityStack.popActivity(this)
    }

    /**
     * Walks up the hierarchy to the nearest generic superclass. For example, C extends A and A
     * extends MvpBaseActivity<Pr>: C's superclass is a plain Class, so the walk recurses to A and
     * returns MvpBaseActivity<Pr>.
     */
    private fun findParameterizedSuperclass(clazz: Class<*>?): ParameterizedType? {
        if (clazz == null) return null
        val superclass = clazz.genericSuperclass
        return if (superclass != null) {
            var result = superclass as? ParameterizedType
            if (result == null) {
                result = findParameterizedSuperclass(clazz.superclass)
            }
            result
        } else {
            null
        }
    }

    private fun createPresenter(): P? {
        try {
            val type = findParameterizedSuperclass(this@MvpBaseActivity::class.java)
            var result: P? = null
            if (type != null) {
                // Only a concrete Class argument is instantiated; a type variable yields null.
                // newInstance needs an accessible no-arg constructor, and any exception makes the
                // presenter null.
                val typeArgument = type.actualTypeArguments[0]
                if (typeArgument is Class<*>) {
                    result = typeArgument.newInstance() as P
                }
            }
            return result
        } catch (e: Exception) {
            return null
        }
    }

    protected abstract fun createModel(): BaseModel?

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
                // Registration happens only for a non-empty array, so this path normally sees a
                // non-null value.
                return getSubscribedEvents() ?: throw NullPointerException()
            }
        }
        val events = getSubscribedEvents()
        if (events != null && events.isNotEmpty()) {
            EventBus.register(mObserver)
        }
    }

    private fun unregisterEventObserver() {
        // Whether to unregister is decided by asking getSubscribedEvents again, so it must give
        // the same answer as in onCreate for the two calls to pair up.
        val events = getSubscribedEvents()
        if (events != null && events.isNotEmpty()) {
            EventBus.unregister(mObserver)
        }
    }

    private fun setOrientationSafely(layoutId: Int) {
        rootLinearLayout = findViewById<RelativeLayout>(R.id.root_linearLayout)
        mainContent = findViewById<FrameLayout>(R.id.base_main_content);
        val inflater = LayoutInflater.from(this)
        // Passing false for attachToRoot makes the view take mainContent's layout params while
        // addView does the actual attaching.
        val contentView = inflater.inflate(layoutId, mainContent, false)
        mainContent.addView(contentView)
    }

    fun getRootLinearLayout(): View? {
        return rootLinearLayout
    }

    protected fun getMainContent(): View? {
        return mainContent
    }

    /**
     * Returns the activity so calls can be chained.
     */
    fun setTouchBlocked(touchBlocked: Boolean): BaseActivity {
        this.touchBlocked = touchBlocked
        return this;
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (!touchBlocked) {
            super.dispatchTouchEvent(ev)
        } else {
            // While blocked, this returns true, so the touch counts as consumed and no view
            // receives it.
            touchBlocked
        }
    }
}
