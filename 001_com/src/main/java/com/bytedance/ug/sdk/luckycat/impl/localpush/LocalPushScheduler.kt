/*
 * Requests a local push entity and, after the entity's delay, shows it as a banner window at the
 * top of an activity, reporting each stage to LocalPushReporter and the AbsPushCallback.
 * schedule() starts the request. A non-null entity goes on to showPush, while an empty result or
 * an API error ends the flow at once. showPush runs on the main-thread handler and checks, in
 * order, for a usable activity, an active BrowserFragment and a callback veto; each of these ends
 * the flow with its own EndStatus. Once the banner is shown, it ends by click or by a timed
 * auto-dismiss, and every report is tagged "dev" or "init" according to the dev flag.
 */
package com.bytedance.ug.sdk.luckycat.impl.localpush

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.push.DismissType
import com.bytedance.ug.sdk.luckycat.api.push.EndStatus
import com.bytedance.ug.sdk.luckycat.api.push.PushModel
import com.bytedance.ug.sdk.luckycat.impl.browser.BrowserFragment
import com.bytedance.ug.sdk.luckycat.utils.UrlUtils
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.lizard.LifeCycleManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.push.PushEntity
import com.alralin.nounsdk.proguard.push.PushRequestManager
import java.lang.ref.WeakReference

/**
 * activityRef is preferred as the banner host while its activity is alive; callback receives show,
 * click, dismiss and end events.
 */
