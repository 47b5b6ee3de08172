/*
 * Declares what the live service offers: whether live is on and initialized, first launch,
 * personalized recommendations and listener registration.
 */
package com.bytedance.sdk.dp.service;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.ILiveListener;

/**
 * 直播服务
 */
public interface IDPLiveService {

    boolean isLive();

    boolean isLiveInited();

    boolean isFirstLaunch();

    void setPersonalRec(boolean isPersonal);

    void registerLiveListener(@NonNull ILiveListener liveListener);
}
