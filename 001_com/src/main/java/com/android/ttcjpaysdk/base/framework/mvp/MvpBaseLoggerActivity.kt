/*
 * Base activity for MVP pages that also owns a logger object, built by reflection from the
 * subclass's second type argument before the base onCreate runs. onCreate wires the shared title
 * bar, then calls initViews, initData and initListener in that order, and calls registerObserver
 * only when the saved state came from this process. A global layout listener compares visible
 * window heights to report the soft keyboard opening and closing. Back presses go to
 * BackPressHandler fragments first, and finish runs at most once per instance.
 */
package com.android.ttcjpaysdk.base.framework.mvp

import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.framework.BackPressHandler
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.callback2.Marker
import com.alralin.nounsdk.proguard.click.ViewClickUtils
import com.alralin.nounsdk.proguard.log.LogWriter
import com.alralin.nounsdk.proguard.mvp.BaseModel
import com.alralin.nounsdk.proguard.mvp.BasePresenter
import com.alralin.nounsdk.proguard.mvp.MvpView
import com.alralin.nounsdk.proguard.statusbar.StatusBarUtils
import com.alralin.nounsdk.proguard.utils.ActivityTransitionUtils
import com.alralin.nounsdk.proguard.utils.TfccKeyProvider
import java.lang.reflect.ParameterizedType

/**
 * 所有Marker放到logger的activity基类
 */
abstract class MvpBaseLoggerActivity<P : BasePresenter<out BaseModel, out MvpView>, L : Marker> : MvpBaseActivity<P>() {

  private var logger: L? = null
  private lateinit var titleLayout: RelativeLayout
  private lateinit var backImage: ImageView
  private lateinit var titleView: TextView
  private var backClickListener: View.OnClickListener? = null
  /**
   * Set by the first finish call so later calls return at once.
   */
  private var finishCalled = false
  /**
   * Last visible window height in pixels; 0 means no baseline has been taken yet.
   */
  private var keyboardHeight = 0
  private var keyboardShown = false
  private var aboveKeyboardView: View? = null
  /**
   * Height drop measured when the keyboard opened, passed again to onKeyboardHidden.
   */
  private var keyboardOffset: Int = 0
  /**
   * Pixels by which the keyboard would cover the registered view; reset to 0 on hide.
   */
  private var keyboardExtra: Int = 0
  private var processRestarted = false

  private val logTag = "ActivityLifeCircle"

  abstract override fun getModel(): BaseModel?
  abstract fun initData()
  abstract fun initListener()
  abstract fun registerObserver()
  abstract fun initViews()

  override fun onCreate(savedInstanceState: Bundle?) {
    // State saved by another process: this page cannot be restored, close it
    if (savedInstanceState != null) {
      // The pid is written by onSaveInstanceState, so a different value means the process was
      // recreated after the state was saved.
      if (Process.myPid() != savedInstanceState.getInt("cj_pay_pid")) {
        finish()
        processRestarted = true
      }
    }
    try {
      // A failed cast or creation leaves logger null instead of stopping the page.
      logger = createLoggerInstance<Any>() as? L
    } catch (e: Throwable) {
    }

    super.onCreate(savedInstanceState)

    titleLayout = this.findViewById(R.id.base_title_layout)
    backImage = this.findViewById(R.id.cj_pay_base_logger_back_view)
    titleView = this.findViewById(R.id.cj_pay_base_logger_title_view)

    // The extra listener, if set, runs before the normal back handling.
    ViewClickUtils.setClickListener(backImage) {
      backClickListener?.onClick(it)
      onBackPressed()
    }

    if (shouldSetStatusBar()) {
      StatusBarUtils.adjustStatusBar(this)
      setStatusBar(getRootLinearLayout())
    }

    initViews()
    initData()
    initListener()
    if (!processRestarted) {
      registerObserver()
    }
    LogWriter.log(logTag, "${this::class.java.simpleName} onCreate, savedInstanceState is $savedInstanceState")
  }

  override fun onResume() {
    super.onResume()
    LogWriter.log(logTag, "${javaClass.simpleName} onResume")
  }

  override fun onDestroy() {
    super.onDestroy()
    if (logger == null) {
      logger = null
    }
    LogWriter.log(logTag, "${javaClass.simpleName} onDestroy")
  }

