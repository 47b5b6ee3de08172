/*
 * Base fragment that pairs a presenter created by reflection with an optional event listener for
 * MVP screens. A presenter is created in onAttach, and again in onCreateView only if none exists.
 * onDestroyView detaches the presenter, clears it and unregisters the listener, so a view that is
 * created again later gets a fresh presenter.
 */
package com.android.ttcjpaysdk.base.mvp.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.BaseFragment
import com.alralin.nounsdk.proguard.event3.BaseEvent
import com.alralin.nounsdk.proguard.event3.CJPayEventManager
import com.alralin.nounsdk.proguard.event3.EventListener
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpView
import java.lang.reflect.ParameterizedType
import java.util.HashMap

abstract class MvpBaseFragment<P : BasePresenter<out BaseModel, out MvpView>> :
    BaseFragment(), MvpView {

    private var presenter: P? = null
    private lateinit var mObserver : EventListener
    private var viewCache: HashMap<Int,View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        registerObserver()
        // onAttach runs before this and normally sets the presenter, so this creates one only when
        // it is null, for example after onDestroyView cleared it.
        if (null == presenter) {
            presenter = createPresenter()
            presenter?.attachView(createView(), this)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        presenter = createPresenter()
        presenter?.attachView(createView(), this)
    }

    protected fun getPresenter() : P? {
        return presenter
    }

    override fun onDestroyView() {
        if (null != presenter) {
            presenter?.detachView()
            presenter = null
        }
        unregisterObserver()
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    override fun getContext(): Context? {
        return activity
    }

    /** 通过反射创建泛型参数 P 对应的 Presenter 实例
     *
     * @return 创建失败时返回 null
     */
    private fun <T> createPresenter(): T? {
        try {
            //获取带泛型参数的父类类型
            val type = javaClass.genericSuperclass as? ParameterizedType ?: return null
            //获取第一个类型参数的真实类型，即 P
            val clazz: Class<*> = type.actualTypeArguments[0] as Class<*>
            return clazz.newInstance() as T
        } catch (e: Exception) {
        }
        return null
    }

    open fun handleEvent(event: BaseEvent) {

    }

    open fun getEventClasses(): Array<(Class<out BaseEvent>)>? = null

    private fun registerObserver() {
        mObserver = object : EventListener {
            override fun onEvent(event: BaseEvent) {
                handleEvent(event)
            }

            override fun listEvents(): Array<(Class<out BaseEvent>)> {
                // Non-null is assured because registration happens only for a non-empty array.
                return getEventClasses()!!
            }
        }
        if (!getEventClasses().isNullOrEmpty()) {
            CJPayEventManager.register(mObserver)
        }
    }

    private fun unregisterObserver() {
        // getEventClasses is evaluated again, so its answer at view destruction decides whether to
        // unregister.
        if (!getEventClasses().isNullOrEmpty()) {
            CJPayEventManager.unregister(mObserver)
        }
    }

    protected abstract fun createView(): BaseModel?

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
