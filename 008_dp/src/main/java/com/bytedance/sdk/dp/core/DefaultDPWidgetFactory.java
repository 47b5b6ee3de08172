/*
 * Implements IDPWidgetFactory with no behaviour: every create method and both getApiParams
 * overloads return null, and every void method has an empty body. No argument is read, so no
 * Callback, listener or user object passed in is ever called or stored, and a caller waiting on a
 * load gets neither onSuccess nor onError.
 */
package com.bytedance.sdk.dp.core;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.DPWidgetParam;
import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

import org.json.JSONObject;

@Keep
public class DefaultDPWidgetFactory implements IDPWidgetFactory {

    /**
     * Returns null for any params, including null; each create method here does the same, so using
     * the result without a null check throws NullPointerException.
     */
    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        return null;
    }

    @Override
    public IDPWidget createGrid(@Nullable DPWidgetGridParams params) {
        return null;
    }

    @Override
    public IDPWidget createDoubleFeed(@Nullable DPWidgetGridParams params) {
        return null;
    }

    @Override
    public IDPWidget createNewsTabs(@Nullable DPWidgetNewsParams params) {
        return null;
    }

    @Override
    public IDPWidget createNewsOneTab(@Nullable DPWidgetNewsParams params) {
        return null;
    }

    @Override
    public <Param extends DPWidgetParam> IDPWidget create(@NonNull Param param) {
        return null;
    }

    /**
     * No push happens; params is ignored.
     */
    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {

    }

    /**
     * The callback is never invoked; this holds for every load method below that takes a Callback.
     */
    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadSmallVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadCustomVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadVideoSingleCard(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadVideoSingleCard4News(@Nullable DPWidgetVideoSingleCardParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadTextChain(@Nullable DPWidgetTextChainParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadBubble(@Nullable DPWidgetBubbleParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadBanner(@Nullable DPWidgetBannerParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback) {

    }

    @Override
    public void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback) {

    }

    /**
     * The listener is never called; loadNativeNews behaves the same.
     */
    @Override
    public void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {

    }

    /**
     * Ignores the id and raw data; enterNewsDetail does the same.
     */
    @Override
    public void enterVideoDetail(@Nullable DPWidgetVideoParams params, long videoId, String data) {

    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {

    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long newsId, String data) {

    }

    /**
     * Discards the event name, label and JSON; nothing is recorded or sent.
     */
    @Override
    public void uploadLog(String ev, String label, JSONObject extJson) {

    }

    /**
     * dpUser is neither read nor stored.
     */
    @Override
    public void notifyUserInfo(@NonNull DPUser dpUser) {

    }

    /**
     * Returns null, not an empty string; the DPApiScene overload does the same.
     */
    @Override
    public String getApiParams() {
        return null;
    }

    /**
     * callback is never invoked.
     */
    @Override
    public void loadUserProfile(Callback callback) {

    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return null;
    }

    /**
     * listener never receives onEnterResult.
     */
    @Override
    public void enterByApi(DPWidgetNewsParams params, String apiParams, IEnterListener listener) {

    }
}
