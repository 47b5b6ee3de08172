/*
 * Drives the sign-in dialog from a SigninDetailModel: onShow keeps the RewardDialog and pushes the
 * config and day list to it. doSignin calls SigninDoneApi, and on success it logs a task-done
 * event, adopts a matching returned model, refreshes the view, answers the callback and shows the
 * toast. The view is held only between onShow and onClose, so view updates after closing are
 * skipped.
 */
package com.alralin.nounsdk.proguard.signinpresenter

import com.bytedance.ug.sdk.luckycat.api.utils.InnerManager
import com.alralin.nounsdk.proguard.rewardcallback.RewardListener
import com.alralin.nounsdk.proguard.rewardcallback.DialogListener
import com.alralin.nounsdk.proguard.rewardcallback.RewardDialog
import com.alralin.nounsdk.proguard.rewardcallback.JsonCallback
import com.alralin.nounsdk.proguard.rewardcallback.SigninDoneApi
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import com.alralin.nounsdk.proguard.signin.SigninDoneModel2

import org.json.JSONObject

class SigninPresenter(var model: SigninDetailModel) : DialogListener {
    private var view: RewardDialog? = null
    override fun onShow(view: RewardDialog) {
        this.view = view
        this.view?.setConfig(model)
        // The index passed is today minus one, so today 3 gives 2 and the default 0 gives -1.
        this.view?.setItems(model.dayList, model.today - 1, model.isSigned)
    }

    override fun onClose() {
        view = null
    }

    fun doSignin(callback: JsonCallback) {
        SigninDoneApi.fetchDone(null, object : RewardListener {
            override fun onSuccess(doneModel: SigninDoneModel2) {
                LuckyCatConfigManager.getInstance().sendAppLogEvent("do_task_done", JSONObject().also {
                    it.put("task_name", "sign_in")
                    it.put("source", "client")
                })
                (doneModel.signinDetailModel)?.let {
                    // Take the returned model only when it is for the same day and already signed
                    if (it.today == model.today && it.isSigned) {
                        model = it
                    }
                    // This runs whether or not the model was replaced, and it is skipped while no
                    // view is held.
                    view?.setConfig(model)
                }
                // On success the callback gets null, before the toast is shown.
                callback.onResult(null)
                LuckyCatConfigManager.getInstance()
                    .showLuckyCatToast(InnerManager.getContext().applicationContext, doneModel.toastContent)
            }

            override fun onFailed(code: Int, message: String?) {
                callback.onError(code, message)
            }

        })
    }
}
