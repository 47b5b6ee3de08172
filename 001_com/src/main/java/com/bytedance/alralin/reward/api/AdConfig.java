package com.bytedance.alralin.reward.api;

/**
 * Which ad SDK flavour the host runs: whether the ad SDK is the mediation build and whether its
 * mediation is used.
 */
public class AdConfig {
    private boolean mediationSdk;
    private boolean useMediation;

    private AdConfig() {
    }

    public boolean isMediationSdk() {
        return mediationSdk;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public static class Builder {
        private boolean mediationSdk;
        private boolean useMediation;

        public Builder isMediationSdk(boolean mediationSdk) {
            this.mediationSdk = mediationSdk;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public AdConfig build() {
            AdConfig config = new AdConfig();
            config.mediationSdk = mediationSdk;
            config.useMediation = useMediation;
            return config;
        }
    }
}
