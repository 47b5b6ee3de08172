package com.alralin.nounsdk.proguard.bridge5

import android.app.Activity
import android.net.Uri
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.alralin.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.alralin.nounsdk.core.widget.LoadingDialog
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 调用 reward sdk 领取奖励，并在回调后关闭 loading。
 */
class UnlockIaaMethod : XCoreBridgeMethod() {
    companion object {
        /**
         * 关闭loading弹窗并清理弱引用。
         */
        private fun closeDialog(activity: Activity) {
            // runCatching keeps an exception from dismiss out of the reward callback. If dismiss
            // throws, the reference is not cleared.
            runCatching {
                DialogRefHolder.dialogRef?.get()?.dismiss()
                DialogRefHolder.dialogRef = null
            }
        }

        private fun rememberDialog(dialog: LoadingDialog) {
            DialogRefHolder.dialogRef = WeakReference(dialog)
        }
    }

    override fun getName(): String {
        return "nounDramaUnlockIAA"
    }               

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        val contextProviderFactory = contextProviderFactory
        // The Activity comes from the host's context provider. Without it, neither the dialog nor
        // the reward flow can start.
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }

        val params = params.getMap("data")
            ?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        // Falls back to unlock_video_no_reward both when data is missing and when it has no
        // task_key.
        val taskKey = params?.optString("task_key", "unlock_video_no_reward") ?: "unlock_video_no_reward"
        val extra = params?.optString("extra") ?: ""
        val loadingText = params?.optString("loading_text") ?: ""

        // A dialog still held by the holder means an earlier call's loading is on screen, so no
        // second one is created. The reference is stored only from the show listener, so a call
        // made before that dialog has appeared still sees null.
        if (DialogRefHolder.dialogRef?.get() == null) {
            runCatching {
                val loadingDialog = LoadingDialog(activity, loadingText)
                loadingDialog.setOnShowListener {
                    rememberDialog(loadingDialog)
                }
                loadingDialog.show()
            }
        }

        val model: SchemaModel = SchemaModel.Builder()
            .setUrl("intent://get_reward?task_key=${taskKey}&extra=${Uri.encode(extra)}")
            .build()
        RewardSDK.goReward(activity, model, object : IGoRewardCallback() {
            override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                super.onSuccess(extra, exposeView)
                // The qualified this selects the bridge's onSuccess, since the callback object has
                // its own onSuccess with different parameters.
                this@UnlockIaaMethod.onSuccess(callback, mapOf(
                    "extra" to (extra?.toString() ?: ""),
                    "code" to 0
                ), "success")
                closeDialog(activity)
            }

            override fun onFail(code: Int, msg: String?) {
                super.onFail(code, msg)
                // The reward failure code goes into the data map with an empty extra, while the
                // bridge code stays 0.
                onFailure(callback, 0, msg ?: "", mapOf(
                    "extra" to "",
                    "code" to code
                ))
                closeDialog(activity)
            }

            override fun onRewardEvent(event: Int) {
                super.onRewardEvent(event)
                // Any reward event also closes the loading, possibly before success or failure
                // arrives. A later close then finds the reference null and does nothing.
                closeDialog(activity)
            }
        })
    }
}
