/*
 * Implements ILuckyCatService as a do-nothing default. Every void method has an empty body.
 * Object-returning methods give null, except the two version name getters. The boolean queries
 * give false and the two notify durations give 0. The three version getters are the only members
 * with behaviour: they return the VERSION_CODE, VERSION_NAME and VERSION_NAME_SHORT static fields
 * of LuckyCatSDK. No callback or listener passed in is ever stored or invoked, so a caller waiting
 * on one never hears back. The class keeps no state, so its methods can be called in any order and
 * any number of times.
 */
package com.bytedance.ug.sdk.luckycat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.bytedance.ug.sdk.luckycat.api.ILuckyCatService;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;
import com.bytedance.ug.sdk.luckycat.api.callback.ICheckRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ICommonListenerCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ICpmCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetNoticeInfoCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardOneTimeCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRequestCommonCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardChangeListener;
import com.bytedance.ug.sdk.luckycat.api.callback.ITaskRewardListener;
import com.bytedance.ug.sdk.luckycat.api.config.LuckyCatConfig;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateMultiTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.IUpdateOneTimeTaskCallback;
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskExtra;
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantViewCreatedCallback;
import com.bytedance.ug.sdk.luckycat.api.new_pendant.PendantConfig;
import com.bytedance.ug.sdk.luckycat.api.pendant.IFloatPendantView;
import com.bytedance.ug.sdk.luckycat.api.push.AbsPushCallback;
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedCallback;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskEntrance;
import com.bytedance.ug.sdk.luckycat.api.view.ITaskTabFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Keep
@SuppressWarnings("ConstantConditions")
public class DefaultLuckyCatService implements ILuckyCatService {

    /**
     * The intent is ignored and the handler passed in is not called, so any WX response the intent
     * carries is dropped.
     */
    @Override
    public void handleWXIntent(@NotNull Context context, @NotNull Intent intent, @NotNull IWXAPIEventHandler eventHandler) {

    }


    /**
     * No request is sent and the callback never fires, whatever the URL or body.
     */
    @Override
    public void requestCommon(@NotNull String url, @NotNull JSONObject jsonObject, @NotNull IRequestCommonCallback iRequestCommonCallback) {

    }

    /**
     * The listener is not kept, so unregisterCommonListener below has nothing to remove.
     */
    @Override
    public void registerCommonListener(@NotNull ICommonListenerCallback iCommonListenerCallback) {

    }

    @Override
    public void unregisterCommonListener() {

    }


    /**
     * Returns null, so a caller must check the result before use; the same holds for
     * getTaskTabFragment, createPendantView and getTaskEntrance.
     */
    @NotNull
    @Override
    public ITaskTabFragment getTaskTabFragmentV2() {
        return null;
    }

    @NotNull
    @Override
    public IFloatPendantView createPendantView(@NotNull Context context, @NotNull String type) {
        return null;
    }

    @Override
    public void startPendantView(@NotNull String type) {

    }

    @Override
    public void stopPendantView(@NotNull String type) {

    }

    /**
     * Reports the pendant task as not done, with no state behind the answer.
     */
    @Override
    public boolean isPendantTaskDone() {
        return false;
    }

    /**
     * Gives 0, as getVideoNotifyDuration below does.
     */
    @Override
    public int getArticleNotifyDuration() {
        return 0;
    }

    @Override
    public int getVideoNotifyDuration() {
        return 0;
    }

    /**
     * There is no red dot data, so this is always null and startRedDot below starts nothing.
     */
    @Nullable
    @Override
    public JSONObject getRedDotData() {
        return null;
    }


    @Override
    public void startRedDot() {

    }

    /**
     * Reads LuckyCatSDK.VERSION_CODE at call time, so a reassignment of that public static field
     * shows up here; with the shown initialiser this gives 1184.
     */
    @Override
    public int getVersionCode() {
        return LuckyCatSDK.VERSION_CODE;
    }

    @NotNull
    @Override
    public String getVersionName() {
        return LuckyCatSDK.VERSION_NAME;
    }

    @NotNull
    @Override
    public String getVersionNameShort() {
        return LuckyCatSDK.VERSION_NAME_SHORT;
    }

    /**
     * Neither openSchema overload opens anything, and false tells the caller the schema was not
     * handled.
     */
    @Override
    public boolean openSchema(@NotNull Context context, @NotNull String type) {
        return false;
    }

    @Override
    public boolean openSchema(@NotNull Context context, @NotNull SchemaModel schemaModel) {
        return false;
    }

    /**
     * The token values, nulls included, are discarded, so clearWXTokenCache below has no cache to
     * clear.
     */
    @Override
    public void transmitWxTokenToSDK(@Nullable String openId, @Nullable String accessToken, @Nullable String wxAuthCode) {

    }


