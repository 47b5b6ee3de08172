// Stand-in for the event-log SDK AppLog (outside service): one AppLog instance.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public interface IAppLogInstance {
    void init(Context context, InitConfig config);

    InitConfig getInitConfig();

    String getAppId();

    String getDid();

    String getIid();

    String getSsid();

    String getSessionId();

    String getSdkVersion();

    boolean hasStarted();

    void onEventV3(String event, JSONObject params);

    void onEventV3(String event);

    <T> T getAbConfig(String key, T defaultValue);

    void setOaidObserver(IOaidObserver observer);

    String addNetCommonParams(Context context, String url, boolean encode, Level level);

    void putCommonParams(Context context, Map<String, String> params, boolean encode, Level level);

    void addDataObserver(IDataObserver observer);

    void removeDataObserver(IDataObserver observer);

    void setHeaderInfo(HashMap<String, Object> headerInfo);
}
