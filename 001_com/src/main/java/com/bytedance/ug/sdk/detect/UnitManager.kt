/*
 * Keeps the debug tool units and, once init runs, attaches a floating entry button to host
 * activities that opens the unit main screen. getUnits filters the stored units against the
 * visibility set in init, which stays PUBLIC until init is called. Activity lifecycle callbacks
 * drive showFloatingView, and mAddedActs records which activities already have a button.
 */
package com.bytedance.ug.sdk.detect

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.bytedance.ug.sdk.detect.ui.FatalAlertDialog
import com.bytedance.ug.sdk.detect.ui.UnitActivity
import com.bytedance.ug.sdk.detect.ui.UnitMainActivity
import com.bytedance.ug.sdk.detect.ui.widget.FloatingView
import java.lang.ref.WeakReference

object UnitManager {
    /**
     * 所有工具列表
     */
    private val mUnitsList = ArrayList<IUnit>()

    fun getUnits(): List<IUnit> {
        return mUnitsList.filter {
            // A unit is listed when its level is at or below the current one: under PUBLIC(1) an
            // INTERNAL(2) unit is hidden, while under INTERNAL both kinds show.
            return@filter it.visibility().value <= visibility.value
        }
    }

    fun add(unit: IUnit) {
        // contains compares with equals, so adding an equal unit again is ignored.
        if (!mUnitsList.contains(unit)) {
            mUnitsList.add(unit)
        }
    }

    /**
     * 控制可见性
     */
    private var visibility: Visibility = Visibility.PUBLIC

    // region 显示入口

    private val mAddedActs = ArrayList<WeakReference<Activity>>()

    fun init(context: Context, visibility: Visibility) {
        UnitManager.visibility = visibility
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                showFloatingView(activity)
            }
            override fun onActivityStarted(activity: Activity) {
                showFloatingView(activity)
            }
            override fun onActivityResumed(activity: Activity) {
                showFloatingView(activity)
            }
            override fun onActivityPaused(activity: Activity) {
                showFloatingView(activity)
            }
            override fun onActivityStopped(activity: Activity) {
                showFloatingView(activity)
            }
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }
            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun showFloatingView(activity: Activity) {
        if (activity is FatalAlertDialog || activity is UnitActivity || activity is UnitMainActivity) {
            return
        }
        val refs = ArrayList<WeakReference<Activity>>()
        for (ref in mAddedActs) {
            if (ref.get() == activity) {
                refs.add(ref)
            }
        }
        // Several lifecycle callbacks reach here for one activity; only the first adds a button,
        // and later calls find its weak reference and skip.
        if (refs.isEmpty()) {
            val floatingView = FloatingView(activity)
            floatingView.setOnClickListener { openUnitActivity(it.context) }
            floatingView.showFloat("积分调试")
            mAddedActs.add(WeakReference(activity))
        }
    }

    private fun openUnitActivity(context: Context) {
        UnitMainActivity.startActivity(context)
    }

    // endregion
}