class LocalPushScheduler(
    val activityRef: WeakReference<Activity>?,
    val dev: Boolean,
    val callback: AbsPushCallback
) {
    /**
     * Bound to the main looper, so the delayed blocks below, including addView, run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * dev selects the "custom_push" request and the "dev" report tag; otherwise "init_push" and
     * "init" are used.
     */
    fun schedule() {
        LocalPushReporter.reportApiStart(if (dev) "dev" else "init")
        PushRequestManager.instance.requestPush(if (dev) "custom_push" else "init_push", object : PushRequestManager.Callback<PushEntity> {
            override fun onSuccess(result: PushEntity?) {
                // Success is reported with code 0, plus whether an entity actually arrived.
                LocalPushReporter.reportApiFinish(if (dev) "dev" else "init", 0, result != null)
                if (result != null) {
                    showPush(result)
                } else {
                    // A success with a null entity still ends the flow, with PUSH_EMPTY and
                    // nothing shown.
                    LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_EMPTY)
                    callback.onEnd(EndStatus.PUSH_EMPTY)
                }
            }

            override fun onError(code: Int, msg: String) {
                // The server error code is passed through to the report before the flow ends with
                // PUSH_API_ERROR.
                LocalPushReporter.reportApiFinish(if (dev) "dev" else "init", code, false)
                LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_API_ERROR)
                callback.onEnd(EndStatus.PUSH_API_ERROR)
            }
        })
    }

    private fun showPush(entity: PushEntity) {
        // Everything in this block waits delaySeconds, e.g. 3 gives 3000 ms, so activity state is
        // checked at show time and not at request time.
        handler.postDelayed({
            // The flow ends only when there is neither a tracked top activity nor a live,
            // non-finishing activityRef.
            if (LifeCycleManager.getInstance().topActivity == null && (activityRef?.get()?.takeIf { !it.isDestroyed && !it.isFinishing } == null)) {
                LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_NO_TOP_ACTIVITY)
                callback.onEnd(EndStatus.PUSH_NO_TOP_ACTIVITY)
                return@postDelayed
            }
            // No banner is shown while any BrowserFragment is active.
            if (BrowserFragment.activeCount() > 0) {
                LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_ALREADY_IN_LUCKYCAT)
                callback.onEnd(EndStatus.PUSH_ALREADY_IN_LUCKYCAT)
                return@postDelayed
            }
            // Returning true from onIntercept vetoes the banner; the callback sees only type,
            // title and content.
            if (callback.onIntercept(PushModel(entity.type, entity.title, entity.content))) {
                LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_INTERCEPTED)
                callback.onEnd(EndStatus.PUSH_INTERCEPTED)
                return@postDelayed
            }
            // The check above guarantees that topActivity is non-null whenever the ref is dead,
            // which the !! relies on; LocalPushView also needs an Activity here.
            val context = activityRef?.get()?.takeIf { !it.isDestroyed && !it.isFinishing }
                ?: LifeCycleManager.getInstance().topActivity!!
            val view = LocalPushView(context)
            view.setTitle(entity.title)
            view.setContent(entity.content)
            // The schema hides the title bar and status bar, skips URL encoding and is resolved
            // against the configured page base and task tab URLs.
            val schema = UrlUtils.toSchema(
                SchemaModel.Builder().setUrl(entity.url).setHideBar(true).setHideStatusBar(
                    true
                ).setNeedEncode(false).build(),
                LuckyCatConfigManager.getInstance().pageBaseUrl,
                LuckyCatConfigManager.getInstance().taskTabUrl
            )
            view.setSchema(schema)
            view.setBtn(entity.buttonText)
            // "task" and any unknown type share the notification icon.
            val defaultDrawable = when (entity.type) {
                "coinPush" -> context.getDrawable(R.drawable.luckycat_push_icon_coin)
                "task" -> context.getDrawable(R.drawable.luckycat_push_icon_notifaction)
                "signinPush" -> context.getDrawable(R.drawable.luckycat_push_icon_sign_in)
                "redpackPush" -> context.getDrawable(R.drawable.luckycat_push_icon_redpack)
                "withdrawPush" -> context.getDrawable(R.drawable.luckycat_push_icon_withdraw)
                else -> context.getDrawable(R.drawable.luckycat_push_icon_notifaction)
            }!!
            val iconUrl = entity.iconUrl
            // A remote icon gets the default drawable as its placeholder; a null or blank URL uses
            // the default directly.
            if (!iconUrl.isNullOrBlank()) {
                view.loadImage(iconUrl, defaultDrawable)
            } else {
                view.setIcon(defaultDrawable)
            }
            // Shared between the click listener and the auto-dismiss timer, both of which run on
            // the main thread.
            var clicked = false
            view.setViewListener(object : LocalPushView.ViewListener {
                // Order matters to listeners: click first, then dismiss with CLICK, then end with
                // PUSH_DISMISS_CLICK.
                override fun onPushClick() {
                    clicked = true
                    LocalPushReporter.reportClick(if (dev) "dev" else "init", entity)
                    callback.onClick()
                    LocalPushReporter.reportDismiss(if (dev) "dev" else "init", DismissType.CLICK)
                    callback.onDismiss(DismissType.CLICK)
                    LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_DISMISS_CLICK)
                    callback.onEnd(EndStatus.PUSH_DISMISS_CLICK)
                }
            })
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Not focusable, so key input keeps going to the activity below. Translucent format
            // and top gravity give a full-width strip sized to its content.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            layoutParams.format = PixelFormat.TRANSLUCENT
            layoutParams.gravity = Gravity.TOP
            layoutParams.windowAnimations = R.style.LocalPushAnimation

            // Added through the activity's WindowManager, so the banner lives in that activity's
            // window token.
            windowManager.addView(view, layoutParams)
            LocalPushReporter.reportShow(if (dev) "dev" else "init", entity)
            callback.onShow(PushModel(entity.type, entity.title, entity.content))
            // Registers an EmptyPushCallback under the entity's type.
            registerPushCallback(context, entity)

            var isPaused = false
            var dismissDeferred = false
            // Auto-dismiss fires durationSeconds after show, e.g. 5 gives 5000 ms; while isPaused
            // it only marks the dismissal as deferred. After a click, which has already reported
            // the end, it only removes the banner.
            handler.postDelayed({
                if (clicked) {
                    view.dismiss()
                    return@postDelayed
                }
                if (isPaused) {
                    dismissDeferred = true
                } else {
                    view.dismiss()
                    LocalPushReporter.reportDismiss(if (dev) "dev" else "init", DismissType.NORMAL)
                    callback.onDismiss(DismissType.NORMAL)
                    LocalPushReporter.reportEnd(if (dev) "dev" else "init", EndStatus.PUSH_DISMISS_NORMAL)
                    callback.onEnd(EndStatus.PUSH_DISMISS_NORMAL)
                }
            }, (entity.durationSeconds * 1000).toLong())

            handler.postDelayed({
                // The banner counts as visible only if it is shown and part of it lies on screen.
                val isVisible = view.isShown && view.getGlobalVisibleRect(Rect())
                LocalPushReporter.reportVisibility(if (dev) "dev" else "init", isVisible)
            }, 200L)
        }, (entity.delaySeconds * 1000).toLong())
    }

    /**
     * Only the entity type is used; the context is not read.
     */
    private fun registerPushCallback(
        context: Context,
        pushResult: PushEntity
    ) {
        PushRequestManager.instance.registerCallback(pushResult.type, EmptyPushCallback())
    }
}
