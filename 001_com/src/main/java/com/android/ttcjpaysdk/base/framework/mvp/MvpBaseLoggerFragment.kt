/*
 * Base fragment for MVP pages that creates a logger from its second type argument by reflection
 * and drops it when the view is destroyed. onCreateView builds the view through the base class,
 * then runs prepare, initViews, bindViews and createPresenter in that order. As a BackPressHandler
 * it can be offered back presses by the host activity.
 */
package com.android.ttcjpaysdk.base.framework.mvp

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ttcjpaysdk.base.framework.BackPressHandler
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseFragment
import com.alralin.nounsdk.proguard.callback2.Marker
import com.alralin.nounsdk.proguard.log.LogWriter
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpView
import java.lang.reflect.ParameterizedType

abstract class MvpBaseLoggerFragment<P : BasePresenter<out BaseModel, out MvpView>, L : Marker> : MvpBaseFragment<P>(), BackPressHandler {

  private var logger: L? = null

  private val logTag = "FragmentLifeCircle"

  override fun onAttach(activity: Activity) {
    // The logger is made before super.onAttach and is null when the type argument cannot be
    // instantiated.
    logger = createLoggerInstance()
    super.onAttach(activity)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // onDestroyView releases the logger and onAttach does not run again for a view rebuilt from
    // the back stack, so it is made again here.
    if (logger == null) logger = createLoggerInstance()
    val contentView = super.onCreateView(inflater, container, savedInstanceState)
    prepare()
    // The base class must return a non-null view, or this throws.
    initViews(contentView!!, savedInstanceState)
    bindViews(contentView)
    createPresenter()
    LogWriter.log(logTag, "${this.javaClass.canonicalName} onCreateView")
    return contentView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Marks the view ready without calling super.onViewCreated.
    isViewCreated = true
    LogWriter.log(logTag, "${this.javaClass.canonicalName} onViewCreated")
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (logger != null) {
      logger = null
    }
    LogWriter.log(logTag, "${this.javaClass.canonicalName} onDestroyView")
  }

  abstract fun createPresenter()

  // Instantiates the logger class given as the second type argument of the subclass
  private fun <T> createLoggerInstance(): T? {
    try {
      javaClass.genericSuperclass?.let { type ->
        if (type !is ParameterizedType) return null
        (type.actualTypeArguments[1] as Class<*>?)?.let {
          // Only the direct superclass is read, and a concrete class with a no-argument
          // constructor is needed; otherwise the caught exception gives null.
          return it.newInstance() as T
        }
      }
    } catch (e: Exception) {
    }
    return null
  }
}
