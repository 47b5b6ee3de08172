/*
 * Implements the widget factory interface with bodies that do nothing. Every create method and
 * both getApiParams overloads return null. Every load, enter, request, upload, clear and notify
 * method returns at once, without reading its arguments or calling any callback or listener passed
 * to it. One shared instance is handed out by getInstance through a nested holder class that
 * builds it lazily; the class has no state of its own, so calls to it can come in any order.
 */
package com.bytedance.sdk.dp.core;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPApiScene;
import com.bytedance.sdk.dp.DPDramaLog;
import com.bytedance.sdk.dp.DPUser;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.DPWidgetDramaCardParams;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDramaSearchParams;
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
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

import java.util.List;

import org.json.JSONObject;

@Keep
public class DefaultDPWidgetFactory implements IDPWidgetFactory {

    @Override
    public IDPWidget createDraw(@Nullable DPWidgetDrawParams params) {
        // Returns null instead of a widget, so whoever calls any create method on this factory
        // must check for null before using the result.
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
    public IDPWidget createDramaHome(@Nullable DPWidgetDramaHomeParams params) {
        return null;
    }

    @Override
    public IDPWidget createDramaDetail(@Nullable DPWidgetDramaDetailParams params) {
        return null;
    }

    @Override
    public IDPWidget createDramaSearch(@Nullable DPWidgetDramaSearchParams params) {
        return null;
    }

    /**
     * The generic entry point ignores which subtype of DPWidgetParam it receives and returns null,
     * just as the typed create methods do.
     */
    @Override
    public <Param extends DPWidgetParam> IDPWidget create(@NonNull Param param) {
        return null;
    }

    @Override
    public void pushNews(@Nullable DPWidgetNewsParams params) {

    }

    /**
     * The callback is never invoked here or in the other load methods below, so a caller waiting
     * for a card gets neither a success nor a failure signal.
     */
    @Override
    public void loadVideoCard(@Nullable DPWidgetVideoCardParams params, @Nullable Callback callback) {

    }

    /**
     * The id argument is dropped along with params and callback.
     */
    @Override
    public void loadDramaCard(DPWidgetDramaCardParams params, int id, Callback callback) {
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
    public void loadInnerPush(@Nullable DPWidgetInnerPushParams params, @Nullable Callback callback){

    }

    @Override
    public void loadUniversalVideo(@Nullable DPWidgetUniversalParams params, @Nullable Callback callback) {
    }

    /**
     * No data reaches the listener, so nothing arrives for a native video feed built on it.
     */
    @Override
    public void loadNativeVideo(@Nullable DPWidgetVideoParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {

    }

    /**
     * itemId and source are discarded and no detail view is opened; enterNewsDetail below behaves
     * the same way.
     */
    @Override
    public void enterVideoDetail(@Nullable DPWidgetVideoParams params, long itemId, String source) {

    }

    @Override
    public void loadNativeNews(@Nullable DPWidgetNewsParams params, @Nullable IDPNativeData.DPNativeDataListener listener) {

    }

    @Override
    public void enterNewsDetail(@Nullable DPWidgetNewsParams params, long itemId, String source) {

    }

    /**
     * Although req and listener are marked NonNull, neither is read, and no product list is ever
     * delivered to the listener.
     */
    @Override
    public void loadNativeCpsProducts(@NonNull JSONObject req, @NonNull IDPNativeCpsDataListener listener) {

    }

    @Override
    public void enterCpsProductPage(@NonNull JSONObject productInfo, @Nullable IEnterListener listener) {

    }

    /**
     * The event, category and log object are neither stored nor sent anywhere.
     */
    @Override
    public void uploadLog(String event, String category, JSONObject log) {

    }

    @Override
    public void uploadDramaHomeLog(@NonNull DPDramaLog log) {
    }

    /**
     * Nothing is cleared, and the DramaCallback is never called back.
     */
    @Override
    public void clearDramaHistory(DramaCallback callback) {
    }

    @Override
    public void notifyUserInfo(@NonNull DPUser user) {

    }

    @Override
    public void enterRoomWithDraw() {
    }

    /**
     * Returns null, and the overload that takes a DPApiScene does the same whatever scene is
     * passed, so callers must treat the result as possibly null.
     */
    @Override
    public String getApiParams() {
        return null;
    }

    @Override
    public void loadUserProfile(Callback callback) {
    }

    @Override
    public String getApiParams(DPApiScene scene) {
        return null;
    }

    @Override
    public void enterByApi(DPWidgetNewsParams params, String url, IEnterListener listener) {
    }

    /**
     * The paging arguments are ignored here and in every drama request or search method below, and
     * none of them invokes its DramaCallback or DramaCategoryCallback.
     */
    @Override
    public void requestAllDramaByRecommend(int pageNumber, int pageCount, DramaCallback callback) {

    }

    @Override
    public void requestAllDrama(int pageNumber, int pageCount, boolean isHot, DramaCallback callback) {

    }

    @Override
    public void requestDrama(List<Long> idList, DramaCallback callback) {

    }

    @Override
    public void requestDramaByCategory(String category, int pageNumber, int pageCount, DramaCallback callback) {

    }

    @Override
    public void requestDramaByHot(int pageNumber, int pageCount, DramaCallback callback) {

    }

    @Override
    public void requestDramaCategoryList(DramaCategoryCallback callback) {

    }

    @Override
    public void searchDrama(String keyword, boolean exact, int pageNumber, int pageCount, DramaCallback callback) {

    }

    @Override
    public void getDramaHistory(int pageNumber, int pageCount, DramaCallback callback) {

    }

    /**
     * Returns the single object held by InnerHolder, so every call yields the same reference. The
     * class still has an implicit public constructor, so other instances can also be created.
     */
    public static DefaultDPWidgetFactory getInstance() {
        return InnerHolder.instance;
    }

    /**
     * The holder's static field is first set when getInstance reads it. The JVM runs a class's
     * static initialization only once, even with concurrent callers, so only one instance is built
     * this way.
     */
    private static class InnerHolder {
        private static final DefaultDPWidgetFactory instance = new DefaultDPWidgetFactory();
    }
}