    /**
     * Keeps neither the application nor the config, so later calls behave the same whether or not
     * this ran.
     */
    @Override
    public void init(@NotNull Application application, @NotNull LuckyCatConfig luckyCatConfig) {

    }


    @NotNull
    @Override
    public ITaskTabFragment getTaskTabFragment() {
        return null;
    }

    /**
     * No red packet is shown, and the optional callback is not called whether or not it is null.
     */
    @Override
    public void tryShowRedPacket(@NotNull Context context, @Nullable IRedCallback iRedCallback) {

    }

    /**
     * This and the other task update methods below return without touching the task id, flag,
     * count, extra or callback.
     */
    @Override
    public void updateOneTimeTaskDone(@NotNull String s, boolean b, @NotNull IUpdateOneTimeTaskCallback iUpdateOneTimeTaskCallback, int i, @NotNull TaskExtra taskExtra) {

    }

    @Override
    public void getOneTimeTaskStatus(@NotNull String s, @NotNull IOneTimeTaskCallback iOneTimeTaskCallback) {

    }

    @Override
    public void getMultiTimeTaskProgress(@NotNull String s, @NotNull IMultiTimeTaskCallback iMultiTimeTaskCallback) {

    }

    @Override
    public void updateTaskProgress(@NotNull String s, boolean b, int i, @NotNull IUpdateMultiTimeTaskCallback iUpdateMultiTimeTaskCallback) {

    }

    @Override
    public void onAccountRefresh(boolean isLogin) {

    }

    @Override
    public void updateMultiTimeTask(@NotNull String s, boolean b, int i, @NotNull IUpdateMultiTimeTaskCallback iUpdateMultiTimeTaskCallback, @NotNull TaskExtra taskExtra) {

    }

    /**
     * The register and unregister pairs for task reward, reward query and CPM listeners keep no
     * list, so removing a listener that was never added changes nothing.
     */
    @Override
    public void registerTaskRewardListener(@NotNull ITaskRewardListener iTaskRewardListener) {

    }

    @Override
    public void unregisterTaskRewardListener(@NotNull ITaskRewardListener iTaskRewardListener) {

    }

    @Override
    public void registerRewardQueryListener(@NotNull IRewardChangeListener iRewardChangeListener) {

    }

    @Override
    public void unregisterRewardQueryListener(@NotNull IRewardChangeListener iRewardChangeListener) {

    }

    /**
     * Neither query answers its callback.
     */
    @Override
    public void queryCurrentReward(@NotNull IGetRewardOneTimeCallback iGetRewardOneTimeCallback) {

    }

    @Override
    public void queryNoticeInfo(@NotNull IGetNoticeInfoCallback iGetNoticeInfoCallback) {

    }

    @Override
    public void registerCpmListener(@NotNull ICpmCallback iCpmCallback) {

    }

    @Override
    public void unregisterCpmListener() {

    }

    @Override
    public void updateOneTimeTaskDoneByExtra(@NotNull String s, boolean b, @NotNull TaskExtra taskExtra, @NotNull IUpdateOneTimeTaskCallback iUpdateOneTimeTaskCallback) {

    }

    @Override
    public void updateTaskProgressByExtra(@NotNull String s, boolean b, int i, @NotNull TaskExtra taskExtra, @NotNull IUpdateMultiTimeTaskCallback iUpdateMultiTimeTaskCallback) {

    }

    /**
     * Returns null for any activity and type.
     */
    @NotNull
    @Override
    public ITaskEntrance getTaskEntrance(@NotNull Activity activity, @NotNull String type) {
        return null;
    }

    @Override
    public void checkTaskReward(@NotNull String s, @NotNull ICheckRewardCallback iCheckRewardCallback) {

    }

    /**
     * No reward page opens and the callback is not called.
     */
    @Override
    public void goReward(@NotNull Context context, @NotNull SchemaModel schemaModel, @NotNull IGoRewardCallback iGoRewardCallback) {

    }

    /**
     * The push callback may be null and is ignored either way.
     */
    @Override
    public void tryShowPush(@NonNull Activity activity, @Nullable AbsPushCallback absPushCallback) {

    }

    @Override
    public void transmitWxRespToSDK(BaseResp baseResp) {

    }

    @Override
    public void preloadWebview() {

    }

    @Override
    public void clearWXTokenCache() {

    }

    /**
     * The generic overload never calls the created callback, so no IPendantView of type T is
     * delivered.
     */
    @Override
    public <T extends IPendantView> void createPendantView(@NotNull PendantConfig pendantConfig, @NotNull IPendantViewCreatedCallback<T> iPendantViewCreatedCallback) {

    }


    @Override
    public void setIsNewUser(boolean isNewUser) {

    }


    /**
     * Setting data is neither read nor kept; setIsNewUser and onAccountRefresh above drop their
     * flags too.
     */
    @Override
    public void onSettingData(@NotNull JSONObject settingData) {

    }
}
