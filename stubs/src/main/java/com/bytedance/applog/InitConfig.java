// Stand-in for the event-log SDK AppLog (outside service): the init configuration.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private UriConfig uriConfig = UriConfig.createUriConfig(UriConfig.DEFAULT);
    private boolean abEnable;
    private boolean autoStart = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }

    public void setUriConfig(int region) {
        this.uriConfig = UriConfig.createUriConfig(region);
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public boolean isAbEnable() {
        return abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isAutoStart() {
        return autoStart;
    }
}
