/*
 * Declares the operations behind DPSdk.factory. The create methods return an IDPWidget directly
 * from a params object, while the load methods return nothing and answer only through a Callback
 * or, for native data, a DPNativeDataListener. The enter methods take an item id with its raw
 * data, or an API-params string, and the rest cover log upload, user info and API-parameter
 * strings.
 */
package com.bytedance.sdk.dp;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface IDPWidgetFactory {

    IDPWidget createDraw(@Nullable DPWidgetDrawParams params);

    IDPWidget createGrid(@Nullable DPWidgetGridParams params);

    IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params);

    IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params);

    IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params);

    <Param extends DPWidgetParam> IDPWidget create(@NonNull Param param);

    void pushNews(@Nullable DPWidgetNewsParams params);

    void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback);

    void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback);

    void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback);

    void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback callback);

    void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback callback);

    void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback callback);

    void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback);

    void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback);

    @Deprecated
    void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener);

    @Deprecated
    void enterVideoDetail(@Nullable DPWidgetVideoParams params, long clickItemId, String clickItemRawData);

    void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener);

    @Deprecated
    void enterNewsDetail(@Nullable DPWidgetNewsParams params, long clickItemId, String clickItemRawData);

    void uploadLog(String ev, String label, JSONObject extJson);

    void notifyUserInfo(@NonNull DPUser dpUser);

    String getApiParams();

    void loadUserProfile(Callback callback);

    String getApiParams(DPApiScene scene);

    void enterByApi(DPWidgetNewsParams params, String apiParams, IEnterListener listener);

    /**
     * Shared by every load method that takes one: onSuccess hands over the loaded IDPElement,
     * onError an int code and a message.
     */
    interface Callback {
        void onSuccess(IDPElement view);

        void onError(int code, String msg);
    }

    /**
     * Reports the outcome of enterByApi as a code and a message.
     */
    interface IEnterListener {
        void onEnterResult(int code, String msg);
    }
}
