// Stand-in for the Mintegral ad network SDK (outside service): the SDK's global state: init with the app id and key, and the user's
// privacy choices. Ads load only once it is initialized.
package com.mintegral.msdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private volatile boolean initialized;
    private final Map<String, Integer> privateInfo = new HashMap<>();
    private volatile int consentStatus = -1;
    private volatile boolean doNotTrack;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Application application) {
        initialized = application != null && config != null
                && !TextUtils.isEmpty(config.get(KEY_APP_ID)) && !TextUtils.isEmpty(config.get(KEY_APP_KEY));
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setUserPrivateInfoType(Context context, String type, int status) {
        privateInfo.put(type, status);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void setDoNotTrackStatus(boolean on) {
        doNotTrack = on;
    }

    public boolean getDoNotTrackStatus() {
        return doNotTrack;
    }
}
