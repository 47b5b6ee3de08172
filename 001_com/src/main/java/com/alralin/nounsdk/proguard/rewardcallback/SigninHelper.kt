/*
 * Loads the user's sign-in detail and, depending on its type and whether today is already signed,
 * shows a daily dialog, a radical panel or a done dialog, or reports the sign-in task as done and
 * then shows the done dialog. Results go back through reward callbacks; showSignIn also takes its
 * context from the callback and ends it with a SignInStatus. Each dialog path first checks that
 * the context resolves to a live activity. If it does not, the callback fails with
 * CODE_CONTEXT_ILLEGAL, and a SignInCallback is also ended with STATUS_UNKNOWN. checkSignInStatus
 * only reports whether signing in is still open.
 */
package com.alralin.nounsdk.proguard.rewardcallback

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SignInDailyDialog
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SigninDoneDialog
import com.bytedance.ug.sdk.luckycat.impl.signin.view.SigninRadicalDialog
import com.bytedance.ug.sdk.luckycat.utils.ContextUtils
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.proguard.bridge3.SignInCallback
import com.alralin.nounsdk.proguard.event2.EventLogger
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signin.SigninDoneModel2 as SigninDoneModel
import com.alralin.nounsdk.proguard.signinpresenter.SignInPresenter
import com.alralin.nounsdk.proguard.signinpresenter.SigninPresenter
import org.json.JSONObject

object SigninHelper {


    /**
     * A successful fetch dispatches through the wrapper, while a failed fetch goes straight to the
     * raw callback with a prefixed message.
     */
    fun querySignInStatus(context: Context, callback: IGoRewardCallback) {
        val wrapperCallback = RewardCallbackWrapper(callback)
        SigninDetailApi.fetchDetail(SigninDetailListener(context, wrapperCallback, callback))
    }


    /**
     * Only Daily models are accepted here; any other type ends the callback with
     * STATUS_SIGNIN_MODEL_INVALID before any context is resolved.
     */
    fun showSignIn(signinDetailModel: SigninDetailModel?, signInCallback: SignInCallback) {
        if (signinDetailModel != null) {
            Logger.i(
                "SigninHelper",
                "invoke luckycatShowSignIn type is ${signinDetailModel.signinType}"
            )
            if (signinDetailModel.signinType != SigninDetailModel.SigninType.Daily) {
                Logger.e("SigninHelper", "invoke luckycatShowSignIn type is invalid")
                signInCallback.onSignInEnded(SignInStatus.STATUS_SIGNIN_MODEL_INVALID)
                return
            }
            // The return inside let makes the fall-through below run only when the model is null
            // or the context could not be obtained.
            signInCallback.contextRef.get()?.let {
                dispatchSignInView(it, signinDetailModel, signInCallback)
                return
            }
        }
        // Reached when the model is missing or its context has already been released
        Logger.e("SigninHelper", "invoke luckycatShowSignIn model is null")
        signInCallback.onSignInEnded(SignInStatus.STATUS_SIGNIN_MODEL_EMPTY)
    }

    /**
     * The lambda gets true only when the fetched model is not yet signed; a failed fetch reports
     * false, so "cannot sign in" and "query failed" look the same to the caller.
     */
    fun checkSignInStatus(callback: (Boolean, String) -> Unit) {
        SigninDetailApi.fetchDetail(SigninStatusListener(callback))
    }

    /**
     * The checks run in order: Illegal first, then isSigned. So an already signed Task or Radical
     * model shows a done dialog rather than reporting the task or opening the panel.
     */
    private fun dispatchSignInView(
        context: Context, model: SigninDetailModel, listener: GoRewardCancelCallback
    ) {
        if (model.signinType == SigninDetailModel.SigninType.Illegal) {
            listener.onFail(-1, "illegal type")
        } else if (model.isSigned) {
            // The dialog is built before the activity check, but it is shown only when the
            // activity is alive. For example, a signed Daily model opens SignInDailyDialog, while
            // a signed Radical model opens SigninDoneDialog.
            val dialog: RewardDialog =
                if (model.signinType is SigninDetailModel.SigninType.Daily) {
                    SignInDailyDialog(context, SigninPresenter(model), listener)
                } else {
                    SigninDoneDialog(context, SignInPresenter(model))
                }
            val activity = ContextUtils.getActivity(context)
            if (null == activity || activity.isDestroyed || activity.isFinishing) {
                failWithContextIllegal(listener)
            } else {
                dialog.show()
                // onSuccess is called only when the dialog implements IExposeView; otherwise the
                // listener gets no success callback on this path.
                if (dialog is IExposeView) {
                    listener.onSuccess(null, dialog)
                }
            }
        } else if (model.signinType is SigninDetailModel.SigninType.Task) {
            reportTaskDone(context, listener)
        } else if (model.signinType is SigninDetailModel.SigninType.Radical) {
            showSignInPanel(context, model, listener)
        } else if (model.signinType is SigninDetailModel.SigninType.Daily) {
            showSignInDialog(context, model, listener)
        }
    }

