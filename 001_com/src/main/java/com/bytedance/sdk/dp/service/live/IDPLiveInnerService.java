/*
 * Extends IDPLiveService with the live operations used inside the SDK: setup, views for live cards
 * and follow lists, room binding and preview control. Nullable results mark views that may be
 * absent, as DefaultDPLiveService shows by returning null.
 */
package com.bytedance.sdk.dp.service.live;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.ILiveListener;
import com.bytedance.sdk.dp.service.IDPLiveService;

public interface IDPLiveInnerService extends IDPLiveService {
    boolean enablePreview(@Nullable View view);

    void enterRoomWithDraw();

    View getFollowListView(@Nullable String scene);

    @Nullable
    View getLiveCardView(@Nullable Context context, int channel, int scene);

    void bindRoom(@Nullable View view, @Nullable String categoryName, @Nullable String liveCardVideoScene, @Nullable String djwScene,
                  @Nullable String roomToken, boolean b, boolean b1, boolean b2);

    /**
     * Both arguments are non-null by contract; isLiveInitialized reports whether setup took
     * effect.
     */
    void init(@NonNull DPSdkConfig.LiveConfig liveConfig, @NonNull Context context);

    boolean isLive();

    boolean isLiveInitialized();

    /**
     * May return null; DefaultDPLiveService always does.
     */
    @Nullable
    IDPLivePreviewCoverView makePreviewCoverView(@Nullable Context context, @NonNull String scene, @NonNull String signature);

    void onTokenRefresh();

    void prepareLive(@NonNull ILiveListener liveListener);

    void refreshFollowListView();

    void setFollowListViewEmptyListener(@NonNull IDPLiveCallback<Boolean> emptyListener);

    void setFollowListViewErrorListener(@NonNull IDPLiveCallback<Boolean> errorListener);

    void startPreview(@Nullable View view);

    /**
     * release is passed to implementations as given; the default one ignores it.
     */
    void stopPreview(@Nullable View view, boolean release);
}
