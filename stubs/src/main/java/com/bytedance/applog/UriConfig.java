// Stand-in for the event-log SDK AppLog (outside service): which report region the log is sent to.
package com.bytedance.applog;

public class UriConfig {
    public static final int DEFAULT = 0;

    private final int region;

    private UriConfig(int region) {
        this.region = region;
    }

    public static UriConfig createUriConfig(int region) {
        return new UriConfig(region);
    }

    public int getRegion() {
        return region;
    }
}
