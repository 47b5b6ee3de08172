/*
 * Internal live-streaming contract built on IDPLiveService. It covers initialization, follow-list
 * and live-card views, room binding, preview control and a token-refresh hook. DefaultLiveService
 * implements it with empty bodies and null or false results.
 */
package com.bytedance.sdk.dp.proguard.i;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPLiveService;
import com.bytedance.sdk.dp.ILiveListener;

public interface LiveService extends IDPLiveService {

    boolean isLive();

    void init(@NonNull DPSdkConfig.LiveConfig config, @NonNull Context context);

    void prepareLive(@NonNull ILiveListener callback);

    boolean isLiveInitialized();

    void enterRoomWithDraw();

    View getFollowListView(@Nullable String dramaId);

    void refreshFollowListView();

    void setFollowListViewEmptyListener(@NonNull Callback2<Boolean> callback);

    void setFollowListViewErrorListener(@NonNull Callback2<Boolean> callback);

    /**
     * May return null, as the default implementation always does, so check the result before
     * adding it to a layout.
     */
    @Nullable
    View getLiveCardView(@Nullable Context context, int index, int liveStatus);

    void bindRoom(@Nullable View view, @Nullable String roomId, @Nullable String keyword, @Nullable String topic, @Nullable String groupId, boolean liveStatus, boolean isCover, boolean aspectRatio);

    void startPreview(@Nullable View view);

    void stopPreview(@Nullable View view, boolean s);

    /**
     * Nullable; callers must check the result, since the default implementation never creates a
     * cover view.
     */
    @Nullable
    PreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String s, @NonNull String s1);

    void onTokenRefresh();
}
