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

    public void report(String data) {
        reports.add(data);
    }

    public List<String> getReports() {
        return reports;
    }
}
