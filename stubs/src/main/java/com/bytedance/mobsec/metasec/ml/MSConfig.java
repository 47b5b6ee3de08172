// Stand-in for the device-security SDK (outside service): the config the app builds for MSManagerUtils.init.
package com.bytedance.mobsec.metasec.ml;

public class MSConfig {
    final String appId;
    final String deviceId;
    final String installId;
    final int clientType;

    private MSConfig(Builder b) {
        appId = b.appId;
        deviceId = b.deviceId;
        installId = b.installId;
        clientType = b.clientType;
    }

    public static class Builder {
        private final String appId;
        private String deviceId;
        private String installId;
        private int clientType;

        public Builder(String appId, String deviceId, String license) {
            this.appId = appId;
            this.deviceId = deviceId;
        }

        public Builder setBDDeviceID(String did) {
            deviceId = did;
            return this;
        }

        public Builder setInstallID(String iid) {
            installId = iid;
            return this;
        }

        public Builder setClientType(int type) {
            clientType = type;
            return this;
        }

        public MSConfig build() {
            return new MSConfig(this);
        }
    }
}
