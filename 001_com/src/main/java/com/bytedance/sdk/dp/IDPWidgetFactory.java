package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 组件创建与数据请求入口
 */
@SuppressWarnings({"unused", "UnusedParameters"})
public interface IDPWidgetFactory {
    /**
     * 创建 Draw 短视频的 Widget 视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createDraw(@Nullable DPWidgetDrawParams param);

    /**
     * 创建 Grid 列表的 Widget 视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createGrid(@Nullable DPWidgetGridParams param);

    /**
     * 创建双列 Feed 流视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams param);

    /**
     * 创建新闻 Tabs 视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams param);

    /**
     * 创建单一新闻频道视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams param);

    /**
     * 创建短剧主页视图
     *
     * @param param 参数
     * @return IDPWidget
     */
    IDPWidget createDramaHome(@Nullable DPWidgetDramaHomeParams param);

    /**
     * 创建短剧详情视图
     *
     * @param param 参数，{@link DPWidgetDramaDetailParams}
     * @return IDPWidget
     */
    IDPWidget createDramaDetail(@NonNull DPWidgetDramaDetailParams param);

    /**
     * 创建短剧搜索视图
     *
     * @param param 参数，{@link DPWidgetDramaSearchParams}
     * @return IDPWidget
     */
    IDPWidget createDramaSearch(@Nullable DPWidgetDramaSearchParams param);

    /**
     * 按传入的参数类型创建对应的视图
     *
     * @param param 参数
     * @param <P>   参数类型
     * @return IDPWidget
     */
    <P extends DPWidgetParam> IDPWidget create(@NonNull P param);

    /**
     * 推送新闻数据。
     *
     * @param param 新闻相关的具体参数配置
     */
    void pushNews(@Nullable DPWidgetNewsParams param);

