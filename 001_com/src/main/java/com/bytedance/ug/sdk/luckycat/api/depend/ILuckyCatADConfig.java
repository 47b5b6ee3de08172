/*
 * Declares the ad operations an implementation supplies: a mediation flag plus load and start
 * calls for rewarded video, banner, screen, native express and splash ads. Every load and start
 * call takes the hosting Context or Activity and a scene string. Most of them report through a
 * callback of their own ad type. loadNativeExpressAd takes no callback, and loadSplashAd also
 * takes a duration, a width and a height. The interface holds no state and fixes no order between
 * calls.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ug.sdk.luckycat.api.callback.IBannerAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.INativeExpressAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IRewardVideoAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.IScreenAdCallback;
import com.bytedance.ug.sdk.luckycat.api.callback.ISplashAdLoadCallback;

import org.json.JSONObject;

public interface ILuckyCatADConfig {
    boolean useMediation();

    void startExcitingVideoAdV2(Context context, String scene, JSONObject extra, IRewardVideoAdCallback callback);

    void loadExcitingVideoAd(Context context, String scene, IRewardVideoAdCallback callback);

    void loadBannerAd(Activity activity, String scene, IBannerAdCallback callback);

    void startBannerAd(Activity context, String scene, IBannerAdCallback callback);

    void loadScreenAd(Activity activity, String scene, IScreenAdCallback callback);

    void startScreenAd(Activity activity, String scene, IScreenAdCallback screenAdCallback);

    void loadNativeExpressAd(Activity activity, String scene, int count, int adCount);

    void startNativeExpressAd(Activity activity, String scene, int count, int adCount, INativeExpressAdCallback callback);

    void loadSplashAd(Activity activity, String scene, long duration, int adWidth, int adHeight, ISplashAdLoadCallback callback);

}