    private fun showSignInPanel(
        context: Context, model: SigninDetailModel, listener: GoRewardCancelCallback
    ) {
        val activity = ContextUtils.getActivity(context)
        if (null == activity || activity.isDestroyed || activity.isFinishing) {
            failWithContextIllegal(listener)
        } else {
            val signInPanel = SigninRadicalDialog(context)
            signInPanel.showSignin(model, listener)
        }
    }

    private fun showSignInDialog(
        context: Context, model: SigninDetailModel, listener: GoRewardCancelCallback
    ) {
        val activity = ContextUtils.getActivity(context)
        if (null == activity || activity.isDestroyed || activity.isFinishing) {
            failWithContextIllegal(listener)
        } else {
            val dialog =
                SignInDailyDialog(context, SigninPresenter(model), listener)
            dialog.show()
        }
    }

    /**
     * Logs the request event and then asks SigninDoneApi to mark the task done, passing null as
     * its first argument. The dialog and wallet update happen later in TaskDoneListener.
     */
    private fun reportTaskDone(context: Context, cancelCallback: GoRewardCancelCallback) {
        EventLogger.trackEvent(
            "task_done_request", "task_name" to "sign_in", "enter_from" to "go_reward"
        )
        SigninDoneApi.fetchDone(null,
            TaskDoneListener(cancelCallback, context))
    }

    /**
     * Adapts a plain IGoRewardCallback to GoRewardCancelCallback so it can be passed into
     * dispatchSignInView. Both results are forwarded unchanged.
     */
    private class RewardCallbackWrapper(private val callback: IGoRewardCallback) :
        GoRewardCancelCallback() {
        override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
            callback.onSuccess(extra, exposeView)
        }

        override fun onFail(code: Int, msg: String?) {
            callback.onFail(code, msg)
        }
    }

    private class SigninDetailListener(
        val context: Context,
        private val wrapperCallBack: RewardCallbackWrapper,
        private val callback: IGoRewardCallback
    ) :
        SignInListener {
        override fun onSuccess(model: SigninDetailModel) {
            Logger.d("SigninHelper", "signin detail success $model")
            dispatchSignInView(context, model, wrapperCallBack)
        }

        override fun onFailed(code: Int, msg: String?) {
            Logger.d("SigninHelper", "signin detail fail $code $msg")
            callback.onFail(code, "签到状态查询失败 $msg")
        }
    }

    /**
     * The empty string is always passed as the message, in both the success and the failure case.
     */
    private class SigninStatusListener(private val callback: (Boolean, String) -> Unit) :
        SignInListener {
        override fun onSuccess(model: SigninDetailModel) {
            callback(!model.isSigned, "")
        }

        override fun onFailed(code: Int, msg: String?) {
            callback(false, "")
            Logger.d("SigninHelper", "checkSigninStatus onFailed $code $msg")
        }

    }

    private class TaskDoneListener(
        private val callback: GoRewardCancelCallback,
        private val context: Context
    ) :
        RewardListener {
        /**
         * When the done model carries no detail model, the callback fails with code -1 and a null
         * message. The return inside let skips that failure on the normal path.
         */
        override fun onSuccess(doneModel: SigninDoneModel) {
            doneModel.signinDetailModel?.let {

                val dialog = SigninDoneDialog(context, SignInPresenter(it))

                // The do_task_done event is sent before the activity check, so it is logged even
                // when the dialog cannot be shown.
                val appLogJson = JSONObject()
                appLogJson.put("task_name", "sign_in")
                appLogJson.put("source", "client")
                LuckyCatConfigManager.getInstance().sendAppLogEvent("do_task_done", appLogJson)

                val activity = ContextUtils.getActivity(context)
                if (null == activity || activity.isDestroyed || activity.isFinishing) {
                    failWithContextIllegal(callback)
                } else {
                    // onSuccess receives the dialog before it is shown, so the caller sees the
                    // expose view first.
                    callback.onSuccess(null, dialog)
                    dialog.show()
                }

                // The wallet refresh runs whether or not the dialog was shown.
                ServiceManager.getInstance().getService(IWalletService::class.java)
                    .notifyUpdateWallet()
                return
            }
            callback.onFail(-1, null)
        }

        override fun onFailed(code: Int, msg: String?) {
            callback.onFail(code, msg)
            EventLogger.trackEvent("do_task_fail", "task_name" to "sign_in", "code" to code)
        }

    }

    private fun failWithContextIllegal(callback: IGoRewardCallback) {
        callback.onFail(
            IGoRewardCallback.CODE_CONTEXT_ILLEGAL.first, IGoRewardCallback.CODE_CONTEXT_ILLEGAL.second
        )
        // Only a SignInCallback has onSignInEnded, so other callbacks receive just the onFail.
        if (callback is SignInCallback) {
            callback.onSignInEnded(SignInStatus.STATUS_UNKNOWN)
        }
    }


}
