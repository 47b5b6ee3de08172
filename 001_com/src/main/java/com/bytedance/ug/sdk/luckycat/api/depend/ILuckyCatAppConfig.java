/*
 * Declares the app and device values an implementation supplies, such as the app id and device
 * identifiers, plus schema opening, task tab navigation, a nullable extra config and debug
 * settings.
 */
package com.bytedance.ug.sdk.luckycat.api.depend;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

public interface ILuckyCatAppConfig {

    int getAppId();

    String getDeviceId();

    String getInstallId();

    String getAndroidId();

    String getOaid();

    boolean openSchema(Context context, String url);

    void goToTaskTab(Activity activity, String params);

    @Nullable
    JSONObject getExtraConfig();

    Map<String, Object> getDebugSettings();
}
