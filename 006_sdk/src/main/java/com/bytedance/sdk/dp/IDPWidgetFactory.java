package com.bytedance.sdk.dp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.pangle.annotations.ForbidWrapParam;

import org.json.JSONObject;

/**
 * 接口：功能组件创建，日志上报，设置全局参数等
 */
public interface IDPWidgetFactory {

    /**
     * 创建功能组件
     *
     * @param params 组件参数,包括组件类型等
     * @param <Param>param类型
     * @return 组件实例
     */
    <Param extends DPWidgetParam> IDPWidget create(@NonNull Param params);

    /**
     * create draw widget his param {@link DPWidgetDrawParams}
     *
     * @param params DPWidgetDrawParams param
     * @return draw widget instance
     */
    IDPWidget createDraw(@Nullable DPWidgetDrawParams params);

    /**
     * create grid style widget his param {@link DPWidgetGridParams}
     *
     * @param params DPWidgetGridParams param
     * @return grid style widget instance
     */
    IDPWidget createGrid(@Nullable DPWidgetGridParams params);

    /**
     * create double feed widget his param {@link DPWidgetGridParams}
     *
     * @param params DPWidgetGridParams param
     * @return double feed widget instance
     */
    IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params);

    /**
     * create news multi tabs widget his param {@link DPWidgetNewsParams}
     *
     * @param params DPWidgetNewsParams param
     * @return news multi tabs  widget instance
     */
    IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params);

    /**
     * Takes the same DPWidgetNewsParams as createNewsTabs but builds a single tab. As with the
     * other create methods, params may be null.
     */
    IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params);

    /**
     * create live card
     */
    IDPWidget createLiveCard(@Nullable DPWidgetLiveCardParams params);

    /**
     * 加载短视频卡片
     */
    void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    /**
     * 加载小视频卡片
     */
    void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    /**
     * 加载自定义视频卡片
     */
    void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    /**
     * 加载长视频单卡片
     *
     * @param params 请求参数
     * @param callback 请求回调
     */
    void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback);

    /**
     * 加载资讯长视频单卡片
     */
    void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback);

    /**
     * 加载文字链
     */
    void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback callback);

    /**
     * 加载点赞评论
     */
    void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback callback);

    /**
     * 加载横幅
     */
    void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback callback);

    /**
     * 加载内推视频
     */
    void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback);

    /**
     * 通用视频流
     *
     * @param params 请求参数
     * @param callback 请求回调
     */
    void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback);

    /**
     * 加载ugc视频
     *
     * @param params 参数
     * @param listener 回调监听
     */
    @Deprecated
    void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener);

    /**
     * 进入ugc视频详细页
     *
     * @param params 点击视频时使用的该接口加载的参数
     * @param groupId {@link IDPNativeData#getGroupId()}
     * @param enterFrom 对应IDPDrawListener里的enterFrom
     */
    @Deprecated
    void enterVideoDetail(@Nullable DPWidgetVideoParams params, long groupId, String enterFrom);

    /**
     * 加载ugc新闻
     * @param params 参数
     * @param listener 回调监听
     */
    void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener);

    /**
     * 进入新闻详细页
     *
     * @param params 点击视频是使用的该接口加载的参数
     * @param groupId {@link IDPNativeData#getGroupId()}
     * @param enterFrom 对应IDPDrawListener里的enterFrom
     */
    @Deprecated
    void enterNewsDetail(@Nullable DPWidgetNewsParams params, long groupId, String enterFrom);

    /**
     * 上传日志
     *
     * @param tag 日志tag
     * @param type 日志type
     * @param jsonObject 日志内容
     */
    void uploadLog(String tag, String type, JSONObject jsonObject);

    /**
     * 设置账号体系页面需要展示的信息
     *
     * @param user 用户信息，请尽量完整避免缺失
     */
    void notifyUserInfo(@NonNull DPUser user);

    /**
     * 创建直播入口
     *
     * @param context 上下文
     * @param callback 回调
     */
    void createLiveEntrance(@ForbidWrapParam @NonNull Context context, @NonNull ILiveEntranceCallback callback);

    /**
     * 根据页面场景获取对应的加密参数
     * @param scene 页面场景
     * @return 该scene对应加密参数
     */
    String getApiParams(DPApiScene scene);

    /**
     * 获取账号体系api加密参数
     */
    String getApiParams();

    /**
     * 提前拉取用户信息
     */
    void loadUserProfile(Callback callback);

    /**
     * 推送资讯
     */
    void pushNews(@Nullable DPWidgetNewsParams configParams);

    /**
     * 通过api进入资讯
     */
    void enterByApi(DPWidgetNewsParams params, String enterFrom, IEnterListener listener);

    /**
     * Result of enterByApi. It reports a numeric code and a message instead of having separate
     * success and error methods.
     */
    interface IEnterListener {
        void onEnterResult(int code, String msg);
    }

    interface Callback {

        /**
         * The element delivered here is the one to show, refresh and finally destroy through
         * IDPElement.
         */
        void onSuccess(IDPElement element);

        /**
         * Failure path: code and msg carry the reason, and no element is delivered.
         */
        void onError(int code, String msg);

    }

    interface ILiveEntranceCallback {

        /**
         * The entrance view arrives here because createLiveEntrance itself returns void.
         */
        void onEntranceViewCreated(View view);

        /**
         * Takes no arguments, so no reason for the failure is passed on.
         */
        void onFailed();
    }
}