  override fun finish() {
    if (finishCalled) {
      return
    }
    finishCalled = true
    super.finish()
    // The exit transition runs after super.finish, and only while isFinishAllowed returns true, so
    // subclasses can override it to skip the transition.
    if (isFinishAllowed()) {
      ActivityTransitionUtils.finishTransition(this)
    }
  }

  override fun onPageHook() {

  }

  open fun isFinishAllowed():Boolean{
    return true
  }

  fun registerViewAboveSoftKeyboard(v: View) {
    aboveKeyboardView = v
    registerKeyboardListener()
  }

  fun registerKeyboardListener() {
    getMainContent()?.let {
      it.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardLayoutListener(it, this))
    }
  }

  protected fun getLogger(): L? {
    return logger
  }

  /**
   * Tracks the visible window height to detect the soft keyboard opening and closing.
   */
  private class KeyboardLayoutListener(private val view: View, private val activity: MvpBaseLoggerActivity<*, *>) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      val r = Rect()
      view.getWindowVisibleDisplayFrame(r)
      val rv = Rect()
      view.getGlobalVisibleRect(rv)
      val new = r.height()
      // The first layout pass only records the baseline and reports nothing.
      if (activity.keyboardHeight == 0) {
        activity.keyboardHeight = new
        return
      }
      if (activity.keyboardHeight != new) {
        activity.aboveKeyboardView?.let {
          val wl = IntArray(2)
          if (!activity.keyboardShown) {
            it.getLocationInWindow(wl)
            val vh = TfccKeyProvider.getScreenHeight(activity) - it.height
            val atY = wl[1]
            // needDx is the space between the view's bottom edge and the screen bottom. Example:
            // screen 2000, view height 100 at y 1700 gives vh 1900 and needDx 200.
            val needDx = vh - atY
            // Only a drop of more than 200 pixels counts as the keyboard opening. Continuing the
            // example, visible height going from 1800 to 1000 gives offset 800; that exceeds
            // needDx 200, so extra is 600 and onKeyboardShown(800, 600) is called.
            if (activity.keyboardHeight - new > 200) {
              activity.keyboardOffset = activity.keyboardHeight - new
              if (needDx < activity.keyboardOffset) {
                activity.keyboardExtra = activity.keyboardOffset - needDx
                activity.keyboardShown = true
                activity.onKeyboardShown(activity.keyboardOffset, activity.keyboardExtra)
              }
            }
          } else {
            // While the keyboard is marked shown, any later height change is treated as closing
            // and reports the values stored at opening.
            activity.onKeyboardHidden(activity.keyboardOffset, activity.keyboardExtra)
            activity.keyboardExtra = 0
            activity.keyboardShown = false
          }
          // The baseline is updated only when a view is registered.
          activity.keyboardHeight = new
        }
      }
    }
  }

  open fun onKeyboardHidden(keyboardOffset: Int, extra: Int) {

  }

  open fun onKeyboardShown(keyboardOffset: Int, extra: Int) {

  }

  // Instantiates the logger class given as the second type argument of the subclass
  private fun <T> createLoggerInstance(): T? {
    try {
      // Only the direct superclass is read, so a deeper subclass that does not pass its own type
      // arguments gets null.
      javaClass.genericSuperclass?.let { type ->
        if (type !is ParameterizedType) return null
        (type.actualTypeArguments[1] as Class<*>?)?.let {
          // The argument must be a concrete class with a no-argument constructor; a type variable
          // or a failing constructor throws, and the catch turns that into null.
          return it.newInstance() as T
        }
      }
    } catch (e: Exception) {
    }
    return null
  }

  override fun getLayoutId(): Int {
    return R.layout.cj_pay_base_logger_activity
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    // The pid is stored before super so that onCreate can compare it against the restoring
    // process.
    outState?.putInt("cj_pay_pid", Process.myPid())
    super.onSaveInstanceState(outState)
    LogWriter.log(logTag, "${javaClass.simpleName} onSaveInstanceState")
  }

  open fun shouldSetStatusBar(): Boolean {
    return true
  }


  override fun onBackPressed() {
    if (!handleFragmentBack()) {
      super.onBackPressed()
    }
  }

  private fun handleFragmentBack(): Boolean {
    supportFragmentManager.fragments.forEach {
      // Each BackPressHandler fragment is asked in order until one handles the back press. A
      // fragment that is not a BackPressHandler is skipped.
      if ((it as? BackPressHandler)?.onBackPressed() == true) {
        return true
      }
    }
    return false
  }
}
