// Stand-in for the APM event log (outside service): the settings it is started with.
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the settings in private fields that this stub never reads; a null header map is ignored.
 */
public class InitConfig {
    private final String mAid;
    private final String mChannel;
    private final Map<String, Object> mCommonHeader = new HashMap<>();
    private boolean mSilenceInBackground;
    private boolean mCustomLaunch;
    private String mDid;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public void setSilenceInBackground(boolean silence) {
        mSilenceInBackground = silence;
    }

    public void putCommonHeader(Map<String, Object> header) {
        if (header != null) {
            mCommonHeader.putAll(header);
        }
    }

    public void setDid(String did) {
        mDid = did;
    }

    public void setCustomLaunch(boolean customLaunch) {
        mCustomLaunch = customLaunch;
    }
}
