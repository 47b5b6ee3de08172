/*
 * Base activity that wires a presenter, an event listener and a two-level layout together for MVP
 * screens. onCreate runs a fixed order: it pushes onto ActivityStackManager, registers the
 * listener if the subclass lists event classes, and builds the presenter by reflection from the
 * type argument and attaches it with the model. It then inflates the subclass layout into the base
 * content frame and calls initViews and onPageHook. onDestroy unregisters the listener and
 * detaches the presenter, while finish pops the stack entry.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.android.ttcjpaysdk.base.framework.ActivityStackManager
import com.android.ttcjpaysdk.base.framework.BaseActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.event3.BaseEvent
import com.alralin.nounsdk.proguard.event3.CJPayEventManager
import com.alralin.nounsdk.proguard.event3.EventListener
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpView
import java.lang.reflect.ParameterizedType

abstract class MvpBaseActivity<P : BasePresenter<out BaseModel, out MvpView>> :
    BaseActivity(), MvpView {
    private var presenter: P? = null
    private lateinit var mObserver : EventListener
    private lateinit var rootLinearLayout: RelativeLayout
    private lateinit var mainContent: FrameLayout

    private var touchBlocked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.pushActivity(this)
        registerObserver()
        presenter = createPresenter()
        // Attaching happens only when reflection produced a presenter; otherwise getPresenter
        // keeps returning null.
        presenter?.attachView(createModel(), this as MvpView)
        setConfirmStatus(getLayoutId())
        // initViews runs after the subclass layout has been added, so it can look up its views.
        initViews()
        onPageHook()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.cj_pay_mvp_base_activity
    }

    override fun getContext(): Context {
        return this
    }

    protected fun getPresenter() : P? {
        return presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterObserver()
        if (null != presenter) {
            presenter?.detachView()
            presenter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // onBecomeTop fires only when this activity is the stack top at resume.
        ActivityStackManager.getTopActivity().let {
            if (it == this) {
                this.onBecomeTop()
            }
        }
    }

    open fun onBecomeTop() {}

    override fun finish() {
        super.finish()
        ActivityStackManager.popActivity(this)
    }

    /**
     * 沿父类链向上递归查找第一个带泛型参数的父类
     */
    @Suppress("UNCHECKED_CAST")
    private fun findParameterizedSuperclass(clazz: Class<*>?): ParameterizedType? {
        clazz ?: return null

        // Reaching Object ends the search with null, because its genericSuperclass is null; the
        // first generic superclass found is used whatever its raw type.
        val genericSuperclass = clazz.genericSuperclass ?: return null
        val parameterizedType = genericSuperclass as? ParameterizedType
        return parameterizedType ?: findParameterizedSuperclass(clazz.superclass)

    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> createPresenter(): T? {
        return try {
            // Example: for PayActivity : MvpBaseActivity<PayPresenter>(), the argument is
            // PayPresenter's class, created through its no-argument constructor. A type-variable
            // argument or any exception gives null.
            val parameterizedType = findParameterizedSuperclass(this.javaClass)
            val type = parameterizedType?.actualTypeArguments?.get(0)
            if (type is Class<*>) type.newInstance() as? T else null
        } catch (e: Exception) {
            null
        }
    }

    private fun registerObserver() {
        mObserver = object : EventListener {
            override fun onEvent(event: BaseEvent) {
                handleEvent(event)
            }

            override fun listEvents(): Array<(Class<out BaseEvent>)> {
                // The !! holds because the listener is registered only when the array is
                // non-empty.
                return getEventClasses()!!
            }

        }
        if (!getEventClasses().isNullOrEmpty()) {
            CJPayEventManager.register(mObserver)
        }
    }

    private fun unregisterObserver() {
        // getEventClasses is evaluated again here, so unregistering depends on what it returns at
        // destroy time.
        if (!getEventClasses().isNullOrEmpty()) {
            CJPayEventManager.unregister(mObserver)
        }
    }

    private fun setConfirmStatus(layoutId: Int) {
        // Both ids must already exist in this activity's content view; the subclass layout is
        // inflated without attaching and then added to mainContent.
        rootLinearLayout = findViewById(R.id.root_linearLayout)
        mainContent = findViewById(R.id.base_main_content)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(layoutId,mainContent,false)
        mainContent.addView(view)
    }

    fun getRootLinearLayout(): View? {
        return rootLinearLayout
    }

    protected fun getMainContent() : View? {
        return mainContent
    }

    open fun handleEvent(event: BaseEvent) {

    }

    open fun getEventClasses(): Array<(Class<out BaseEvent>)>? = null

    protected abstract fun createModel(): BaseModel?
    abstract fun initViews()
    abstract fun getLayoutId(): Int
    abstract fun onPageHook()

    fun setTouchBlocked(isTouchBlocked: Boolean):BaseActivity {
        touchBlocked = isTouchBlocked
        return this
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While blocked, the method returns true and consumes every touch without dispatching it.
        return if (!touchBlocked) super.dispatchTouchEvent(ev) else touchBlocked
    }
}
