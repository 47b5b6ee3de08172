// Stand-in for the APM event log (outside service): one instance per init; it sends nothing here.
package com.apm.applog;

import android.content.Context;

public class AppLog {
    private final InitConfig mConfig;
    private boolean mLaunched;

    private AppLog(InitConfig config) {
        mConfig = config;
    }

    public static AppLog init(Context context, InitConfig config) {
        return new AppLog(config);
    }

    public void onLaunchEvent() {
        mLaunched = true;
    }
}
