/*
 * Instances come only from Builder, because the constructor is private. There are no setters, so a
 * built config keeps its values. build copies the fields into a new object rather than sharing the
 * builder.
 */
package com.bytedance.alralin.reward.api;

/**
 * How the reward SDK starts the drama (DP) SDK: by the name of a bundled config file, or by
 * partner and secure key.
 */
public class VideoConfig {
    /**
     * Stays null unless set; DpSdkInitializer does not start the DP SDK when this is null or
     * empty.
     */
    private String configName;
    private String dpPartner;
    private String dpSecureKey;

    private VideoConfig() {
    }

    public String getConfigName() {
        return configName;
    }

    public String getDpPartner() {
        return dpPartner;
    }

    public String getDpSecureKey() {
        return dpSecureKey;
    }

    public static class Builder {
        private String configName;
        private String dpPartner;
        private String dpSecureKey;

        public Builder configName(String configName) {
            this.configName = configName;
            return this;
        }

        public Builder dpPartner(String dpPartner) {
            this.dpPartner = dpPartner;
            return this;
        }

        public Builder dpSecureKey(String dpSecureKey) {
            this.dpSecureKey = dpSecureKey;
            return this;
        }

        /**
         * Each call returns a separate config, so one builder can make several.
         */
        public VideoConfig build() {
            VideoConfig config = new VideoConfig();
            config.configName = configName;
            config.dpPartner = dpPartner;
            config.dpSecureKey = dpSecureKey;
            return config;
        }
    }
}
