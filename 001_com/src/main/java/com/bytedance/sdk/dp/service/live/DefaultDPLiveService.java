/*
 * Implements the inner live service with no behavior: each method returns false or null or does
 * nothing, and no listener, callback or config passed in is kept or called.
 */
package com.bytedance.sdk.dp.service.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;

public class DefaultDPLiveService implements IDPLiveInnerService {

    /**
     * Reports live features as absent; isLiveInitialized and isLiveInited also return false.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * Keeps neither the config nor the context, so isLiveInitialized still returns false after
     * this call.
     */
    @Override
    public void init(@NonNull DPSdkConfig.LiveConfig liveConfig, @NonNull Context context) {

    }

    /**
     * The listener is never called, so nothing waiting on it is notified.
     */
    @Override
    public void prepareLive(@NonNull ILiveListener liveListener) {

    }

    @Override
    public boolean isLiveInitialized() {
        return false;
    }

    @Override
    public void enterRoomWithDraw() {

    }

    /**
     * Returns null here and in getLiveCardView, so callers must handle a missing view.
     */
    @Override
    public View getFollowListView(@Nullable String scene) {
        return null;
    }

    @Override
    public void refreshFollowListView() {

    }

    @Override
    public void setFollowListViewEmptyListener(@NonNull IDPLiveCallback<Boolean> emptyListener) {

    }

    @Override
    public void setFollowListViewErrorListener(@NonNull IDPLiveCallback<Boolean> errorListener) {

    }

    @Nullable
    @Override
    public View getLiveCardView(@Nullable Context context, int channel, int scene) {
        return null;
    }

    @Override
    public void bindRoom(@Nullable View view, @Nullable String categoryName, @Nullable String liveCardVideoScene, @Nullable String djwScene,
                         @Nullable String roomToken, boolean b, boolean b1, boolean b2) {

    }

    @Override
    public void startPreview(@Nullable View view) {

    }

    @Override
    public void stopPreview(@Nullable View view, boolean release) {

    }

    /**
     * Preview is always reported as not enabled, and startPreview and stopPreview do nothing.
     */
    @Override
    public boolean enablePreview(@Nullable View view) {
        return false;
    }

    /**
     * No cover view is made, so callers must handle null.
     */
    @Nullable
    @Override
    public IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String scene, @NonNull String signature) {
        return null;
    }

    @Override
    public boolean isLiveInited() {
        return false;
    }

    @Override
    public boolean isFirstLaunch() {
        return false;
    }

    @Override
    public void setPersonalRec(boolean isPersonal) {

    }

    /**
     * The listener is dropped without being stored.
     */
    @Override
    public void registerLiveListener(@NonNull ILiveListener liveListener) {

    }

    @Override
    public void onTokenRefresh() {

    }
}
