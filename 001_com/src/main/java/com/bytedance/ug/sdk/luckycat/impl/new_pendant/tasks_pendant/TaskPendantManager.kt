/*
 * Builds task pendant views and returns each one through an IPendantViewCreatedCallback: onSuccess
 * with a wrapper around the view, or onFailed with a code. App, treasure-box and meal pendants are
 * built right away. Sign-in and cash sign-in pendants first fetch a detail model, and their views
 * are built in the fetch callbacks, where SigninDetailCallback picks one of two factories by
 * sign-in type. Every entry point except showAppPendant needs a context that resolves to an
 * activity and fails with -101 otherwise. The meal and sign-in wrappers pass the view's end event
 * on to a listener the host registers.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bytedance.ug.sdk.luckycat.api.new_pendant.CashSignInPendantConfig
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IAppPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IMealPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ISigninPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITreasureBoxPendantView
import com.bytedance.ug.sdk.luckycat.api.view.IEventListener
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.cash_sign_in_pendant.view.CashSignInPendantView
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.tasks_pendant.progress_task.SigninPendantView
import com.bytedance.ug.sdk.luckycat.impl.view.MealAllowanceTaskEntrance
import com.bytedance.ug.sdk.luckycat.impl.view.MealPendantEventCallback
import com.bytedance.ug.sdk.luckycat.impl.view.PendantEventCallback
import com.bytedance.ug.sdk.luckycat.impl.view.SignInTaskEntrance
import com.bytedance.ug.sdk.luckycat.impl.view.TreasureChestTaskEntrance
import com.bytedance.ug.sdk.luckycat.impl.view.ZlinkTaskEntrance
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.adcache.SettingsManager
import com.alralin.nounsdk.proguard.cashsignin.CashSignInApi
import com.alralin.nounsdk.proguard.cashsignin.CashSignInCallback
import com.alralin.nounsdk.proguard.es.CashSignInModel
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.text.TextLayoutHelper
import com.alralin.nounsdk.proguard.rewardcallback.SignInListener
import com.alralin.nounsdk.proguard.rewardcallback.SigninDetailApi
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import org.json.JSONObject

/**
 * Singleton entry point; it keeps no state of its own, so each call builds a new view and wrapper.
 */
object TaskPendantManager {

