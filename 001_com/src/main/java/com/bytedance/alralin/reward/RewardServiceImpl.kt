/*
 * Implements IRewardService with methods that either do nothing or return a fixed value or a fresh
 * object. Register calls store nothing, and methods that take callbacks return without invoking
 * them, including init. Only the fragment and task-entrance getters build objects, using
 * TaskTabFragment, TaskTabFragmentV2 and ActivityTaskEntrance.
 */
package com.bytedance.alralin.reward

import android.app.Activity
import android.content.Context
import com.bytedance.alralin.reward.api.IRewardInitCallback
import com.bytedance.alralin.reward.api.IRewardService
import com.bytedance.alralin.reward.api.IShowEcpmCallback
import com.bytedance.alralin.reward.api.RewardConfig
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ICpmCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatRedDotConfig
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONObject

class RewardServiceImpl : IRewardService {

    override fun updateAccount(account: AlralinAccount?) {
    }

    /**
     * Always null, even after updateAccount, because that method keeps nothing; callers must treat
     * the account as absent.
     */
    override fun getAccount(): AlralinAccount? {
        return null
    }

    /**
     * Builds a new TaskTabFragment on each call, so two calls give two distinct fragments and
     * nothing is cached.
     */
    override fun getTaskTabFragment(): ITaskTabFragment {
        return TaskTabFragment()
    }

    /**
     * Returns an empty string rather than null, so callers that parse or display the version must
     * handle the empty case.
     */
    override fun getRewardVersion(): String {
        return ""
    }

    override fun tryShowRedPacket(context: Context, callback: IRedCallback?) {
    }

    /**
     * Returns without touching the callback, so a caller awaiting the task status never gets an
     * answer; the same holds for the other callback-taking queries below.
     */
    override fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) {
    }

    override fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) {
    }

    override fun registerTaskRewardListener(listener: ITaskRewardListener) {
    }

    override fun unregisterTaskRewardListener(listener: ITaskRewardListener) {

    }

    override fun unregisterRedDotListener(redDotListener: ILuckyCatRedDotConfig) {

    }

    override fun registerRedDotListener(redDotListener: ILuckyCatRedDotConfig) {

    }

    override fun registerRewardQueryListener(callback: IRewardChangeListener) {

    }

    override fun unregisterRewardQueryListener(callback: IRewardChangeListener) {

    }

    override fun queryCurrentReward(callback: IGetRewardOneTimeCallback) {

    }

    override fun queryNoticeInfo(callback: IGetNoticeInfoCallback) {

    }

    /**
     * Keeps no reference to the callback, so unregisterCpmListener has nothing to remove and takes
     * no argument.
     */
    override fun registerCpmListener(callback: ICpmCallback) {

    }

    override fun unregisterCpmListener() {

    }

    override fun registerShowEcpmCallback(callback: IShowEcpmCallback) {

    }

    override fun unregisterShowEcpmCallback(callback: IShowEcpmCallback) {

    }

    /**
     * Accepts step and the other arguments but reads none of them; the callback is never called,
     * so no task is marked done.
     */
    override fun updateOneTimeTaskDoneByExtra(
        taskKey: String,
        showToast: Boolean,
        taskExtra: TaskExtra,
        callback: IUpdateOneTimeTaskCallback,
        step: Int
    ) {
    }

    override fun openDefaultDrawVideoActivity(context: Context, extra: Map<String, String>) {

    }

    override fun openGameSchema(activity: Activity, schema: String) {

    }

    override fun updateTaskProgressByExtra(
        taskKey: String,
        showToast: Boolean,
        progressValue: Int,
        taskExtra: TaskExtra,
        callback: IUpdateMultiTimeTaskCallback
    ) {

    }

    override fun requestCommon(
        type: String,
        data: JSONObject,
        callback: IRequestCommonCallback
    ) {

    }

    override fun registerCommonListener(callback: ICommonListenerCallback) {

    }

    override fun unregisterCommonListener() {

    }

    /**
     * Returns a fresh ActivityTaskEntrance for the activity on each call; taskKey is not used, so
     * every key gets the same kind of entrance.
     */
    override fun getTaskEntrance(activity: Activity, taskKey: String): ITaskEntrance {
        return ActivityTaskEntrance(activity)
    }

    override fun checkTaskReward(taskKey: String, callback: ICheckRewardCallback) {

    }

    override fun goReward(context: Context, model: SchemaModel, callback: IGoRewardCallback) {

    }

    /**
     * Returns false for any schema, so callers see that nothing was opened; the SchemaModel
     * overload below behaves the same way.
     */
    override fun openSchema(context: Context, schema: String): Boolean {
        return false
    }

    override fun openSchema(context: Context, model: SchemaModel): Boolean {
        return false
    }

    override fun tryShowPush(activity: Activity, callback: AbsPushCallback?) {

    }

    /**
     * All three tokens may be null and are dropped; clearWXTokenCache below has no cache to clear.
     */
    override fun transmitWxTokenToSDK(
        accessToken: String?,
        refreshToken: String?,
        openId: String?
    ) {
    }

    override fun transmitWxRespToSDK(resp: BaseResp?) {

    }

    override fun preloadWebview() {

    }

    override fun clearWXTokenCache() {

    }

    /**
     * The callback never receives a pendant view, so callers must not rely on one being created.
     */
    override fun <T : IPendantView> createPendantView(
        config: PendantConfig,
        callback: IPendantViewCreatedCallback<T>
    ) {

    }

    override fun onAppBackground() {

    }

    override fun onAppForeground() {

    }

    override fun getTaskTabFragmentV2(): ITaskTabFragment {
        return TaskTabFragmentV2()
    }

    override fun onEvent(eventName: String, params: JSONObject?, realTime: Boolean) {

    }

    /**
     * Reads neither rewardConfig nor context and never calls initCallback, so code that waits for
     * init to finish before using the service will keep waiting.
     */
    override fun init(
        rewardConfig: RewardConfig,
        context: Context,
        initCallback: IRewardInitCallback
    ) {

    }
}
