/*
 * Builds two kinds of pendant view once task data has been fetched, keeps weak references to each
 * view and its host activity, and re-fetches data to rebind every live view of a kind. Each create
 * path fetches, builds the view, binds the model, registers it with RefreshDispatcher, records the
 * activity, then returns a wrapper whose refresh() re-fetches for all views of that kind.
 * Refreshes are also triggered by an AccountChangedEvent and by resuming a recorded activity.
 * Destroying any activity prunes entries whose activity has been collected. Two busy flags
 * collapse overlapping refreshes of one kind into a single outstanding fetch.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelUpPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWxPendant
import com.bytedance.ug.sdk.luckycat.api.new_pendant.LevelUpPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.WxPendantConfig
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.account.AccountChangedEvent
import com.alralin.nounsdk.proguard.event.Event
import com.alralin.nounsdk.proguard.event.EventBus
import com.alralin.nounsdk.proguard.event.EventListener
import com.alralin.nounsdk.proguard.et.RefreshDispatcher
import com.alralin.nounsdk.proguard.eu.ExpTaskManager
import com.alralin.nounsdk.proguard.eu.ProcessModel
import com.alralin.nounsdk.proguard.eu.WxTaskDetail as TaskDetail
import com.alralin.nounsdk.proguard.callback.PendantResultCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import java.lang.ref.WeakReference

/**
 * As an object, the init block runs once on first access, so both listeners are registered lazily
 * and never twice; LuckyCatConfigManager must already hold an app context by then.
 */
object ProgressTaskPendantManager {

    // key: view, value: activity
    private val wxPendants: ArrayList<Pair<WeakReference<WxPendantView>, WeakReference<Activity>>> =
        arrayListOf()

    // key: view, value: activity
    private val adPendants: ArrayList<Pair<WeakReference<AdProcessPendantView>, WeakReference<Activity>>> =
        arrayListOf()

    /**
     * Activities that host at least one pendant, one entry per activity; resuming any of them
     * refreshes both kinds.
     */
    private val activities = arrayListOf<WeakReference<Activity>>()

    /**
     * Set when a fetch starts and cleared only in that fetch's onSuccess or onError, so refresh
     * calls made in between are ignored rather than queued.
     */
    private var wxRefreshing = false
    private var adRefreshing = false

    init {
        // 监听 Activity 的启动关闭，选择刷新时机
        registerActivityLifecycleListener()
        // 监听账户登入登出, 刷新所有钱包组件
        EventBus.getInstance().register(object : EventListener {
            override fun onEvent(event: Event) {
                // Both kinds are refreshed; either call returns at once if its kind already has a
                // fetch outstanding.
                if (event is AccountChangedEvent) {
                    refreshAdPendants()
                    refreshWxPendants()
                    Logger.d(
                        "AdProcessPendant",
                        "account changed, refresh all wallet pendants"
                    )
                }
            }
        })
    }

    fun createWxPendant(
        pendantConfig: WxPendantConfig,
        callback: IPendantViewCreatedCallback<IWxPendant>
    ) {
        // No view exists until this fetch succeeds; on error the caller gets the code and message
        // and nothing is recorded.
        ExpTaskManager.fetchWxVideoTask(object : PendantResultCallback<TaskDetail> {
            override fun onSuccess(data: TaskDetail) {
                val pendantView = WxPendantView(
                    pendantConfig.context,
                    config = pendantConfig
                ).apply {
                    bindModel(data.processModel)
                    setTaskDetail(data)
                    RefreshDispatcher.register(this)
                }
                // Removing before adding keeps one entry per activity, e.g. two pendants created
                // in the same activity leave one entry, so one resume causes one refresh pair.
                activities.removeAll { it.get() == pendantConfig.context }
                activities.add(WeakReference(pendantConfig.context))
                wxPendants.add(WeakReference(pendantView) to WeakReference<Activity>(pendantConfig.context))
                callback.onSuccess(
                    object : IWxPendant {
                        override val view: View get() = pendantView

                        override fun refresh() {
                            // Refreshes every recorded wx pendant, not only this wrapper's view.
                            refreshWxPendants()
                        }

                    }
                )
            }

            override fun onError(error: Int, message: String?) {
                callback.onFailed(error, message)
            }
        })
    }

    fun createLevelUpPendant(
        pendantConfig: LevelUpPendantConfig,
        callback: IPendantViewCreatedCallback<ILevelUpPendant>
    ) {
        ExpTaskManager.fetchExpVideoTask(object : PendantResultCallback<ProcessModel> {
            override fun onSuccess(model: ProcessModel) {
                // Stored in adPendants, so a level-up view is refreshed through the same list and
                // flag as any AdProcessPendantView.
                val pendantView = RocketPendantView(
                    pendantConfig.context,
                    config = pendantConfig
                ).apply {
                    bindModel(model)
                    RefreshDispatcher.register(this)
                }
                activities.removeAll { it.get() == pendantConfig.context }
                activities.add(WeakReference(pendantConfig.context))
                adPendants.add(
                    WeakReference<AdProcessPendantView>(pendantView) to WeakReference<Activity>(pendantConfig.context)
                )
                callback.onSuccess(
                    object : ILevelUpPendant {
                        override val view: View get() = pendantView

                        override fun refresh() {
                            refreshAdPendants()
                        }
                    }
                )
            }

            override fun onError(error: Int, message: String?) {
                callback.onFailed(error, message)
            }
        })
    }

    private fun registerActivityLifecycleListener() {
        (LuckyCatConfigManager.getInstance().appContext.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

                }

                override fun onActivityStarted(activity: Activity) {

                }

                override fun onActivityResumed(activity: Activity) {
                    // Comparison is by identity of the live activity; a resumed activity with no
                    // pendant causes no fetch.
                    if (activities.any { it.get() == activity }) {
                        refreshWxPendants()
                        refreshAdPendants()
                    }
                }

                override fun onActivityPaused(activity: Activity) {

                }

                override fun onActivityStopped(activity: Activity) {

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }

                override fun onActivityDestroyed(activity: Activity) {
                    // The destroyed activity is still reachable during this callback, so its own
                    // entries usually survive until a later destroy after it has been collected.
                    removeDeadEntries()
                }
            }
        )
    }

    private fun removeDeadEntries() {
        // A view that was collected while its activity lives stays listed; refresh skips it
        // through the null-safe call.
        wxPendants.removeAll { it.second.get() == null }
        adPendants.removeAll { it.second.get() == null }
        activities.removeAll { it.get() == null }
    }

    fun refreshAdPendants() {
        if (adRefreshing) {
            return
        }
        adRefreshing = true
        ExpTaskManager.fetchExpVideoTask(object : PendantResultCallback<ProcessModel> {
            override fun onSuccess(model: ProcessModel) {
                adPendants.forEach {
                    // One fetched model is bound to every live view, whichever activity hosts it.
                    it.first.get()?.bindModel(model)
                }
                adRefreshing = false
            }

            override fun onError(error: Int, message: String?) {
                adRefreshing = false
            }
        })
    }

    fun refreshWxPendants() {
        if (wxRefreshing) {
            return
        }
        wxRefreshing = true
        ExpTaskManager.fetchWxVideoTask(object : PendantResultCallback<TaskDetail> {
            override fun onSuccess(data: TaskDetail) {
                wxPendants.forEach {
                    // Same order as creation: the model is bound before the task detail is set.
                    it.first.get()?.bindModel(data.processModel)
                    it.first.get()?.setTaskDetail(data)
                }
                wxRefreshing = false
            }

            override fun onError(error: Int, message: String?) {
                wxRefreshing = false
            }
        })
    }

}
