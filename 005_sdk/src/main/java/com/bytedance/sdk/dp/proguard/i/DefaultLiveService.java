/*
 * A no-op LiveService. Every method body is empty, every boolean query returns false and every
 * view factory returns null, so callers must handle null views and treat live features as
 * unavailable.
 */
package com.bytedance.sdk.dp.proguard.i;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;

/**
 * 默认空实现
 */
public class DefaultLiveService implements LiveService {

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public void init(@NonNull DPSdkConfig.LiveConfig config, @NonNull Context context) {

    }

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

    @Override
    public View getFollowListView(@Nullable String dramaId) {
        return null;
    }

    @Override
    public void refreshFollowListView() {

    }

    /**
     * The callback is neither stored nor invoked, so a listener registered here never fires; the
     * error-listener setter below behaves the same way.
     */
    @Override
    public void setFollowListViewEmptyListener(@NonNull Callback2<Boolean> callback) {

    }

    @Override
    public void setFollowListViewErrorListener(@NonNull Callback2<Boolean> callback) {

    }

    @Nullable
    @Override
    public View getLiveCardView(@Nullable Context context, int radius, int layoutResId) {
        return null;
    }

    /**
     * Nothing is bound to the view; startPreview and stopPreview below are empty in the same way.
     */
    @Override
    public void bindRoom(@Nullable View view, @Nullable String groupId, @Nullable String author, @Nullable String bg, @Nullable String roomTitle, boolean liveStatus, boolean isCard, boolean isLivePage) {

    }

    @Override
    public void startPreview(@Nullable View view) {

    }

    @Override
    public void stopPreview(@Nullable View view, boolean isResume) {

    }

    @Nullable
    @Override
    public PreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String s, @NonNull String s1) {
        return null;
    }

    /**
     * Not declared in LiveService, so this override and the three after it implement
     * IDPLiveService directly. It reports false separately from isLiveInitialized.
     */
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

    @Override
    public void registerLiveListener(@NonNull ILiveListener iLiveListener) {

    }

    @Override
    public void onTokenRefresh() {

    }
}
