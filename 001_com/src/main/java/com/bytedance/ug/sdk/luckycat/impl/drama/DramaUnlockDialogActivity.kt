/*
 * Shows a full-screen dialog that asks the user to watch a rewarded video ad to unlock a short
 * drama, lists the rewards on offer and can start the ad on its own after a countdown. start keeps
 * a weak reference to the calling activity and launches this one with the detail, count and flag
 * as extras. onCreate reads those extras, builds the dialog and preloads the ad. The button or the
 * countdown's end calls loadRewardAd, which passes DramaUnlockRequestCallback to CommonAdLoader;
 * that callback builds a DramaUnlockResult, shows a result dialog on the caller, reports success
 * and finishes. The shared rewardClicked flag blocks a second start and blocks closing while an ad
 * flow runs.
 */
package com.bytedance.ug.sdk.luckycat.impl.drama

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.bytedance.ug.sdk.luckycat.api.callback.CurrentRewardData
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.RewardData
import com.bytedance.ug.sdk.luckycat.api.custom_task.Reward
import com.bytedance.ug.sdk.luckycat.api.service.IWalletService
import com.bytedance.ug.sdk.luckycat.api.utils.ServiceManager
import com.bytedance.ug.sdk.luckycat.impl.act.BaseActivity
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonDialogView
import com.bytedance.ug.sdk.luckycat.impl.dialog.CommonRewardListView
import com.bytedance.ug.sdk.luckycat.impl.dialog.PopupTracker
import com.bytedance.ug.sdk.luckycat.impl.dialog.RewardResultDialog
import com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant.TimerCountdown
import com.alralin.nounsdk.noun_lite.R
import com.alralin.nounsdk.proguard.ad.CommonAdLoader
import com.alralin.nounsdk.proguard.ad.RewardTaskCallback
import com.alralin.nounsdk.proguard.lizard.LuckyCatConfigManager
import com.alralin.nounsdk.proguard.reward2.RewardApi
import java.lang.ref.WeakReference
import org.json.JSONObject

//看广告解锁流程Dialog
internal class DramaUnlockDialogActivity : BaseActivity() {

