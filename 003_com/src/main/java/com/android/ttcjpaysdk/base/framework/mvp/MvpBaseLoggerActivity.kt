/*
 * Base activity for the pay screens that adds a reflected logger, a title bar with a back button,
 * a transparent status bar and soft-keyboard tracking on top of MvpBaseActivity. onCreate builds
 * the logger from the second generic argument, wires the back button, then runs initViews,
 * initListeners and loadData in that order. loadData is skipped when the pid saved in
 * onSaveInstanceState differs from the current one. A layout listener keeps keyboard state in this
 * activity's fields and reports it to subclasses, and the first fragment can veto back presses
 * through Condition.
 */
package com.android.ttcjpaysdk.base.framework.mvp

import android.graphics.Rect
import android.os.Bundle
import android.os.Process
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.ttcjpaysdk.base.framework.Condition
import com.android.ttcjpaysdk.base.mvp.base.MvpBaseActivity
import com.bytedance.sdk.empay.proguard.animation.ScreenUtils
import com.bytedance.sdk.empay.proguard.animation.TransitionAnimationHelper
import com.bytedance.sdk.empay.proguard.log.PayLogger
import com.bytedance.sdk.empay.proguard.mvp.BaseModel
import com.bytedance.sdk.empay.proguard.mvp.BasePresenter
import com.bytedance.sdk.empay.proguard.mvp.BaseView
import com.bytedance.sdk.empay.proguard.statusbar.StatusBarHelper
import com.bytedance.sdk.empay.proguard.tracker.EventTracker
import com.bytedance.sdk.empay.proguard.util.setDebouncedClickListener
import com.alralin.empay.R
import java.lang.reflect.ParameterizedType