    /**
     * 视频卡片视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadVideoCard(@Nullable DPWidgetVideoCardParams param, @Nullable Callback callback);

    /**
     * 小视频卡片视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams param, @Nullable Callback callback);

    /**
     * 自定义视频卡片视图
     *
     * @param param    参数
     * @param callback 返回值回调
     * @see #loadVideoCard(DPWidgetVideoCardParams, Callback)
     * @see #loadSmallVideoCard(DPWidgetVideoCardParams, Callback)
     */
    void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams param, @Nullable Callback callback);

    /**
     * 单个视频卡片视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams param, @Nullable Callback callback);

    /**
     * 新闻频道内单个视频卡片视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams param, @Nullable Callback callback);

    /**
     * 创建文本链视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadTextChain(@Nullable DPWidgetTextChainParams param, @Nullable Callback callback);

    /**
     * 创建气泡视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadBubble(@Nullable DPWidgetBubbleParams param, @Nullable Callback callback);

    /**
     * 创建 Banner 视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadBanner(@Nullable DPWidgetBannerParams param, @Nullable Callback callback);

    /**
     * 创建内推组件
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadInnerPush(@Nullable DPWidgetInnerPushParams param, @Nullable Callback callback);

    /**
     * 创建通用型的视频视图
     *
     * @param param    参数
     * @param callback 返回值回调
     */
    void loadUniversalVideo(@Nullable DPWidgetUniversalParams param, @Nullable Callback callback);

    /**
     * 获取视频数据，使用 IDPNativeData 对象创建视图
     *
     * @param param    参数
     * @param listener 获取后返回的结果
     * @deprecated 已废弃
     */
    @Deprecated
    void loadNativeVideo(@Nullable DPWidgetVideoParams param, @Nullable IDPNativeData.DPNativeDataListener listener);

    /**
     * 进入视频详情页
     *
     * @param param    参数
     * @param groupId  视频数据id
     * @param position 位置
     * @deprecated 已废弃
     */
    @Deprecated
    void enterVideoDetail(@Nullable DPWidgetVideoParams param, long groupId, String position);

    /**
     * 获取新闻数据，使用 IDPNativeData 对象创建视图
     *
     * @param param    参数
     * @param listener 获取后返回的结果
     */
    void loadNativeNews(@Nullable DPWidgetNewsParams param, @Nullable IDPNativeData.DPNativeDataListener listener);

    /**
     * 进入新闻详情页
     *
     * @param params  参数
     * @param groupId 新闻数据id
     * @param from    来源
     * @deprecated 已废弃
     */
    @Deprecated
    void enterNewsDetail(@Nullable DPWidgetNewsParams params, long groupId, String from);

    /**
     * 获取商品信息数据
     *
     * @param data     请求参数
     * @param listener 请求结果回调
     */
    void loadNativeCpsProducts(@NonNull JSONObject data, @NonNull IDPNativeCpsDataListener listener);

    /**
     * 进入商品页面
     *
     * @param data     参数
     * @param listener 请求结果回调
     */
    void enterCpsProductPage(@NonNull JSONObject data, @Nullable IEnterListener listener);

    /**
     * 上报日志
     *
     * @param tag      主要标识
     * @param event    子事件
     * @param duration 附加信息
     */
    void uploadLog(String tag, String event, JSONObject duration);

    /**
     * 传递用户信息给 SDK
     *
     * @param user 用户
     */
    void notifyUserInfo(@NonNull DPUser user);

    /**
     * 拉起直播间
     */
    void enterRoomWithDraw();

    // The overload without a scene; getApiParams(DPApiScene) takes a scene value.
    String getApiParams();

    /**
     * 获取用户信息
     */
    void loadUserProfile(Callback callback);

    /**
     * @param scene 场景值
     * @return 接口参数
     */
    String getApiParams(DPApiScene scene);

    /**
     * 进入新闻频道，返回进入状态
     */
    void enterByApi(DPWidgetNewsParams params, String code, IEnterListener callback);

    /**
     * 按推荐请求全部剧
     */
    void requestAllDramaByRecommend(int page, int size, DramaCallback callback);

    /**
     * 请求全部剧
     */
    void requestAllDrama(int page, int size, boolean needLock, DramaCallback callback);

    /**
     * 按 id 批量请求剧
     */
    void requestDrama(List<Long> ids, DramaCallback callback);

    /**
     * 按剧种类拉取
     */
    void requestDramaByCategory(String key, int page, int size, DramaCallback callback);

    /**
     * 按热度拉取
     */
    void requestDramaByHot(int page, int size, DramaCallback callback);

    /**
     * 拉取剧种类列表
     */
    void requestDramaCategoryList(DramaCategoryCallback callback);

    /**
     * 搜索短剧
     *
     * @param q         查询关键字
     * @param exactFlag 查询方式标记
     * @param page      分页
     * @param size      分页大小
     * @param callback  回调
     */
    void searchDrama(String q, boolean exactFlag, int page, int size, DramaCallback callback);

    /**
     * 短剧历史
     *
     * @param page 分页
     * @param size 分页大小
     */
    void getDramaHistory(int page, int size, DramaCallback callback);

    /**
     * 加载短剧卡片
     *
     * @param paramData 请求的参数
     * @param from      来源
     * @param callback  请求回调
     */
    void loadDramaCard(DPWidgetDramaCardParams paramData, int from, Callback callback);

    /**
     * 剧库首页统计
     *
     * @param dramaLog 统计数据
     */
    void uploadDramaHomeLog(@NonNull DPDramaLog dramaLog);

    /**
     * 清空短剧历史
     *
     * @param callback 回调
     */
    void clearDramaHistory(DramaCallback callback);

    // Result channel shared by the load*Card methods, loadUserProfile and loadDramaCard.
    interface Callback {
        /**
         * Receives the created element on success.
         */
        void onSuccess(IDPElement element);

        /**
         * Receives an error code and message instead of an element.
         */
        void onError(int code, String msg);
    }

    // Reports the result of enterCpsProductPage and enterByApi as a code and message.
    interface IEnterListener {
        void onEnterResult(int code, String msg);
    }

    /**
     * 剧批量查询请求回调
     */
    interface DramaCallback {
        /**
         * The wildcard list can be read as DPDrama, but nothing except null can be added to it.
         * The filter map accompanies the result.
         */
        void onSuccess(List<? extends DPDrama> result, Map<String, Object> filter);

        /**
         * Receives an error code and message in place of the list.
         */
        void onError(int code, String msg);
    }


    /**
     * 剧种类查询请求回调
     */
    interface DramaCategoryCallback {
        /**
         * Receives category names; pass one to requestDramaByCategory as its key.
         */
        void onSuccess(List<String> result);

        /**
         * Receives an error code and message in place of the category list.
         */
        void onError(int code, String msg);
    }

}
