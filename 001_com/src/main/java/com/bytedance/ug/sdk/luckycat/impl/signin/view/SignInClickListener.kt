/*
 * Handles a tap on the daily sign-in claim button. When the model has an ad rit and today is not
 * yet signed, it disables the button and plays a rewarded ad through the dialog. If the ad
 * succeeds, it signs in through the presenter, refreshes the wallet and dismisses once that
 * animation ends. In every other case it reports a status and dismisses at once.
 */
package com.bytedance.ug.sdk.luckycat.impl.signin.view

import android.view.View
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.pendant.WalletAnimCallback
import com.alralin.nounsdk.proguard.rewardcallback.JsonCallback
import com.alralin.nounsdk.proguard.rewardcallback.SignInStatus
import com.alralin.nounsdk.proguard.signin.SigninDetailModel
import org.json.JSONObject

internal class SignInClickListener(
    private val confirmButton: View,
    private val dialog: SignInDailyDialog,
    private val signinDetailModel: SigninDetailModel
) : View.OnClickListener {
    override fun onClick(v: View) {
        val adRit = signinDetailModel.taskPopup.adRit
        if (!adRit.isNullOrEmpty() && !signinDetailModel.isSigned) {
            // The button is disabled so it cannot be tapped again while the ad runs; it is
            // re-enabled when the ad closes, whether or not it succeeded.
            confirmButton.setEnabled(false)
            SignInDailyDialog.forwardRequestAd(dialog, adRit) { success ->
                confirmButton.setEnabled(true)
                if (success) {
                    // Sign-in is requested only after the ad has closed with success.
                    SignInDailyDialog.forwardPresenter(dialog).doSignin(object : JsonCallback {
                        override fun onResult(result: JSONObject?) {
                            dialog.callback?.onSuccess(result, dialog)

                            val walletService = ServiceManager.getInstance().getService(IWalletService::class.java)
                            // Dismissal waits for the wallet animation, which runs against the
                            // dialog's card layout.
                            walletService?.notifyUpdateWallet(null, SignInDailyDialog.forwardDialogLayout(dialog), null, object : WalletAnimCallback {
                                override fun onAnimEnd() {
                                    dialog.dismiss()
                                }
                            })

                            // The status is reported straight away, before the wallet animation
                            // finishes.
                            SignInDailyDialog.forwardStatus(dialog, SignInStatus.STATUS_SIGNIN_SUCCESS_CLICK_AD)
                        }

                        override fun onError(errorCode: Int, message: String?) {
                            dialog.callback?.onFail(errorCode, message)
                        }
                    })
                } else {
                    // An ad failure reports -1 with an empty message and shows a retry toast.
                    dialog.callback?.onFail(-1, "")
                    val luckyCatConfigManager = LuckyCatConfigManager.getInstance()
                    luckyCatConfigManager.showToast(luckyCatConfigManager.context, "播放失败，请稍后重试")
                }
            }
        } else {
            if (signinDetailModel.isSigned) {
                SignInDailyDialog.forwardStatus(dialog, SignInStatus.STATUS_SIGNIN_SUCCESS_CLICK_OK)
            } else if (signinDetailModel.taskPopup.adRit.isNullOrEmpty()) {
                SignInDailyDialog.forwardStatus(dialog, SignInStatus.STATUS_SIGNIN_MODEL_INVALID)
            }
            dialog.dismiss()
        }
    }
}