abstract class MvpBaseLoggerActivity<P : BasePresenter<out BaseModel, out BaseView>, L : EventTracker> :
    MvpBaseActivity<P>() {
    private val TAG = "ActivityLifeCircle"
    private lateinit var titleLayout: RelativeLayout // 标题栏布局
    private lateinit var backImage: ImageView
    private lateinit var titleView: TextView
    private var backClickListener: View.OnClickListener? = null // 返回按钮点击事件监听器
    private var isFinishBlocked = false // 是否阻止finish
    private var loggerInstance: L? = null // 日志器实例
    private var lastWindowHeight = 0 // 最后的可见窗口的高度
    private var isKeyboardShown = false // 键盘是否展示
    private var keyboardAwareView: View? = null //注册的软键盘展示区域的View，即软键盘上边的View
    private var baseOffset = 0 // 基础偏移量：软键盘高度，单位px
    private var offsetY = 0 // 软键盘遮挡View的高度
    private var isRestarted = false // 是否为重建恢复，savedInstanceState中保存的pid与当前pid不一致时为true

    override fun onCreate(savedInstanceState: Bundle?) {

        // 重启动处理：savedInstanceState中保存的pid与当前进程pid不一致时，结束自身并标记
        savedInstanceState?.let {
            // A pid mismatch means the bundle came from an earlier process, so the screen closes
            // itself; finish runs before super.onCreate, and isRestarted later skips loadData.
            if (Process.myPid() != it.getInt("cj_pay_pid")) {
                finish()
                isRestarted = true
            }
        }

        // 通过反射创建日志器实例
        try {
            // Stays null when the type argument cannot be resolved or instantiated, so getLogger
            // can return null.
            loggerInstance = createLogger()
        } catch (ex: Throwable) {
            // ignore throwable
        }
        super.onCreate(savedInstanceState) // 执行父类的onCreate逻辑
        titleLayout = findViewById(R.id.base_title_layout)
        backImage = findViewById(R.id.cj_pay_base_logger_back_view)
        titleView = findViewById(R.id.cj_pay_base_logger_title_view)
        // The optional listener runs first, then the normal back path, which a Condition fragment
        // can still block.
        backImage.setDebouncedClickListener {
            backClickListener?.onClick(it) // 触发返回按钮点击事件监听器
            onBackPressed()
        }

        // 状态栏设置
        if (needSetStatusBar()) {
            StatusBarHelper.makeStatusBarTransparent(this) // 设置透明状态栏
            setStatusBar(getRootLinearLayout())
        }

        // 初始化界面、监听器与数据
        initViews()
        initListeners()
        // initData already ran in MvpBaseActivity.onCreate, right after the content was inflated.
        if (!isRestarted) {// 不需要重新创建则需要加载数据
            loadData()
        }

        PayLogger.info(TAG, this.javaClass.simpleName + " onCreate, savedInstanceState is $savedInstanceState")
    }

    override fun onResume() {
        super.onResume()
        PayLogger.info(TAG, this.javaClass.simpleName + " onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loggerInstance == null) {
            loggerInstance = null
        }
        PayLogger.info(TAG, this.javaClass.simpleName + " onDestroy")
    }

    override fun finish() {
        // 若阻止finish则直接返回
        if (isFinishBlocked) return
        // The exit animation is applied only after super.finish, and not at all when finishing is
        // blocked.
        super.finish()
        if (needFinishAnimation()) {
            TransitionAnimationHelper.applyActivityAddRemoveAnim(this)
        }
    }

    fun registerViewAboveSoftKeyboard(v: View) {
        // Only the latest registered view is measured; the listener reads this field on every
        // layout pass.
        this.keyboardAwareView = v
        // 注册软键盘监听
        observeKeyboardLayout()
    }

    fun observeKeyboardLayout() {
        // With no main content, no listener is attached and the keyboard callbacks never fire.
        val rootView = getMainContent()
        rootView?.let { view ->
            view.viewTreeObserver.addOnGlobalLayoutListener(
                SoftKeyboardLayoutListener(
                    view,
                    this
                )
            )
        }
    }

    protected fun getLogger(): L? {
        return loggerInstance
    }

    // 软键盘显示时回调
    open fun onSoftKeyboardShown(baseOffset: Int, offsetY: Int) {}

    // 软键盘隐藏时回调
    open fun onSoftKeyboardHidden(baseOffset: Int, offsetY: Int) {}

    // 根据可见窗口高度的变化判断软键盘的显示与隐藏
    private class SoftKeyboardLayoutListener(
        private val rootView: View,
        private val activity: MvpBaseLoggerActivity<*, *>
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The first pass only records a baseline, and unchanged heights return early. While
         * hidden, a drop of more than 200 px counts as the keyboard, but it is reported only if it
         * would cover the view: with lastWindowHeight 2000 and height 1200, baseOffset is 800; a
         * view 100 px tall at y 1900 on a 2200 px screen has 200 px below it, so offsetY is 600.
         * While shown, any height change is reported as hidden.
         */
        override fun onGlobalLayout() {
            val r = Rect()
            //r will be populated with the coordinates of your view that area still visible.
            rootView.getWindowVisibleDisplayFrame(r)
            val windowRect = Rect()
            rootView.getGlobalVisibleRect(windowRect)
            val height = r.height()
            if (activity.lastWindowHeight == 0){
                activity.lastWindowHeight = height
                return
            }
            if (activity.lastWindowHeight == height){
                return
            }
            val view =activity.keyboardAwareView
            if (view != null){
                if (!activity.isKeyboardShown){
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    val bottomOnScreen = ScreenUtils.getScreenHeight(activity) - view.height - location[1]
                    if (activity.lastWindowHeight -height > 200){
                        activity.baseOffset = activity.lastWindowHeight -height
                        if (bottomOnScreen<activity.baseOffset){
                            activity.offsetY = activity.baseOffset - bottomOnScreen
                            activity.isKeyboardShown = true
                            activity.onSoftKeyboardShown(activity.baseOffset, activity.offsetY)
                        }
                    }
                }else{
                    activity.onSoftKeyboardHidden(activity.baseOffset, activity.offsetY)
                    activity.offsetY = 0
                    activity.isKeyboardShown = false
                }
                // Updated only when a view is registered, so without one the baseline keeps its
                // first value.
                activity.lastWindowHeight = height
            }
        }
    }

    protected abstract override fun createModel(): BaseModel?

    // 通过反射实例化泛型参数L对应的类
    private inline fun <T> createLogger(): T? {
        return try {
            // Reads the type arguments of the runtime class's direct superclass and takes index 1
            // as L; newInstance needs a no-argument constructor, and any failure, including a
            // non-class argument, yields null.
            val instanceClass =
                ((javaClass.genericSuperclass ?: return null) as? ParameterizedType ?: return null)
                    .actualTypeArguments[1] as Class<T>?
            instanceClass?.newInstance()
        } catch (e: Exception) {
            null
        }
    }

    abstract fun initViews()

    abstract fun initListeners()

    abstract fun loadData()

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        // onCreate looks up the title and back views by id in this layout, so an overriding layout
        // needs the same ids.
        return R.layout.cj_pay_base_logger_activity
    }

    // 是否设置状态栏
    open fun needSetStatusBar(): Boolean {
        return true
    }

    open fun needFinishAnimation(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // 若Fragment拦截返回，则不执行返回操作
        if (!isBackIntercepted()) {
            super.onBackPressed()
        }
    }

    // 第一个Fragment实现Condition时，由其决定是否拦截返回
    private fun isBackIntercepted(): Boolean {
        val fragmentsList: MutableList<Fragment> = supportFragmentManager.fragments
        // Only the first fragment in the list is asked; with no fragments, or one that is not a
        // Condition, back is not intercepted.
        val currentFragment = fragmentsList.firstOrNull()
        if (currentFragment is Condition) {
            return currentFragment.isEnabled()
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // Stored before super so the bundle carries this process's pid for the check in onCreate.
        outState?.putInt("cj_pay_pid", Process.myPid())
        super.onSaveInstanceState(outState)
        PayLogger.info(TAG, this.javaClass.simpleName + " onSaveInstanceState")
    }

}
