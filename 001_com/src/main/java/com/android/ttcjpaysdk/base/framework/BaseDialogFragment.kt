/*
 * Base dialog fragment that inflates the subclass's layout and then runs its hooks in a fixed
 * order: initView, initData, bindViews, setListeners, then loadData. Before inflating,
 * CJPayDataKeepAPI restores fields from saved state, or auto-wires them on a fresh start.
 * onSaveInstanceState hands the same fragment back to it for saving. onStart turns the window into
 * a full-screen, transparent, undimmed, top-aligned overlay that outside touches cannot cancel.
 */
package com.android.ttcjpaysdk.base.framework

import android.support.v4.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI

abstract class BaseDialogFragment : DialogFragment() {
    private var cachedViews: HashMap<Any, Any>? = null
    private var contentView: View? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    abstract fun bindViews(view: View)

    abstract fun setListeners()

    abstract fun loadData()

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving runs before super so the fragment's data is in the bundle alongside the framework
        // state.
        CJPayDataKeepAPI.saveData(outState, this)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        dialog.run {
            // Skipped entirely when the dialog has no window yet.
            window?.let {
                it.decorView.setPadding(0, 0, 0, 0)
                it.setBackgroundDrawableResource(android.R.color.transparent)
                this@BaseDialogFragment.dialog.setCanceledOnTouchOutside(false)
                val params = it.attributes
                params.gravity = Gravity.TOP
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                params.dimAmount = 0.0f
                it.attributes = params
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            CJPayDataKeepAPI.restoreData(savedInstanceState, this)
        } else {
            // Reached only for a fresh start, so the bundle passed here is always null.
            CJPayDataKeepAPI.autoWiredData(savedInstanceState, this)
        }
        super.onCreateView(inflater, container, savedInstanceState)
        // contentView is assigned right before the hooks, so the !! reads below see a non-null
        // view.
        contentView = inflater.inflate(getLayoutId(), container, false)
        initView(contentView!!)
        initData()
        bindViews(contentView!!)
        setListeners()
        // loadData runs last, after listeners exist, so responses can reach bound views.
        loadData()
        return contentView
    }

    open fun clearCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
