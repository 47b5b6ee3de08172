/*
 * Shows at most one login guide dialog at a time and turns the user's choice into a login whose
 * result reaches the caller's LoginCallback. show() answers at once if the user is already logged
 * in, and refuses a dead activity or a second dialog. Otherwise it picks the dialog by style and
 * reports a login_dialog_show event. The currentDialog field is the only guard against stacking
 * dialogs: it is set after a dialog is shown and cleared by either dialog button before anything
 * else runs.
 */
package com.alralin.nounsdk.core.login.guide

import android.app.Activity
import android.app.Dialog
import android.widget.Toast
import com.bytedance.alralin.reward.AlralinAccount
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.alralin.nounsdk.proguard.account4.LoginCallback
import com.alralin.nounsdk.proguard.account4.LoginService
import com.alralin.nounsdk.proguard.account4.UserInfo
import com.alralin.nounsdk.proguard.event.ThreadedEventReporter
import org.json.JSONObject

internal object LoginGuideManager {

    /**
     * Non-null while a guide dialog is on screen; show() refuses to open another one until a
     * dialog button clears it.
     */
    private var currentDialog: Dialog? = null

    fun setCurrentDialog(dialog: Dialog?) {
        currentDialog = dialog
    }

    fun show(
        context: Activity,
        style: GuideStyle,
        callback: LoginCallback?,
        titleFirst: String = "",
        titleSecond: String = "",
        btn: String = "",
        enterFrom: String = ""
    ) {


        // Already logged in: the callback gets the current user right away, and no dialog or show
        // event happens.
        if (LoginService.isLoggedIn()) {
            callback?.onSuccess(LoginService.getUserInfo()!!)
            return
        }

        // Error codes: -1 for a finishing or destroyed activity (the same code the close button
        // reports), -2 when a dialog is already open; both pass an empty message.
        if (context.isDestroyed || context.isFinishing) {
            callback?.onFailure(-1, "")
            return
        }

        if (currentDialog != null) {
            callback?.onFailure(-2, "")
            return
        }

        // Only IAAP uses the V2 dialog; every other style, RED_PACKET included, goes through the
        // default dialog.
        when (style) {
            GuideStyle.IAAP -> showV2Dialog(context, style, callback, titleFirst, titleSecond, btn, enterFrom)
            else -> showDefaultDialog(context, style, callback, titleFirst, titleSecond, btn, enterFrom)
        }

        val extra = JSONObject().apply {
            put("enter_from", enterFrom)
        }
        // The enter_from object is nested as a string, so enterFrom "home" gives
        // {"params":"{\"enter_from\":\"home\"}"}.
        val params = org.json.JSONObject().apply {
            put("params", extra.toString())
        }
        ThreadedEventReporter.report("login_dialog_show", params)
    }

    private fun showDefaultDialog(
        activity: Activity,
        style: GuideStyle,
        callback: LoginCallback?,
        titleFirst: String,
        titleSecond: String,
        btn: String,
        enterFrom: String
    ) {
        val dialog = LoginGuideDialog(
            activity,
            style,
            enterFrom,
            object : LoginGuideCallback {

                override fun onLoginConfirmed() {
                    // Cleared before login starts, so another guide can be shown while this login
                    // is still pending.
                    setCurrentDialog(null)
                    LoginService.login(activity, object : LoginCallback {
                        override fun onSuccess(userInfo: UserInfo) {
                            // Only RED_PACKET logins copy the user into the reward SDK account and
                            // open the red packet task; the caller's onSuccess runs right after,
                            // without waiting for the reward result.
                            if (style == GuideStyle.RED_PACKET){

                                val account = AlralinAccount()
                                account.isLogin = true
                                account.userId = userInfo.uid
                                account.avatarUrl = userInfo.avatar
                                account.nickName = userInfo.nickName
                                RewardSDK.updateAccount(account)
                                val schemaModel = SchemaModel.Builder().setUrl("intent://get_reward?task_key=redpacket").build()
                                RewardSDK.goReward(activity,schemaModel,object : IGoRewardCallback() {
                                    override fun onFail(code: Int, msg: String?) {
                                        super.onFail(code, msg)
                                        // Code 1005 gets its own toast text; any other failure
                                        // code gets a generic failure toast.
                                        if (code == 1005){
                                            Toast.makeText(activity,"新人红包已领取 做其他任务赚更多",Toast.LENGTH_SHORT).show()
                                        }else{
                                            Toast.makeText(activity,"新人红包领取失败",Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                })
                            }

                            callback?.onSuccess(userInfo)
                        }

                        override fun onFailure(code: Int, msg: String) {
                            // A failed login shows its message as a toast, then passes the code
                            // and message unchanged to the caller.
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                            callback?.onFailure(code, msg)
                        }
                    }, style.name)
                }

                override fun onCloseClicked() {
                    setCurrentDialog(null)
                    callback?.onFailure(-1,"")
                }
            },
            titleFirst, titleSecond, btn
        )
        dialog.show()
        // Recorded only after dialog.show() returns, and this is what makes the next show() call
        // fail with -2.
        currentDialog = dialog
    }

    /**
     * Same flow as showDefaultDialog but with the V2 dialog, which takes no style and no second
     * title, and with no reward step after login.
     */
    private fun showV2Dialog(
        activity: Activity,
        style: GuideStyle,
        callback: LoginCallback?,
        titleFirst: String,
        titleSecond: String,
        btn: String,
        enterFrom: String
    ) {
        val dialog = LoginGuideDialogV2(
            activity,
            enterFrom,
            object : LoginGuideCallback {

                override fun onLoginConfirmed() {
                    setCurrentDialog(null)
                    LoginService.login(activity, object : LoginCallback {
                        override fun onSuccess(userInfo: UserInfo) {
                            callback?.onSuccess(userInfo)
                        }

                        override fun onFailure(code: Int, msg: String) {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                            callback?.onFailure(code, msg)
                        }
                    }, style.name)
                }

                override fun onCloseClicked() {
                    setCurrentDialog(null)
                    callback?.onFailure(-1,"")
                }
            },
            titleFirst, btn
        )
        dialog.show()
        currentDialog = dialog
    }
}
