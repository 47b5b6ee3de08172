// Stand-in for the device-security SDK (outside service): reports are kept in memory, nothing is sent.
package com.bytedance.mobsec.metasec.ml;

import java.util.ArrayList;
import java.util.List;

public class MSManager {
    private final String appId;
    private final List<String> reports = new ArrayList<>();

    MSManager(String appId) {
        this.appId = appId;
    }

    private String deviceId;
    private String installId;

    public void setBDDeviceID(String did) {
        deviceId = did;
    }

    public void setInstallID(String iid) {
        installId = iid;
    }

    /** Signature for a timestamp; empty until a device id is set. */
    public String getSData(long timestamp) {
        if (deviceId == null || deviceId.isEmpty()) {
            return "";
        }
        return Integer.toHexString((appId + deviceId + timestamp).hashCode());
    }

    public void report(String data) {
        reports.add(data);
    }

    public List<String> getReports() {
        return reports;
    }
}