    lateinit var model: DramaUnlockDetail
    lateinit var contentView: CommonDialogView
    /**
     * Used as the amount of the "drama" reward entry, which always comes first in the success
     * reward list.
     */
    var dramaCount = 0
        private set
    //是否需要禁止奖励透传
    var disableReward = false
        private set
    private var countDownTimer: TimerCountdown? = null
    /**
     * Set when an ad flow starts from the button or the countdown, and cleared in onTasksDone.
     */
    private var rewardClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // The !! throws if the activity is launched without the "model" extra, so launch it
        // through start.
        model = intent.getParcelableExtra("model")!!
        dramaCount = intent.getIntExtra("dramaCount",0)
        disableReward = intent.getBooleanExtra("disableReward",false)
        contentView = CommonDialogView(this,"DramaUnlockDialog", model.expressRit)
        contentView.setTopTitle("看广告解锁短剧")
        // More than one reward item switches to the title that mentions extra rewards.
        if(model.rewardList.size > 1){
            contentView.setTitle("解锁短剧+额外惊喜奖励")
        }else{
            contentView.setTitle("解锁短剧")
        }
        //开始解锁短剧
        contentView.setBtnText("解锁短剧")
        contentView.setBtnIcon(R.drawable.alralin_timer_red_packet_tv_icon)
        contentView.setTopDrawable(R.drawable.luckycat_dialog_top_bg_video)
        contentView.setHint("仅支持按观看顺序解锁")
        contentView.setBtnOnClickListener {
            if(rewardClicked)return@setBtnOnClickListener
            rewardClicked = true
            loadRewardAd()
            PopupTracker.reportPopupClick("drama_unlock_popup","main_btn")
        }
        contentView.setCloseClickListener {
            if(rewardClicked)return@setCloseClickListener
            finish()
            // Closing reports a failure with code 73003 to the manager's callback.
            DramaUnlockManager.instance?.callback?.onFail(73003,"user cancel")
            PopupTracker.reportPopupClick("drama_unlock_popup","close")
        }
        val rewardListView = CommonRewardListView(this)
        rewardListView.setupItems(model.rewardList)
        contentView.setContent(rewardListView)
        // The countdown is in seconds. A value of 5 gives a 5000 ms timer that ticks every 1000 ms
        // and refreshes the countdown text, then starts the ad unless the user already clicked. A
        // null or 0 value means no auto start.
        model.rewardCountdown?.let {
            if(it != 0) {
                countDownTimer = TimerCountdown(
                    it * 1000L, 1000,
                    { time ->
                        contentView.setCountDown(time)
                    },
                    {
                        if(!rewardClicked){
                            rewardClicked = true
                            loadRewardAd()
                            PopupTracker.reportPopupClick("drama_unlock_popup","main_btn_autoad")
                        }}
                )
                countDownTimer?.start()
            }
        }
        contentView.showExpressAd()
        setContentView(contentView)
        PopupTracker.reportPopupShow("drama_unlock_popup")
        //预加载激励视频广告
        LuckyCatConfigManager.getInstance()
            .loadRewardVideoAd(this,model.rit,JSONObject(),DramaRewardAdCallback())
    }

    /**
     * The countdown runs only while the activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        countDownTimer?.resume()
    }

    override fun onPause() {
        super.onPause()
        countDownTimer?.pause()
    }

    /**
     * Cancelling here stops the timer's finish action from loading an ad after the dialog has
     * closed.
     */
    override fun finish() {
        super.finish()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * The body is empty, so back presses are ignored and the dialog can only be left by the close
     * button or the ad flow.
     */
    override fun onBackPressed() {
    }

    /**
     * The countdown is cancelled first so that its expiry cannot trigger a second load.
     */
    private fun loadRewardAd(){
        countDownTimer?.cancel()
        countDownTimer = null
        LuckyCatConfigManager.getInstance().showLoading(this,"广告加载中...")
        CommonAdLoader.showExcitingVideoAdWithTask(this,
            CommonAdLoader.ExcitingVideoAdRequest(model.rit,model.taskKey),
            model.taskKey,
            null,
            true,
            DramaUnlockRequestCallback(),
            false)
    }

    private inner class DramaUnlockRequestCallback : RewardTaskCallback() {
        /**
         * Stays null until onTaskSuccess runs; onTasksDone treats a null value as the fallback
         * case.
         */
        var result: DramaUnlockResult? = null
        private inner class WalletQueryCallback: IGetRewardOneTimeCallback{
            override fun onSuccess(data: CurrentRewardData?) {
                if (data != null) {
                    // This copy only affects the dialog if the wallet query completes before
                    // onTasksDone reads result.
                    result = result?.copy(currentRewardData = data)
                }
            }
            override fun onFailed(errorCode: Int, errMsg: String?) {
            }
        }

        override fun onTaskSuccess(isCache: Boolean, json: JSONObject?) {
            super.onTaskSuccess(isCache, json)
            // With dramaCount 3 and reward_list [{type "coin", amount 100}], the list becomes
            // [drama 3, coin 100]. With disableReward set, it stays [drama 3].
            val rewardList = mutableListOf(Reward("drama",dramaCount))
            if(!disableReward) {
                val jsonArray = json?.optJSONArray("reward_list")
                if(jsonArray != null){
                    for (i in 0 until jsonArray.length()) {
                        val item = jsonArray[i] as JSONObject
                        val type = item.optString("type")
                        val amount = item.optInt("amount")
                        rewardList.add(Reward(type, amount))
                    }
                }
            }
            // When parseReward returns null, the wallet is queried to fill currentRewardData.
            val rewardData = RewardApi.parseReward(json)
            result = DramaUnlockResult(rewardList,rewardData)
            if(rewardData == null) {
                ServiceManager.getInstance().getService(IWalletService::class.java)
                    .queryWallet(WalletQueryCallback())
            }
        }

        override fun onTaskFailed(isCache: Boolean) {
            super.onTaskFailed(isCache)
            // Only the loading indicator is dismissed here.
            LuckyCatConfigManager.getInstance().dismissLoading()
        }

        /**
         * An invalid reward keeps the dialog open, re-enables the button and reports the popup as
         * shown again. Otherwise, a stored result shows the task's rewards, and a missing result
         * shows only the first reward from the model.
         */
        override fun onTasksDone(isRewardValid: Boolean, shouldAward: Boolean) {
            super.onTasksDone(isRewardValid, shouldAward)
            rewardClicked = false
            if(!isRewardValid){
                // 播放失败回到界面
                PopupTracker.reportPopupShow("drama_unlock_popup")
            }else if(result != null){
                val rewardList = result?.rewardList
                if(rewardList != null){
                    // The result dialog is attached to the launching activity because this one is
                    // finishing. It is skipped if that activity has already been collected.
                    activityRef?.get()?.let {
                        RewardResultDialog(it, rewardList, true, result?.currentRewardData).show()
                    }
                }
                DramaUnlockManager.instance?.callback?.onSuccess(null,null)
                finish()
            }else{
                activityRef?.get()?.let {
                    RewardResultDialog(it, model.rewardList.take(1), false).show()
                }
                DramaUnlockManager.instance?.callback?.onSuccess(null,null)
                finish()
            }
        }
    }

    companion object {
        //ActivityRef
        private var activityRef:WeakReference<Activity>? = null

        fun start(context: Activity, detail: DramaUnlockDetail,dramaCount: Int,disableReward: Boolean) {
            activityRef = WeakReference(context)
            val intent = Intent(context, DramaUnlockDialogActivity::class.java)
            intent.putExtra("dramaCount",dramaCount)
            intent.putExtra("disableReward",disableReward)
            intent.putExtra("model", detail)
            // The flag is added so the launch also works when started outside an existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Both methods are empty, so the preload's outcome has no effect on this dialog.
     */
    private class DramaRewardAdCallback : IRewardVideoAdCallback {
        override fun onRewardSuccess(rewardData: RewardData) {
        }

        override fun onRewardFail(errorCode: Int, errorMsg: String?, sdkErrorCode: Int) {
        }
    }
}