    fun showAppPendant(
        context: Context,
        taskKey: String,
        callback: IPendantViewCreatedCallback<IAppPendantView>
    ) {
        // Icon url configured for this task key in the settings; null when absent or empty
        val iconUrl = try {
            // Settings task data is read as one JSON object keyed by task key. For example,
            // {"abc":{"icon_url":"u"}} with taskKey "abc" gives "u".
            val taskData = SettingsManager.taskData
            if (!TextUtils.isEmpty(taskData)) {
                // optString returns an empty string for a missing field, so takeIf turns that into
                // null. A malformed JSON string throws, and the catch below also turns that into
                // null.
                JSONObject(taskData).optJSONObject(taskKey)?.optString("icon_url")
                    ?.takeIf { it.isNotEmpty() }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        // Unlike the other entry points, this one does not check for an activity context. Only the
        // icon URL decides success or failure.
        iconUrl?.let {
            val pendantView = ZlinkTaskEntrance(context, taskKey, it)
            // The show-tracking hook is attached before the view reaches the caller. Its lambda
            // logs do_task_show with the task key as task_name.
            TextLayoutHelper.trackShowEventOnceOnAttachedWindow(pendantView) {
                EventLogger.trackEvent("do_task_show", "task_name" to taskKey)
            }
            callback.onSuccess(AppPendantViewImpl(pendantView))
        } ?: run {
            // A missing or empty icon URL gives code -102 with an empty message, and no view is
            // created.
            callback.onFailed(-102, "")
        }
    }

    fun showTreasureBoxPendant(
        context: Context,
        callback: IPendantViewCreatedCallback<ITreasureBoxPendantView>
    ) {
        // The guard returns before any view is created, so the caller gets only onFailed(-101).
        if (ContextUtils.getActivity(context) == null) {
            callback.onFailed(-101, "need activity context.")
            return
        }
        val pendantView = TreasureChestTaskEntrance(context)
        TextLayoutHelper.trackShowEventOnceOnAttachedWindow(pendantView) {
            EventLogger.trackEvent("do_task_show", "task_name" to "treasure")
        }
        callback.onSuccess(TreasureBoxPendantViewImpl(pendantView))
    }

    fun showMealPendant(
        context: Context,
        callback: IPendantViewCreatedCallback<IMealPendantView>
    ) {
        if (ContextUtils.getActivity(context) == null) {
            callback.onFailed(-101, "need activity context.")
            return
        }
        val pendantView = MealAllowanceTaskEntrance(context)
        TextLayoutHelper.trackShowEventOnceOnAttachedWindow(pendantView) {
            EventLogger.trackEvent("do_task_show", "task_name" to "meal")
        }
        callback.onSuccess(MealPendantViewImpl(pendantView))
    }

    fun showSigninPendant(
        context: Context,
        callback: IPendantViewCreatedCallback<ISigninPendantView>
    ) {
        if (ContextUtils.getActivity(context) == null) {
            callback.onFailed(-101, "need activity context.")
            return
        }
        // No view is made here. SigninDetailCallback builds it when the detail request reports
        // success, or passes on the failure.
        SigninDetailApi.fetchDetail(SigninDetailCallback(context, callback))
    }

    fun showCashSignInPendant(
        config: CashSignInPendantConfig,
        callback: IPendantViewCreatedCallback<ICashSignInPendantView>
    ) {
        if (ContextUtils.getActivity(config.context) == null) {
            callback.onFailed(-101, "need activity context.")
            return
        }
        // The whole config goes to CashSignInLoadCallback because the view needs both the config
        // and its context once the detail model arrives.
        CashSignInApi.fetchSignInDetail(CashSignInLoadCallback(config, callback))
    }

    /**
     * Exposes the entrance as the pendant view, and every read returns the same instance.
     */
    class AppPendantViewImpl(private val entrance: ZlinkTaskEntrance) : IAppPendantView {
        override val view: View
            get() = entrance
    }

    class TreasureBoxPendantViewImpl(private val entrance: TreasureChestTaskEntrance) :
        ITreasureBoxPendantView {
        override val view: View
            get() = entrance

        /**
         * Forwards refresh straight to the wrapped entrance; the wrapper has no state of its own
         * to update.
         */
        override fun refresh() {
            entrance.refresh()
        }
    }

    class MealPendantViewImpl(private val entrance: MealAllowanceTaskEntrance) : IMealPendantView {

        /**
         * Stays null until the host registers a listener, and any end event before that is
         * dropped.
         */
        private var listener: IEventListener? = null

        override val view: View
            get() {
                // The end callback is set only when view is read. It reads listener at event time,
                // so a listener registered after reading view still gets events. If view is never
                // read, the end event never reaches the listener.
                entrance.mealPendantEventCallback = object : MealPendantEventCallback {
                    override fun onEnd() {
                        listener?.onEvent("end", null)
                    }
                }
                return entrance
            }

        override fun registerEventListener(listener: IEventListener) {
            // Registering again replaces the earlier listener, because only one is kept.
            this.listener = listener
        }
    }

    object SigninPendantViewFactory {

        fun createSigninView(
            context: Context, pendantData: SigninDetailModel,
            callback: IPendantViewCreatedCallback<ISigninPendantView>
        ) {
            // Used for the Progress sign-in type. The fetched model is passed to the view's
            // constructor.
            val pendantView = SigninPendantView(context, model = pendantData)
            // The view is refreshed before it is handed over, so the caller gets it already filled
            // from the model.
            pendantView.refresh()
            callback.onSuccess(SigninPendantViewImpl(pendantView))
        }

        class SigninPendantViewImpl(private val signinView: SigninPendantView) :
            ISigninPendantView {

            private var listener: IEventListener? = null

            override val view: View
                get() {
                    // Works the same way as the meal wrapper: each read of view sets a callback
                    // that sends "end" to whichever listener is current.
                    signinView.signinPendantEventCallback = object : PendantEventCallback {
                        override fun onEnd() {
                            listener?.onEvent("end", null)
                        }
                    }
                    return signinView
                }

            override fun registerEventListener(listener: IEventListener) {
                this.listener = listener
            }
        }
    }

    object SignInTaskViewFactory {

        fun createSignInView(
            context: Context, pendantData: SigninDetailModel,
            callback: IPendantViewCreatedCallback<ISigninPendantView>
        ) {
            // The task entrance is built from the context alone. The show event is tagged with
            // task name sign_in.
            val view = SignInTaskEntrance(context)
            TextLayoutHelper.trackShowEventOnceOnAttachedWindow(view) {
                EventLogger.trackEvent("do_task_show", "task_name" to "sign_in")
            }
            callback.onSuccess(SignInPendantViewImpl(view))
        }

        class SignInPendantViewImpl(private val entrance: SignInTaskEntrance) : ISigninPendantView {

            private var listener: IEventListener? = null

            override val view: View
                get() {
                    // The entrance's end event reaches the listener only after view has been read
                    // at least once.
                    entrance.signinPendantEventCallback = object : PendantEventCallback {
                        override fun onEnd() {
                            listener?.onEvent("end", null)
                        }
                    }
                    return entrance
                }

            override fun registerEventListener(listener: IEventListener) {
                this.listener = listener
            }

        }
    }

    class SigninDetailCallback(
        private val context: Context,
        private val callback: IPendantViewCreatedCallback<ISigninPendantView>
    ) : SignInListener {
        /**
         * Runs when the sign-in detail request succeeds and always ends in callback.onSuccess from
         * one of the two factories.
         */
        override fun onSuccess(model: SigninDetailModel) {
            Logger.d("TaskPendantManager", "signin detail success $model")
            // Progress-type sign-in uses the progress pendant view, all others the task entrance
            if (model.signinType == SigninDetailModel.SigninType.Progress) {
                SigninPendantViewFactory.createSigninView(context, model, callback)
            } else {
                SignInTaskViewFactory.createSignInView(context, model, callback)
            }
        }

        override fun onFailed(code: Int, msg: String?) {
            // The failure code and message go to the host unchanged, then the failure is logged.
            callback.onFailed(code, msg)
            Logger.d("TaskPendantManager", "signin detail fail $code $msg")
        }
    }

    class CashSignInLoadCallback(
        private val cashSignInPendantConfig: CashSignInPendantConfig,
        private val callback: IPendantViewCreatedCallback<ICashSignInPendantView>
    ) : CashSignInCallback {
        override fun onSuccess(model: CashSignInModel) {
            // The config supplies both the view's settings and its context, and the context was
            // checked for an activity before the fetch.
            val cashSignInView =
                CashSignInPendantView(cashSignInPendantConfig, cashSignInPendantConfig.context)
            // The model is bound before delivery, so the host gets a view that already shows the
            // fetched data.
            cashSignInView.bindModel(model)
            callback.onSuccess(CashSignInPendantViewImpl(cashSignInView))
        }

        override fun onError(code: Int, message: String?) {
            // The error code and message from the cash sign-in fetch go to the host as they are.
            callback.onFailed(code, message)
            Logger.d("TaskPendantManager", "signin detail fail $code $message")
        }

        class CashSignInPendantViewImpl(
            private val cashSignInView: CashSignInPendantView
        ) : ICashSignInPendantView {
            /**
             * Only the view is exposed: this wrapper has no refresh or event listener, unlike the
             * other sign-in wrappers.
             */
            override val view: View
                get() = cashSignInView
        }
    }

}
